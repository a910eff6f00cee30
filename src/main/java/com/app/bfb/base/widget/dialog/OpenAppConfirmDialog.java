package com.app.bfb.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks before leaving for another app ("open X?"), with a "don't ask again" box whose state goes
 * to onConfirm. The listener dismisses the dialog itself.
 */
public class OpenAppConfirmDialog extends Dialog {

    public interface OnDialogListener {
        void onConfirm(Dialog dialog, boolean noMoreConfirm);

        void onCancel(Dialog dialog);

        /** The close mark or the back key. */
        void onClose(Dialog dialog);
    }

    public OpenAppConfirmDialog(Context context, String appName, OnDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(pad / 2f);
        root.setBackground(background);

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(20);
        close.setGravity(Gravity.END);
        close.setOnClickListener(v -> listener.onClose(this));
        root.addView(close);

        TextView message = new TextView(context);
        message.setText("即将离开本应用，是否打开“" + appName + "”？");
        message.setTextSize(16);
        message.setTextColor(0xFF333333);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        CheckBox noMoreConfirm = new CheckBox(context);
        noMoreConfirm.setText("不再提示");
        root.addView(noMoreConfirm);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> listener.onCancel(this));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        Button open = new Button(context);
        open.setText("打开");
        open.setOnClickListener(v -> listener.onConfirm(this, noMoreConfirm.isChecked()));
        buttons.addView(open, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);

        setContentView(root);
        setOnCancelListener(d -> listener.onClose(this));
    }
}
