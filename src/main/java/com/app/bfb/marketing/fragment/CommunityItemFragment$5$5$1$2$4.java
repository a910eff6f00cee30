package com.app.bfb.marketing.fragment;

import android.app.Dialog;
import android.util.Pair;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.ShareHelper;

/**
 * Confirms before calling shareImagesToWeChat. data must be a Pair whose second value is the Uri
 * ArrayList from prepareShare.
 */
class CommunityItemFragment$5$5$1$2$4 implements OpenAppConfirmDialog.OnDialogListener {
  final CommunityItemFragment fragment;
  
  final ApiResult result;
  
  CommunityItemFragment$5$5$1$2$4(CommunityItemFragment fragment, ApiResult result) {
    this.fragment = fragment;
    this.result = result;
  }
  
  public void onConfirm(Dialog dialog, boolean isChecked) {
    dialog.dismiss();
    ShareHelper.shareImagesToWeChat(this.fragment.mActivity, (ArrayList) ((Pair) this.result.data).second);
  }
  
  public void onCancel(Dialog dialog) {
    dialog.dismiss();
  }
  
  public void onClose(Dialog dialog) {
    dialog.dismiss();
  }
}
