package com.app.bfb.marketing.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The long-press menu of a previewed picture: share this picture, or scan the QR code in it.
 * It closes itself before telling the listener. imageUrl: the picture the menu is for (what
 * the scan does with it is the listener's part).
 */
public class DiscernQRCodeDialog extends Dialog {

    public interface OnDiscernListener {
        void onShareImage();

        void onScanQRCode();
    }

    public DiscernQRCodeDialog(Context context, String imageUrl, OnDiscernListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(item(context, "分享图片", () -> listener.onShareImage()));
        root.addView(item(context, "识别图中二维码", () -> listener.onScanQRCode()));
        root.addView(item(context, "取消", null));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView item(Context context, String text, Runnable action) {
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(v -> {
            dismiss();
            if (action != null) {
                action.run();
            }
        });
        return view;
    }
}
