package unnamed;

import android.util.Log;

/** Log of the Alibaba trade and share steps. */
public class AlibaLogger {
    public static void log(String msg) {
        Log.d("AlibaLogger", String.valueOf(msg));
    }
}
