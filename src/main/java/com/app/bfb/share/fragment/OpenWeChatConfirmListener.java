package com.app.bfb.share.fragment;

import android.app.Dialog;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

import unnamed.ShareHelper;

/**
 * Callback for the open-WeChat confirmation. Confirm closes this dialog and guideDialog and opens
 * WeChat. It then refreshes now or, for itemSource 1, on return to the foreground.
 */
class OpenWeChatConfirmListener implements OpenAppConfirmDialog.OnDialogListener
{
    final ShareToCircleFragment fragment;
    final Dialog guideDialog;

    OpenWeChatConfirmListener(ShareToCircleFragment fragment, Dialog guideDialog)
    {
        this.fragment = fragment;
        this.guideDialog = guideDialog;

    }

    @Override
    public void onConfirm(Dialog dialog, boolean isDontRemind)
    {
        dialog.dismiss();

        this.guideDialog.dismiss();

        ShareHelper.openWeChat(this.fragment.activity);
        this.fragment.notifyShareChanged();
        if (this.fragment.getShareModel().getGoodsInfo().itemSource == 1)
        {
            this.fragment.needRefresh = true;
        }
        else
        {
            this.fragment.getShareModel().refreshShareData(this.fragment.getLayoutInflater());
        }
    }

    /**
     * Cancel and close shut only this dialog; guideDialog stays open.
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
