/*
 * Confirm-dialog callbacks for the short-video app opened by AppJumper.openKuaishou, which passes
 * an Activity and a link. Confirming repeats the launch that openKuaishou performs directly for a
 * context that is not an Activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

import java.util.List;

/**
 * Confirm opens the stored link; cancel and close only dismiss. The dialog is always dismissed
 * first, and noMoreConfirm is not read.
 */
class KuaishouDialogListener implements OpenAppConfirmDialog.OnDialogListener {
    /**
     * The Activity from AppJumper.openKuaishou. It serves both the package query and
     * startActivity.
     */
    final Context context;
    final String url;

    KuaishouDialogListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean noMoreConfirm) {
        dialog.dismiss();
        //判断是否安装了快手
        if (AppInstallChecker.isInstalled(context, "com.smile.gifmaker")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK allows the start from any context. setFlags replaces any flags set earlier.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolving the intent first shows the install toast for an unhandled link, where
            // startActivity would throw ActivityNotFoundException.
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.show("请先安装快手");
            }
        } else {
            // The link is tried even when the package check fails, since another app may resolve
            // it. Any exception is printed and becomes the install toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装快手");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtil.show("请先安装快手");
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
