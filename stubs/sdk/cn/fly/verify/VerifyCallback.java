// Stand-in for FlyVerify's VerifyCallback (the result of one-tap sign-in); the stand-in
// FlyVerify.verify only ever calls onFailure.
package cn.fly.verify;

public interface VerifyCallback {
    void onComplete(String token);

    void onFailure(Throwable error);
}
