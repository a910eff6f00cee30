/*
 * Builds the leave-app confirmation on the shared HintDialogV2 panel: a close mark, a message
 * naming the target app, a "don't ask again" box and cancel/open buttons. Each control reports to
 * the listener with this dialog. The checkbox is read only at the moment open is tapped.
 */
package com.app.bfb.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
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
        LinearLayout root = HintDialogV2.panel(this, context);
        int pad = root.getPaddingLeft();
        // Halves the top padding so the close mark sits nearer the panel's top edge.
        root.setPadding(pad, pad / 2, pad, pad);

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
        HintDialogV2.addButton(buttons, "取消", v -> listener.onCancel(this));
        HintDialogV2.addButton(buttons, "打开", v -> listener.onConfirm(this, noMoreConfirm.isChecked()));
        root.addView(buttons);

        setContentView(root);
        // Cancelling the dialog, as the back key does, is reported as onClose, the same as tapping
        // the close mark.
        setOnCancelListener(d -> listener.onClose(this));
    }
}
