/*
 * Confirm-dialog callbacks for the second-hand app, created by AppJumper.openXianyu with an
 * Activity and a link. Confirming runs the launch that openXianyu performs directly for a context
 * that is not an Activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

import java.util.List;

/**
 * Dialog callbacks that open the stored link after the user confirms. Every callback dismisses the
 * dialog first. Cancel and close do nothing else, and noMoreConfirm is not read.
 */
class XianyuDialogListener implements OpenAppConfirmDialog.OnDialogListener {
    /**
     * The Activity from AppJumper.openXianyu, used for the package query and startActivity.
     */
    final Context context;
    final String url;

    XianyuDialogListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean noMoreConfirm) {
        dialog.dismiss();
        //判断是否安装了闲鱼
        if (AppInstallChecker.isInstalled(context, "com.taobao.idlefish")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK makes startActivity legal from any context. setFlags replaces any flags set
            // before it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An empty result means nothing resolves the link, so the install toast is shown
            // instead of letting startActivity throw ActivityNotFoundException.
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                ToastUtil.show("请先安装闲鱼");
            }
        } else {
            // A failed package check still tries the link, because another app may handle it. Any
            // exception while parsing, resolving or starting ends in the install toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.show("请先安装闲鱼");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                ToastUtil.show("请先安装闲鱼");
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
