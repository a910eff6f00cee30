package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Before WeChat Moments: says what is ready (text copied, pictures in the album) and how to post
 * it. The callback gets the dialog; confirm is where the caller goes on to WeChat.
 */
public class ShareGuideDialog extends Dialog {

    public ShareGuideDialog(Activity activity, boolean textCopied, boolean hasSelectedImages, DialogCallback callback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(pad / 2f);
        root.setBackground(background);

        TextView message = new TextView(activity);
        message.setText((textCopied ? "分享文案已复制，" : "") + (hasSelectedImages ? "图片已保存到相册，" : "")
                + "打开微信朋友圈" + (textCopied ? "粘贴文案" : "") + (hasSelectedImages ? "并从相册选择图片" : "") + "发布");
        message.setTextSize(16);
        message.setTextColor(0xFF333333);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> callback.onCancel(this));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        Button confirm = new Button(activity);
        confirm.setText("去微信发布");
        confirm.setOnClickListener(v -> callback.onConfirm(this));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
        setOnCancelListener(d -> callback.onCancel(this));
    }
}
