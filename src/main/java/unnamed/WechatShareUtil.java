package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.app.bfb.R;
import com.app.bfb.base.MainApplication;

import java.util.ArrayList;

/** Hands a text or pictures to WeChat's own share screen (opening WeChat is ShareHelper.openWeChat). */
public class WechatShareUtil {

    public static void shareToWechat(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mm");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
        }
    }

    /** images: ShareModel.convertFiles of the prepared pictures. */
    public static void shareToWechat(Activity activity, ArrayList<Uri> images) {
        ShareHelper.shareImagesToWeChat(activity, images);
    }
}
