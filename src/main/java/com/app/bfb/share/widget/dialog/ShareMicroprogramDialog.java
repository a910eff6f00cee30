/*
 * Lists each mini program by its page. Picking one shares the ShareModel's current goods to WeChat
 * as a mini program card, closes the dialog, and then reports the position and choice to an
 * optional listener.
 */
package com.app.bfb.share.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.widget.dialog.HintDialogV2;
import com.app.bfb.share.entities.ShareInfo;
import com.app.bfb.share.entities.ShareMicroprogramInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.List;

import unnamed.ShareModel;
import unnamed.ToastUtil;

/**
 * Picks one of several mini programs: a tap shares the goods to WeChat as that program's card,
 * closes the dialog and then tells the listener.
 */
public class ShareMicroprogramDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(int position, ShareMicroprogramInfo shareMicroprogramInfo);
    }

    private final Activity activity;
    private final ShareModel shareModel;
    private OnSelectListener listener;

    public ShareMicroprogramDialog(Activity activity, ShareModel shareModel, List<ShareMicroprogramInfo> programs) {
        super(activity);
        this.activity = activity;
        this.shareModel = shareModel;
        LinearLayout root = HintDialogV2.panel(this, activity);
        // The panel's left padding is reused as the rows' vertical spacing, half above and half
        // below.
        int pad = root.getPaddingLeft();

        TextView title = new TextView(activity);
        title.setText("选择要分享的小程序");
        title.setTextSize(16);
        title.setTextColor(0xFF333333);
        root.addView(title);
        for (int i = 0; i < programs.size(); i++) {
            // Copied into final locals so each row's click handler keeps its own index and
            // program.
            final int position = i;
            final ShareMicroprogramInfo program = programs.get(i);
            TextView row = new TextView(activity);
            row.setText(program.page);
            row.setTextColor(0xFF4A4A4A);
            row.setPadding(0, pad / 2, 0, pad / 2);
            row.setOnClickListener(v -> onPick(position, program));
            root.addView(row);
        }
        setContentView(root);
    }

    /**
     * Returns the dialog so the call can be chained; it must be set before the user taps, since a
     * pick reads the listener only then.
     */
    public ShareMicroprogramDialog setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    private void onPick(int position, ShareMicroprogramInfo program) {
        ShareInfo goods = shareModel.getGoodsInfo();
        // The card is built on the goods' shareUrl, and both title and description use the
        // commodity name.
        UMMin card = new UMMin(goods.shareUrl);
        // Needs at least one picture in commodityGallery; get(0) throws IndexOutOfBoundsException
        // on an empty list.
        card.setThumb(new UMImage(activity, goods.commodityGallery.get(0)));
        card.setTitle(goods.commodityName);
        card.setDescription(goods.commodityName);
        // The chosen program decides where the card opens: its page becomes the path and its
        // originId the user name.
        card.setPath(program.page);
        card.setUserName(program.originId);
        // Only success and error are reported, as toasts; errors also go to the crash reporter.
        new ShareAction(activity).withMedia(card).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                ToastUtil.show(activity.getString(R.string.share_succeed));
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                ToastUtil.show(activity.getString(R.string.share_defeated));
                CrashReport.postCatchedException(throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        }).share();
        // Dismissed right after share() is called, without waiting for the share result.
        dismiss();
        // The listener is optional; with none set, a pick only shares.
        if (listener != null) {
            listener.onSelect(position, program);
        }
    }
}
