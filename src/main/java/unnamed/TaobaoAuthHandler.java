/*
 * Runs the Taobao login, and once it succeeds opens the authorisation page for the url. The web
 * page's answer goes out as a JsBridgeCallbackEvent posted on EventBus, after the login or the
 * page ends.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.web_view.TbAuthActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

/**
 * "taobaoAuth" {url}: the Taobao login, then the authorisation page url. The page is answered
 * "1" when the authorisation succeeded, else "0".
 */
public class TaobaoAuthHandler implements JsCommandHandler {
    @Override
    public void handle(BaseActivity activity, JsonObject params) {
        String url = OpenPageHandler.urlOf(activity, params);
        // With no url nothing is started, and the page gets no answer at all.
        if (url == null) {
            return;
        }
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                Intent intent = new Intent(activity, TbAuthActivity.class).putExtra("url", url);
                ActivityTracker.getInstance().startForResult(null, intent, result -> {
                    // Only RESULT_OK counts as success. Any other result toasts the "DATA" extra
                    // of the returned intent (nothing shows when it is absent, since ToastUtil
                    // skips null) and answers "0".
                    boolean ok = result.getResultCode() == Activity.RESULT_OK;
                    if (ok) {
                        // AuthSuccessEvent is posted before the page's answer.
                        EventBus.getDefault().post(new AuthSuccessEvent());
                    } else {
                        ToastUtil.show(result.getData() != null ? result.getData().getStringExtra("DATA") : null);
                    }
                    EventBus.getDefault().post(new JsBridgeCallbackEvent(ok ? "1" : "0"));
                });
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed login shows the auth-failure toast, reports the code and message, and
                // answers "0" without opening the page.
                ToastUtil.show(activity.getString(R.string.auth_fail));
                ErrorReporter.report(i, s);
                EventBus.getDefault().post(new JsBridgeCallbackEvent("0"));
            }
        });
    }
}
