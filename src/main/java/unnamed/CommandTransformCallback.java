/*
 * Handles the server's reply to the command-transform request that
 * PreciseSeekDialog.startTransform sends. It reads the HUD, the activity and the seek listener
 * straight from that dialog. A 200 reply either copies the returned content to the clipboard or
 * opens CommandTransformActivity with the parsed content, chosen by data.status. A -10004 reply
 * starts an authorization flow chosen by data.platform. Any other code, and any transport failure,
 * ends with a toast.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.app.bfb.R;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.user_setting.entities.CommandTransformInfo;
import com.app.bfb.web_view.CommandTransformActivity;
import com.app.bfb.web_view.TbAuthActivity;
import com.app.bfb.web_view.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Response handler for startTransform's request. Each auth jump here asks for confirmation first.
 * It dismisses the HUD on every response but never dismisses the search dialog.
 */
class CommandTransformCallback implements HttpCallback<BasicInfo<CommandTransformInfo>> {
    /**
     * The dialog that sent the request. Only fields set in its constructor or by setOnSeekListener
     * are read, so nothing here depends on the dialog still being shown.
     */
    final PreciseSeekDialog dialog;

    CommandTransformCallback(PreciseSeekDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(BasicInfo<CommandTransformInfo> info) {
        // Dismissed first, so the HUD closes on every path below, including status and platform
        // values that no branch handles.
        dialog.progressHud.dismiss();
        if (info.code == 200) {
            // Status values other than 0 and 1 fall through with no feedback, after the HUD is
            // already gone.
            if (info.data.status == 0) {
                // Status 0 puts the returned text on the clipboard and confirms it with a toast;
                // the listener is not told the flow finished.
                ClipboardUtil.copy(dialog.getContext(), info.data.content);
                ToastUtil.show("转链信息已复制到剪贴板");
            } else if (info.data.status == 1) {
                // Only this branch calls onFinish; the host learns the flow ended only when the
                // transform screen opens.
                CommandTransformActivity.start(dialog.activity, UrlParser.parseContent(info.data.content));
                if (dialog.seekListener != null) {
                    dialog.seekListener.onFinish();
                }
            }
        } else if (info.code == -10004) {
            // For -10004 the reply's platform picks the flow: 1 goes through a confirm dialog and
            // Alibc login, 3 depends on whether the package is installed, and any other value does
            // nothing.
            if (info.data.platform == 1) { // 淘宝授权
                // The confirmation appears on whichever activity is on top, which may not be
                // dialog.activity, the one used for the later launches.
                OpenAppConfirmHelper.show(ActivityTracker.getInstance().getTopActivity(), "淘宝", new OpenAppConfirmDialog.OnDialogListener() {
                    @Override
                    public void onConfirm(Dialog v, boolean checked) {
                        v.dismiss();
                        // Alibc login has to succeed before the auth page opens; a login failure
                        // only shows the auth-failed toast.
                        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                            @Override
                            public void onSuccess(int i, String s, String s1) {
                                // The result launcher is looked up by the key in the host
                                // activity's activityResultApi intent extra, and TbAuthActivity
                                // receives data.mobileAuthUrl as its url extra.
                                ActivityTracker.getInstance().startForResult(dialog.activity.getIntent().getStringExtra("activityResultApi"),
                                        new Intent(dialog.activity, TbAuthActivity.class).putExtra("url", info.data.mobileAuthUrl),
                                        result -> onAuthResult(result));
                            }

                            // Runs when TbAuthActivity returns. A cancel shows the DATA extra as a
                            // toast, or null when no data intent came back. Any other result code
                            // toasts success and posts AuthSuccessEvent for subscribers.
                            private void onAuthResult(ActivityResult result) {
                                if (result.getResultCode() == Activity.RESULT_CANCELED) {
                                    ToastUtil.show(result.getData() != null ? result.getData().getStringExtra("DATA") : null);
                                } else {
                                    ToastUtil.show(MainApplication.instance.getString(R.string.auth_success));
                                    // 更新授权状态
                                    EventBus.getDefault().post(
                                            new AuthSuccessEvent()
                                    );
                                }
                                // The Alibc session is logged out after every auth result, success
                                // or cancel, and the logout outcome is ignored.
                                AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                                    @Override
                                    public void onSuccess(int i, String s, String s1) {}

                                    @Override
                                    public void onFailure(int i, String s) {}
                                });
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                // Login failure stops the flow here; TbAuthActivity is never
                                // started.
                                ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
                            }
                        });
                    }

                    @Override
                    public void onCancel(Dialog v) {
                        v.dismiss();
                    }

                    @Override
                    public void onClose(Dialog v) {
                        v.dismiss();
                    }
                });
            } else if (info.data.platform == 3) { // 拼多多授权
                // An exception thrown while checking the package or showing the confirm dialog
                // ends in the data-error toast. Exceptions from the later confirm tap are outside
                // this try.
                try {
                    // With the package installed, the user confirms before leaving the app.
                    if (AppInstallChecker.isInstalled(dialog.activity, "com.xunmeng.pinduoduo")) {
                        OpenAppConfirmHelper.show(ActivityTracker.getInstance().getTopActivity(), "拼多多", new OpenAppConfirmDialog.OnDialogListener() {
                            @Override
                            public void onConfirm(Dialog v, boolean checked) {
                                v.dismiss();
                                // The scheme URL goes to the system as an ACTION_VIEW intent,
                                // which resolves the activity that handles it.
                                dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.data.schemeAuthUrl)));
                            }

                            @Override
                            public void onCancel(Dialog v) {
                                v.dismiss();
                            }

                            @Override
                            public void onClose(Dialog v) {
                                v.dismiss();
                            }
                        });
                    } else {
                        // Without the package, the mobile auth URL opens in the in-app web view
                        // with no confirmation step.
                        WebViewActivity.start(dialog.activity, info.data.mobileAuthUrl);
                    }
                } catch (Exception e) {
                    ToastUtil.show(MainApplication.instance.getString(R.string.data_error));
                }
            }
        } else {
            // Any other code shows the server's own message.
            ToastUtil.show(info.msg);
        }
    }

    @Override
    public void onFailure(String msg) {
        // A transport failure also closes the HUD and shows the failure text; the search dialog
        // stays open.
        dialog.progressHud.dismiss();
        ToastUtil.show(msg);
    }
}
