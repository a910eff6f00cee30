/*
 * Runs the buttons of the dialog shown when a WEIXIN_CIRCLE share has been prepared. Confirm first
 * shows an open-app confirmation on the top activity. Only that confirmation's confirm button
 * restores the fragment's mContext, closes the dialog that called back and opens the app. Its
 * cancel and close buttons only dismiss the confirmation.
 */
package com.app.bfb.marketing.fragment;

import android.app.Dialog;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

import unnamed.ActivityTracker;
import unnamed.DialogCallback;
import unnamed.OpenAppConfirmHelper;
import unnamed.ShareHelper;

class CircleShareCallback implements DialogCallback {
  final CommunityItemFragment fragment;
  
  CircleShareCallback(CommunityItemFragment fragment) {
    this.fragment = fragment;
  }
  
  public void onConfirm(final Dialog shareDialog) {
    OpenAppConfirmHelper.show(ActivityTracker.getInstance().getTopActivity(), "微信", new OpenAppConfirmDialog.OnDialogListener() {
          public void onConfirm(Dialog dialog, boolean isChecked) {
            dialog.dismiss();
            if (fragment.needsContextRefresh) {
              fragment.mContext = fragment.getContext();
              fragment.needsContextRefresh = false;
            } 
            shareDialog.dismiss();
            ShareHelper.openWeChat(fragment.mActivity);
          }
          
          public void onCancel(Dialog dialog) {
            dialog.dismiss();
          }
          
          public void onClose(Dialog dialog) {
            dialog.dismiss();
          }
        });
  }
  
  public void onCancel(Dialog dialog) {
    // Cancel restores mContext once and clears the flag, so the share dialog's dismiss listener
    // handles later shares again.
    if (this.fragment.needsContextRefresh) {
      this.fragment.mContext = this.fragment.getContext();
      this.fragment.needsContextRefresh = false;
    } 
    dialog.dismiss();
  }
}
