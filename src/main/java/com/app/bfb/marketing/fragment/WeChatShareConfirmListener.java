/*
 * On confirm, dismisses the dialog and passes the prepared Uri list to
 * ShareHelper.shareImagesToWeChat with the fragment's mActivity. Cancel and close only dismiss.
 */
package com.app.bfb.marketing.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.util.Pair;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.ShareHelper;

/**
 * Confirms before calling shareImagesToWeChat. data must be a Pair whose second value is the Uri
 * ArrayList from prepareShare.
 */
class WeChatShareConfirmListener implements OpenAppConfirmDialog.OnDialogListener {
  final CommunityItemFragment fragment;
  
  /**
   * Read at confirm time, so its data must still hold the Pair when the user answers.
   */
  final ApiResult<Pair<UMImage[], ArrayList<Uri>>> result;
  
  WeChatShareConfirmListener(CommunityItemFragment fragment, ApiResult<Pair<UMImage[], ArrayList<Uri>>> result) {
    this.fragment = fragment;
    this.result = result;
  }
  
  public void onConfirm(Dialog dialog, boolean isChecked) {
    dialog.dismiss();
    // The dialog closes before sharing starts; isChecked is ignored.
    ShareHelper.shareImagesToWeChat(this.fragment.mActivity, this.result.data.second);
  }
  
  public void onCancel(Dialog dialog) {
    dialog.dismiss();
  }
  
  public void onClose(Dialog dialog) {
    dialog.dismiss();
  }
}
