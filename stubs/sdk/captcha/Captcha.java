// Stand-in for the captcha component that web pages ask for with "verifyCode", an outside SDK
// that can't be had here: it never verifies, and says so; the ticket it answers is empty.
package captcha;

import android.content.Context;

public class Captcha {

    public interface Listener {
        /** ticket is what the page checks with the server; error is null once verified. */
        void onResult(String ticket, String error);
    }

    public static void verify(Context context, Listener listener) {
        listener.onResult("", "验证组件暂不可用");
    }
}
