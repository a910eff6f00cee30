/*
 * Confirm-dialog callbacks that AppJumper.openWxMiniProgram creates when it is given an Activity.
 * Cancel and close only dismiss, and noMoreConfirm is not read.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Confirm launches the stored mini program the same way AppJumper.openWxMiniProgram does, with the
 * same support threshold.
 */
class WxMiniProgramDialogListener implements OpenAppConfirmDialog.OnDialogListener {
    /**
     * userName and path identify the mini program. The context creates the IWXAPI instance.
     */
    final Context context;
    final String userName, path;

    WxMiniProgramDialogListener(Context context, String userName, String path) {
        this.context = context;
        this.userName = userName;
        this.path = path;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean noMoreConfirm) {
        // The dialog closes before the WeChat checks, so it is gone even if a toast follows.
        dialog.dismiss();
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            // Strictly greater: a support level equal to MINIPROGRAM_SUPPORTED_SDK_INT still shows
            // the update toast.
            if (api.getWXAppSupportAPI() > Build.MINIPROGRAM_SUPPORTED_SDK_INT) {
                WXLaunchMiniProgram.Req wxLaunchMiniProgram = new WXLaunchMiniProgram.Req();
                wxLaunchMiniProgram.userName = userName;
                wxLaunchMiniProgram.path = path;
                // Always opens the release build of the mini program.
                wxLaunchMiniProgram.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(wxLaunchMiniProgram);
            } else {
                ToastUtil.show("请先更新微信版本至最新");
            }
        } else {
            ToastUtil.show("请先安装微信");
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
