package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "The pictures are in the album: open WeChat to post them?" The callback gets the dialog and
 * dismisses it itself; confirm is where the caller opens WeChat.
 */
public class SharePlatformDialog extends Dialog {

    /** textCopied: the post's text is on the clipboard too, so the prompt says to paste it. */
    public SharePlatformDialog(Context context, boolean textCopied, DialogCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(pad / 2f);
        root.setBackground(background);

        TextView message = new TextView(context);
        message.setText(textCopied ? "图片已保存到相册，文案已复制，打开微信粘贴文案并选择图片发布" : "图片已保存到相册，打开微信选择图片发布");
        message.setTextSize(16);
        message.setTextColor(0xFF333333);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> callback.onCancel(this));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        Button open = new Button(context);
        open.setText("打开微信");
        open.setOnClickListener(v -> callback.onConfirm(this));
        buttons.addView(open, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
        setOnCancelListener(d -> callback.onCancel(this));
    }
}
