/*
 * Opens WeChat, or sends picture Uris to WeChat or QQ through an intent bound to that app's
 * package, and shows an install prompt toast when the app can't be reached. openWeChat relies on
 * the package manager's launch intent. Both share methods go through shareImages, which picks the
 * send action from the size of the list.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.app.bfb.R;
import com.app.bfb.base.MainApplication;

import java.util.ArrayList;

/**
 * Hands pictures to WeChat or QQ (ACTION_SEND / ACTION_SEND_MULTIPLE to that app) and opens
 * WeChat with its launch intent. A missing app gets the "please install" toast.
 */
public class ShareHelper {
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    public static void openWeChat(Activity activity) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity, so
        // null is the "not installed" case here rather than an exception.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT);
        if (intent == null) {
            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
            return;
        }
        activity.startActivity(intent);
    }

    public static void shareImagesToWeChat(Activity activity, ArrayList<Uri> images) {
        shareImages(activity, WECHAT, images, R.string.not_install_wx);
    }

    public static void shareImagesToQQ(Activity activity, ArrayList<Uri> images) {
        shareImages(activity, QQ, images, R.string.not_install_qq);
    }

    private static void shareImages(Activity activity, String packageName, ArrayList<Uri> images, int notInstalled) {
        // One Uri gives ACTION_SEND with a single EXTRA_STREAM, and two or more give
        // ACTION_SEND_MULTIPLE with the whole list; an empty list still sends ACTION_SEND, with no
        // stream at all.
        Intent intent = new Intent(images.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.setType("image/*");
        if (images.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        } else if (!images.isEmpty()) {
            intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
        }
        // Lets the receiving app read the Uris it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(MainApplication.instance.getString(notInstalled));
        }
    }
}
