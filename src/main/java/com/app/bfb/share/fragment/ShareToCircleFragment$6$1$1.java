package com.app.bfb.share.fragment;

import android.app.Dialog;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

import unnamed.ShareHelper;

/**
 * Callback for the open-WeChat confirmation. Confirm closes this dialog and val$d and opens
 * WeChat. It then refreshes now or, for itemSource 1, on return to the foreground.
 */
class ShareToCircleFragment$6$1$1 implements OpenAppConfirmDialog.OnDialogListener
{
    final ShareToCircleFragment this$2;
    final Dialog val$d;

    ShareToCircleFragment$6$1$1(ShareToCircleFragment this$2, Dialog val$d)
    {
        this.this$2 = this$2;
        this.val$d = val$d;

    }

    @Override
    public void onConfirm(Dialog dialog, boolean isDontRemind)
    {
        dialog.dismiss();

        this.val$d.dismiss();

        ShareHelper.openWeChat(this.this$2.activity);
        this.this$2.notifyShareChanged();
        if (this.this$2.getShareModel().getGoodsInfo().itemSource == 1)
        {
            this.this$2.needRefresh = true;
        }
        else
        {
            this.this$2.getShareModel().refreshShareData(this.this$2.getLayoutInflater());
        }
    }

    /**
     * Cancel and close shut only this dialog; val$d stays open.
     */
    @Override
    public void onCancel(Dialog dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onClose(Dialog dialog)
    {
        dialog.dismiss();
    }
}
