/*
 * Confirm-dialog callbacks that open a view link in the target app and, when nothing resolves the
 * link, launch a WeChat mini program instead. Every callback dismisses the dialog first.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.bfb.base.MainApplication;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.goods.entities.CommonLinkInfo;

import java.util.List;

/**
 * Confirm opens the stored link and falls back to a mini program. Cancel and close only dismiss,
 * and noMoreConfirm is ignored.
 */
class MeituanDialogListener implements OpenAppConfirmDialog.OnDialogListener {
    /**
     * The context used for the package query and startActivity.
     */
    final Context context;
    final String url;
    /**
     * The mini program used as fallback: appSourceId is sent as the user name and pagePath as the
     * path.
     */
    final CommonLinkInfo.WxMiniAppInfo wxMiniAppInfo;

    MeituanDialogListener(Context context, String url, CommonLinkInfo.WxMiniAppInfo wxMiniAppInfo) {
        this.context = context;
        this.url = url;
        this.wxMiniAppInfo = wxMiniAppInfo;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean noMoreConfirm) {
        dialog.dismiss();
        //判断是否安装了美团
        if (AppInstallChecker.isInstalled(context, "com.sankuai.meituan")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An empty result means no activity resolves the link, so the mini program is opened
            // instead of the link.
            List activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                //改用微信小程序打开
                AppJumper.openWxMiniProgram(MainApplication.appContext, wxMiniAppInfo.appSourceId, wxMiniAppInfo.pagePath);
            }
        } else {
            // Even without the package, the link is tried first. Exceptions here are only printed:
            // no toast and no mini-program fallback.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!activities.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    //改用微信小程序打开
                    AppJumper.openWxMiniProgram(MainApplication.appContext, wxMiniAppInfo.appSourceId, wxMiniAppInfo.pagePath);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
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
