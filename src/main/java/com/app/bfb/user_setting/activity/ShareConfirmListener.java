/*
 * Handles the buttons of the open-app confirm dialog shown before a share. On confirm, it builds a
 * video share of the item: the link as the video, content as title and description, and the first
 * image as thumbnail. It starts the share with Umeng's ShareAction on the chosen platform, then
 * closes the share dialog and reports the share through the activity. Cancel and close dismiss
 * only the confirm dialog, so the share dialog stays open.
 */
package com.app.bfb.user_setting.activity;

import android.app.Dialog;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.marketing.entities.CommunityItemDataInfo;
import com.app.bfb.share.widget.dialog.ShareCommodityDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

/**
 * 分享弹框内用户点击监听
 */
class ShareConfirmListener implements OpenAppConfirmDialog.OnDialogListener {
    private NewGuideActivityV2 activity;
    private CommunityItemDataInfo item;
    private SHARE_MEDIA media;
    private ShareCommodityDialog shareDialog;

    ShareConfirmListener(NewGuideActivityV2 activity, CommunityItemDataInfo item, SHARE_MEDIA media, ShareCommodityDialog shareDialog) {
        this.activity = activity;
        this.item = item;
        this.media = media;
        this.shareDialog = shareDialog;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean isSetNoConfirm) {
        dialog.dismiss();
        UMVideo video = new UMVideo(item.link);
        video.setTitle(item.content);//视频的标题
        // An item without images gets an empty thumbnail URL.
        String coverUrl = item.imgs.isEmpty() ? "" : item.imgs.get(0);
        video.setThumb(new UMImage(activity, coverUrl));  //视频的缩略图
        video.setDescription(item.content);//视频的描述
        new ShareAction(activity).setPlatform(media).withText("hello")
                .withMedia(video)
                .share();

        shareDialog.dismiss();
        // The share is reported right after share() is called, without waiting for its outcome.
        activity.reportShare(item.id);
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
