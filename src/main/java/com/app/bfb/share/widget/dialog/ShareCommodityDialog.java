package com.app.bfb.share.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.app.bfb.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * Bottom share panel: one cell per platform, plus "save pictures" when it is given files to save.
 * The listener decides what a tap does; the panel only closes itself on cancel.
 */
public class ShareCommodityDialog extends Dialog {

    public interface OnShareListener {
        void onShare(SHARE_MEDIA media, ShareCommodityDialog dialog);

        default void onSave(ShareCommodityDialog dialog) {
        }

        /** The cancel button or the back key closed the panel. */
        default void onClose(ShareCommodityDialog dialog) {
        }
    }

    private final List<?> files;
    private final OnShareListener listener;
    private View contentView;

    /**
     * files: the pictures the save cell stores (empty: no save cell).
     */
    public ShareCommodityDialog(Context context, List<?> files, OnShareListener listener) {
        super(context);
        this.files = files;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnCancelListener(dialog -> listener.onClose(this));
    }

    /** Builds the panel; safe to call before show() and again from onCreate. */
    public void setup() {
        if (contentView != null) {
            return;
        }
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_commodity, null);
        bindShare(R.id.share_wechat, SHARE_MEDIA.WEIXIN);
        bindShare(R.id.share_circle, SHARE_MEDIA.WEIXIN_CIRCLE);
        bindShare(R.id.share_qq, SHARE_MEDIA.QQ);
        bindShare(R.id.share_qzone, SHARE_MEDIA.QZONE);
        View save = contentView.findViewById(R.id.share_save);
        save.setVisibility(files == null || files.isEmpty() ? View.GONE : View.VISIBLE);
        save.setOnClickListener(v -> listener.onSave(this));
        contentView.findViewById(R.id.share_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onClose(this);
        });
        setContentView(contentView);
    }

    private void bindShare(int id, SHARE_MEDIA media) {
        contentView.findViewById(id).setOnClickListener(v -> listener.onShare(media, this));
    }

    /** Tells the user the pictures are in the album. */
    public void showSaveSuccess() {
        contentView.findViewById(R.id.share_save_hint).setVisibility(View.VISIBLE);
    }
}
