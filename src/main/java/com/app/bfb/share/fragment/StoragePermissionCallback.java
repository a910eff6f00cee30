/*
 * Handles the answer to a storage permission request from the share fragment. Both outcomes close
 * the given loading dialog, and a denial also shows a toast built from the fragment's string
 * resources.
 */
package com.app.bfb.share.fragment;

import com.app.bfb.R;
import com.blankj.utilcode.util.PermissionUtils;

import unnamed.LoadingDialog;
import unnamed.ToastUtil;

class StoragePermissionCallback implements PermissionUtils.SimpleCallback
{
    final ShareToCircleFragment fragment;
    final LoadingDialog loadingDialog;

    StoragePermissionCallback(ShareToCircleFragment fragment, LoadingDialog loadingDialog)
    {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;

    }

    @Override
    public void onGranted()
    {
        // A grant does nothing but close the dialog; no save or share is started here.
        this.loadingDialog.dismiss();
    }

    @Override
    public void onDenied()
    {
        // A denial toasts, then closes the dialog.
        ToastUtil.show(this.fragment.getString(R.string.storage_permission_denied));
        this.loadingDialog.dismiss();
    }
}
