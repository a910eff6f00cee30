package unnamed;

import android.app.Dialog;

/** Two-button dialog callback; the dialog passes itself. */
public interface DialogCallback {
    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
