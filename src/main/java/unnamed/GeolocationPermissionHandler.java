package unnamed;

import com.app.bfb.base.BaseActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

/**
 * "nativeWebNeedGeolocationPermissions": the page asks for the device location. The web page
 * (WebViewFragment) asks for the permission, locates and answers "latitude,longitude".
 */
public class GeolocationPermissionHandler implements JsCommandHandler {
    @Override
    public void handle(BaseActivity activity, JsonObject params) {
        EventBus.getDefault().post(new LocationRequestEvent());
    }
}
