/*
 * Confirm-dialog callbacks for one target app. AppJumper.open1688 builds one from an Activity and
 * a link, and confirming runs the same launch steps open1688 uses directly for a context that is
 * not an Activity.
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
 * first, and noMoreConfirm is ignored.
 */
class Ali1688DialogListener implements OpenAppConfirmDialog.OnDialogListener {
    /**
     * The Activity handed over by AppJumper.open1688. It is used both to query the package manager
     * and to start the view intent.
     */
    final Context context;
    final String url;

    Ali1688DialogListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean noMoreConfirm) {
        dialog.dismiss();
        //判断是否安装了1688
        if (AppInstallChecker.isInstalled(context, "com.alibaba.wireless")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from any context. setFlags replaces
            // any flags set earlier.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An empty list means no installed activity resolves the link, so a toast is shown
            // instead of calling startActivity, which would throw ActivityNotFoundException.
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.show("请先安装1688App");
            }
        } else {
            // When the package check fails, the link is still tried, because another installed app
            // may resolve it. Anything thrown while parsing, resolving or starting ends in the
            // same install toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装1688App");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtil.show("请先安装1688App");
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
