/*
 * Confirm-dialog callbacks for the short-video app. AppJumper.openDouyin creates one for an
 * Activity, and confirming runs the launch that openDouyin performs directly for other contexts.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

import java.util.List;

/**
 * Confirm opens the stored link; cancel and close only dismiss. noMoreConfirm is not read.
 */
class DouyinDialogListener implements OpenAppConfirmDialog.OnDialogListener {
    /**
     * The Activity from AppJumper.openDouyin. Every handler query and start goes through it.
     */
    final Context context;
    final String url;

    DouyinDialogListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean noMoreConfirm) {
        // Each callback dismisses the dialog before doing anything else, so it is gone even when
        // the launch below fails.
        dialog.dismiss();
        //判断是否安装了抖音
        if (AppInstallChecker.isInstalled(context, "com.ss.android.ugc.aweme")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            // Only a resolvable link is started. An empty query result shows the install toast
            // instead of throwing from startActivity.
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.show("请先安装抖音");
            }
        } else {
            try {
                // AppJumper.buildViewIntent builds the same NEW_TASK view intent that the
                // installed branch builds inline. Any exception on this path ends in the install
                // toast.
                Intent intent = AppJumper.buildViewIntent(context, url);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装抖音");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtil.show("请先安装抖音");
            }
        }
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onClose(Dialog dialog) {
        dialog.dismiss();
    }
}
