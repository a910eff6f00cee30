package unnamed;

import com.app.bfb.base.BaseActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

/**
 * "verifyCode": the page asks for the captcha component. This build has no captcha component,
 * so the page is answered at once with an empty ticket (not verified).
 */
public class VerifyCodeHandler implements JsCommandHandler {
    @Override
    public void handle(BaseActivity activity, JsonObject params) {
        ToastUtil.show("验证组件暂不可用");
        EventBus.getDefault().post(new JsBridgeCallbackEvent(""));
    }
}
