package unnamed;

import android.util.Log;

import java.util.Map;

/** Usage events, written to the log (the app has no analytics service). */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void onEvent(String event, String key, String value) {
        Log.i(TAG, event + " {" + key + "=" + value + "}");
    }

    public static void onEvent(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }
}
