package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.bfb.base.MainApplication;

public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Shows a short toast; null or empty text shows nothing. Safe from any thread. */
    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApplication.instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
