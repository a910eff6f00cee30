package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.MainApplication;
import com.app.bfb.start_up.entities.VersionsInfo;

/**
 * Offers the new version. It is shown as a task of the popup queue, so closing it, in any way,
 * finishes that task and lets the queue go on.
 */
public class UpdateDialog extends BaseDialog {

    public interface VersionDialogListener {
        void onCancel();

        void onConfirm();

        /** Closed without a button (back key). */
        void onDismiss();
    }

    private final Activity activity;
    private final VersionsInfo versionsInfo;
    private VersionDialogListener listener;
    private boolean answered;

    public UpdateDialog(Activity activity, VersionsInfo versionsInfo) {
        super(activity);
        this.activity = activity;
        this.versionsInfo = versionsInfo;
    }

    public UpdateDialog setListener(VersionDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update, null);
        setContentView(v);
        ((TextView) v.findViewById(R.id.update_version)).setText("V" + versionsInfo.version);
        v.findViewById(R.id.update_cancel).setOnClickListener(view -> {
            answered = true;
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        v.findViewById(R.id.update_confirm).setOnClickListener(view -> {
            answered = true;
            dismiss();
            openMarket();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        setOnDismissListener(dialog -> {
            if (!answered && listener != null) {
                listener.onDismiss();
            }
            MainApplication.instance.getPopupManager().inviteChecker.finishCurrent();
        });
    }

    /** The app's page in the installed app store, where the update is downloaded. */
    private void openMarket() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未找到应用市场，请前往应用市场更新");
        }
    }
}
