package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bfb.base.widget.dialog.HintDialogV2;

/**
 * "The pictures are in the album: open WeChat to post them?" The callback gets the dialog and
 * dismisses it itself; confirm is where the caller opens WeChat.
 */
public class SharePlatformDialog extends Dialog {

    /** textCopied: the post's text is on the clipboard too, so the prompt says to paste it. */
    public SharePlatformDialog(Context context, boolean textCopied, DialogCallback callback) {
        super(context);
        build(this, context, textCopied ? "图片已保存到相册，文案已复制，打开微信粘贴文案并选择图片发布" : "图片已保存到相册，打开微信选择图片发布",
                "打开微信", callback);
    }

    /** A message over a cancel and a confirm button; the back key counts as cancel. */
    static void build(Dialog dialog, Context context, String text, String confirmText, DialogCallback callback) {
        LinearLayout root = HintDialogV2.panel(dialog, context);

        TextView message = new TextView(context);
        message.setText(text);
        message.setTextSize(16);
        message.setTextColor(0xFF333333);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        HintDialogV2.addButton(buttons, "取消", v -> callback.onCancel(dialog));
        HintDialogV2.addButton(buttons, confirmText, v -> callback.onConfirm(dialog));
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> callback.onCancel(dialog));
    }
}
