/*
 * Singleton that validates a decoded bridge message and passes its command and params to
 * JsCommandDispatcher. A null message or an empty command shows a data-error toast and reports a
 * caught exception to the crash reporter instead of dispatching. Params are re-serialized to a
 * JSON string, which is empty when they are absent.
 */
package unnamed;

import android.text.TextUtils;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.app.bfb.exception.ServerDataErrorException;
import com.app.bfb.web_view.entities.JsBridgeMessage;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 处理从 JsBridge 传入的各种命令的调度器
 */
public class JsBridgeInvokeDispatcher {

    private static final JsBridgeInvokeDispatcher INSTANCE = new JsBridgeInvokeDispatcher();

    private JsBridgeInvokeDispatcher() {
    }

    public static JsBridgeInvokeDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(BaseActivity activity, JsBridgeMessage message) {
        if (checkMessage(message)) {
            invokeCommand(activity, message);
        }
    }

    private boolean checkMessage(JsBridgeMessage message) {
        if (message == null) {
            ToastUtil.show(MainApplication.appContext.getString(R.string.data_error));
            CrashReport.postCatchedException(new ServerDataErrorException("JsBridgeInvokeDispatcher checkMessage message = null"));
            return false;
        }
        // TextUtils.isEmpty treats null and "" alike, so both are rejected.
        if(TextUtils.isEmpty(message.command)) {
            ToastUtil.show(MainApplication.appContext.getString(R.string.data_error));
            CrashReport.postCatchedException(new ServerDataErrorException("JsBridgeInvokeDispatcher checkMessage message.command为空"));
            return false;
        }
        return true;
    }

    private void invokeCommand(BaseActivity activity, JsBridgeMessage message) {
        JsCommandDispatcher.getInstance().dispatch(activity, message.command, paramsToJson(message.params));
    }

    /**
     * A null params object becomes "", which Gson parses back to null, so the handler receives a
     * null JsonObject.
     */
    private String paramsToJson(JsonObject params) {
        if (params == null) {
            return "";
        }
        return GsonUtil.getGson().toJson(params);
    }

}
