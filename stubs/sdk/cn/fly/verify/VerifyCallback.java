// Stand-in for FlyVerify's VerifyCallback (the result of one-tap sign-in). No caller implements it
// yet; the stand-in FlyVerify.verify only ever calls onFailure.
package cn.fly.verify;

public interface VerifyCallback {
    void onComplete(String token);

    void onFailure(Throwable error);
}
