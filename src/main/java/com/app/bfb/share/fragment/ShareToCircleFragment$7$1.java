package com.app.bfb.share.fragment;

import com.app.bfb.R;
import com.blankj.utilcode.util.PermissionUtils;

import unnamed.LoadingDialog;
import unnamed.ToastUtil;

/**
 * Storage permission result for a loading dialog. A grant only closes the dialog and does not
 * repeat the click.
 */
class ShareToCircleFragment$7$1 implements PermissionUtils.SimpleCallback
{
    final ShareToCircleFragment this$1;
    final LoadingDialog val$loadingDialog;

    ShareToCircleFragment$7$1(ShareToCircleFragment this$1, LoadingDialog val$loadingDialog)
    {
        this.this$1 = this$1;
        this.val$loadingDialog = val$loadingDialog;

    }

    @Override
    public void onGranted()
    {
        this.val$loadingDialog.dismiss();
    }

    @Override
    public void onDenied()
    {
        // A denial toasts through this$1, then closes the dialog.
        ToastUtil.show(this.this$1.getString(R.string.storage_permission_denied));
        this.val$loadingDialog.dismiss();
    }
}
