// Stand-in for JD Kepler's KeplerApiManager, which no registry here serves: openJDUrlPage opens the
// URL with an ACTION_VIEW intent and reports to the callback whether some activity took it.
package com.kepler.jd.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import org.json.JSONException;

public class KeplerApiManager {

    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public void openJDUrlPage(String url, KeplerAttachParameter param, Context context,
                              OpenAppAction action, int timeout) throws JSONException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        boolean opened = intent.resolveActivity(context.getPackageManager()) != null;
        if (opened) {
            context.startActivity(intent);
        }
        if (action != null) {
            action.onStatus(opened ? OpenAppAction.STATUS_OPENED : OpenAppAction.STATUS_NO_APP, url);
        }
    }
}
