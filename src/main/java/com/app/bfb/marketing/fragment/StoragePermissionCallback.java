/*
 * Answers a storage permission request: both answers dismiss the loading dialog shown during the
 * request, a denial also toasts the storage_permission_denied string through the fragment, and a
 * grant restarts nothing.
 */
package com.app.bfb.marketing.fragment;

import com.app.bfb.R;
import com.blankj.utilcode.util.PermissionUtils;

import unnamed.LoadingDialog;
import unnamed.ToastUtil;

class StoragePermissionCallback implements PermissionUtils.SimpleCallback {
  final CommunityItemFragment fragment;
  
  final LoadingDialog loadingDialog;
  
  StoragePermissionCallback(CommunityItemFragment fragment, LoadingDialog loadingDialog) {
    this.fragment = fragment;
    this.loadingDialog = loadingDialog;
  }
  
  public void onGranted() {
    this.loadingDialog.dismiss();
  }
  
  public void onDenied() {
    ToastUtil.show(this.fragment.getString(R.string.storage_permission_denied));
    this.loadingDialog.dismiss();
  }
}
