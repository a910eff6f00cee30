package unnamed;

import com.app.bfb.base.BaseActivity;
import com.google.gson.JsonObject;

/** "closeWeb": the page closes its screen. */
public class CloseWebHandler implements JsCommandHandler {
    @Override
    public void handle(BaseActivity activity, JsonObject params) {
        activity.finish();
    }
}
