/*
 * Maps command names to handler objects. The private constructor builds the map once for the
 * singleton. dispatch checks that the command is known, then posts its handler to the main looper
 * with the JSON data parsed into a JsonObject. Unknown commands show a "version too low" toast
 * instead.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用H5提供的命令时，使用该调度器分发处理，新增命令要在JsCommands接口中添加，然后在handlers里添加处理该命令的方法。
 */
public class JsCommandDispatcher {

    /**
     * 命令
     */
    public interface JsCommands {

        /**
         * 调用验证码组件
         */
        String VERIFY_CODE = "verifyCode";


        /**
         * 调用淘宝授权
         */
        String TAOBAO_AUTH = "taobaoAuth";


        /**
         * 打开页面
         */
        String OPEN_PAGE = "openPage";

        /**
         * 关闭WebView
         */
        String CLOSE_WEB = "closeWeb";

        /**
         * WebView需申请定位权限
         */
        String NATIVE_WEB_NEED_GEOLOCATION_PERMISSIONS = "nativeWebNeedGeolocationPermissions";

    }

    private static final JsCommandDispatcher INSTANCE = new JsCommandDispatcher();

    private final Handler mainHandler;
    /**
     * Filled only in the constructor and read afterwards; keys are the JsCommands constants.
     */
    private final Map<String, JsCommandHandler> handlers;

    private JsCommandDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
        handlers = new HashMap<>();
        handlers.put(JsCommands.VERIFY_CODE, new VerifyCodeHandler());
        handlers.put(JsCommands.TAOBAO_AUTH, new TaobaoAuthHandler());
        handlers.put(JsCommands.OPEN_PAGE, new OpenPageHandler());
        handlers.put(JsCommands.CLOSE_WEB, new CloseWebHandler());
        handlers.put(JsCommands.NATIVE_WEB_NEED_GEOLOCATION_PERMISSIONS, new GeolocationPermissionHandler());
    }

    public static JsCommandDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The command is checked now, but the handler runs later on the main thread. A null or
     * unregistered action shows the toast and posts nothing.
     */
    public void dispatch(BaseActivity activity, String action, String data) {
        if (handlers.containsKey(action)) {
            mainHandler.post(() -> invokeHandler(action, activity, data));
        } else {
            ToastUtil.show(MainApplication.appContext.getString(R.string.version_too_low));
        }
    }

    private void invokeHandler(String action, BaseActivity activity, String data) {
        // Parsing happens here on the main thread. An empty data string yields a null JsonObject
        // for the handler.
        handlers.get(action).handle(activity, GsonUtil.getGson().fromJson(data, JsonObject.class));
    }

}
