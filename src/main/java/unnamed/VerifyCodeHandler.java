package unnamed;

import com.app.bfb.base.BaseActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import captcha.Captcha;

/** "verifyCode": the page asks for the captcha component and gets back its ticket. */
public class VerifyCodeHandler implements JsCommandHandler {
    @Override
    public void handle(BaseActivity activity, JsonObject params) {
        Captcha.verify(activity, (ticket, error) -> {
            if (error != null) {
                ToastUtil.show(error);
            }
            EventBus.getDefault().post(new JsBridgeCallbackEvent(ticket));
        });
    }
}
