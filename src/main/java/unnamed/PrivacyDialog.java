package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.app.bfb.R;

/**
 * Explains the order-privacy setting. "确定" (privacy_confirm) and the policy-summary link
 * (privacy_summary) close the dialog and are handed to the host screen's click handler when it
 * has one; "取消" only closes.
 */
public class PrivacyDialog extends BaseDialog {
    private final Activity activity;

    public PrivacyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy, null);
        setContentView(v);
        v.findViewById(R.id.privacy_cancel).setOnClickListener(view -> dismiss());
        v.findViewById(R.id.privacy_confirm).setOnClickListener(this::forward);
        v.findViewById(R.id.privacy_summary).setOnClickListener(this::forward);
    }

    private void forward(View view) {
        dismiss();
        if (activity instanceof View.OnClickListener) {
            ((View.OnClickListener) activity).onClick(view);
        }
    }
}
