package unnamed;

import android.util.Log;

/** Failures of the platform SDKs, written to the log. */
public class ErrorReporter {
    public static void report(int code, String msg) {
        Log.w("ErrorReporter", code + " " + msg);
    }
}
