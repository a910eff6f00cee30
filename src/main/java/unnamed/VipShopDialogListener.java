/*
 * Confirm-dialog callbacks for AppJumper.openVipShopOrMiniProgram. On confirm, the link opens when
 * the package is installed and resolves it; otherwise the WeChat mini program named by userName
 * and path opens. Cancel and close only dismiss, and noMoreConfirm is not read.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

import java.util.List;

class VipShopDialogListener implements OpenAppConfirmDialog.OnDialogListener {
    final Context context;
    /**
     * url is the view link; userName and path describe the fallback mini program.
     */
    final String url, userName, path;

    VipShopDialogListener(Context context, String url, String userName, String path) {
        this.context = context;
        this.url = url;
        this.userName = userName;
        this.path = path;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean noMoreConfirm) {
        dialog.dismiss();
        //判断是否安装了唯品会App
        if (AppInstallChecker.isInstalled(context, "com.achievo.vipshop")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An installed package whose link resolves to no activity still falls back to the mini
            // program.
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                //改用微信小程序打开
                AppJumper.openWxMiniProgram(context, userName, path);
            }
        } else {
            //改用微信小程序打开
            AppJumper.openWxMiniProgram(context, userName, path);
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
