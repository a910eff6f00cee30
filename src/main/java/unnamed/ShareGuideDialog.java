package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * Before WeChat Moments: says what is ready (text copied, pictures in the album) and how to post
 * it. The callback gets the dialog; confirm is where the caller goes on to WeChat.
 */
public class ShareGuideDialog extends Dialog {

    public ShareGuideDialog(Activity activity, boolean textCopied, boolean hasSelectedImages, DialogCallback callback) {
        super(activity);
        SharePlatformDialog.build(this, activity, (textCopied ? "分享文案已复制，" : "") + (hasSelectedImages ? "图片已保存到相册，" : "")
                + "打开微信朋友圈" + (textCopied ? "粘贴文案" : "") + (hasSelectedImages ? "并从相册选择图片" : "") + "发布",
                "去微信发布", callback);
    }
}
