package unnamed;

import android.text.TextUtils;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.web_view.WebViewActivity;
import com.google.gson.JsonObject;

/** "openPage" {url}: opens the address in a new web page. */
public class OpenPageHandler implements JsCommandHandler {
    @Override
    public void handle(BaseActivity activity, JsonObject params) {
        String url = urlOf(activity, params);
        if (url != null) {
            WebViewActivity.start(activity, url);
        }
    }

    /** The command's "url"; null (the user told the data is wrong) when there is none. */
    static String urlOf(BaseActivity activity, JsonObject params) {
        String url = params != null && params.has("url") ? params.get("url").getAsString() : null;
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(activity.getString(R.string.data_error));
            return null;
        }
        return url;
    }
}
