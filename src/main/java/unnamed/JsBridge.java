/*
 * Two-way bridge between page JavaScript and native code. js2Native is exposed to the page, moves
 * to the UI thread and forwards to the web view's listener. sendToWeb builds a
 * window.jsSdk.native2Js call and evaluates it on the UI thread. Both assume the web view's
 * context is an Activity.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.app.bfb.web_view.real_name.JsWebView;

public class JsBridge {


    private JsWebView webView;


    public JsBridge(JsWebView webView) {
        this.webView = webView;
    }

    /**
     * WebView runs JavascriptInterface methods off the UI thread, hence the hop. The listener is
     * read when the runnable runs; a null listener drops the call.
     */
    @JavascriptInterface
    public void js2Native(final String method, final String param) {
        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.webView.getJs2NativeListener() != null) {
                    JsBridge.this.webView.getJs2NativeListener().onJs2Native(method, param);
                }
            }
        });
    }

    /**
     * 给Js传参，H5收到消息后，根据正确的方法名执行JS代码
     *
     * @param method 方法名，根据js定义的方法提供
     * @param param  方法参数
     */
    public void sendToWeb(final String method, final String param) {
        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // method is inserted verbatim, while param is JSON-encoded into a string literal.
                // For example, param a"b becomes "a\"b", and a null param becomes the string
                // "null".
                String js = String.format("window.jsSdk.native2Js(%s, %s)", method, toJsString(param));
                JsBridge.this.webView.evaluateJavascript(js, null);
            }
        });
    }

    private static String toJsString(String value) {
        // String.valueOf turns null into "null" before Gson quotes and escapes the value.
        return GsonUtil.getGson().toJson(String.valueOf(value));
    }

}
