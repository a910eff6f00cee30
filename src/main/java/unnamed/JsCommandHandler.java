package unnamed;

import com.app.bfb.base.BaseActivity;
import com.google.gson.JsonObject;

/**
 * Runs one page command of JsCommandDispatcher on the main thread. params may be null. A handler
 * answers the page by posting a JsBridgeCallbackEvent.
 */
public interface JsCommandHandler {
    void handle(BaseActivity activity, JsonObject params);
}
