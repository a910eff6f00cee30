/*
 * Builds a share dialog whose platform callback dismisses the dialog and sends one text message
 * through the social share library, made of the title, description and link on three lines. The
 * parent dialog gets an empty list. The share listener reacts only to errors, with a toast; start,
 * result and cancel do nothing.
 */
package unnamed;

import android.app.Activity;

import com.app.bfb.R;
import com.app.bfb.base.MainApplication;
import com.app.bfb.share.widget.dialog.ShareCommodityDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/** The web page's share panel: the chosen platform gets the page's title, description and link. */
public class WebShareDialog extends ShareCommodityDialog {

    public WebShareDialog(String title, String des, String imageUrl, String link, Activity activity) {
        // The lambda receives the chosen platform and the dialog itself; dismissing first closes
        // the panel whatever the share's outcome.
        super(activity, new ArrayList<>(), (media, dialog) -> {
            dialog.dismiss();
            // For title "A", des "B" and link "L" the text is "A\nB\nL"; a null part appears as
            // the word "null", by Java string concatenation.
            new ShareAction(activity)
                    .setPlatform(media)
                    .withText(title + "\n" + des + "\n" + link)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // Only a failed share tells the user; a finished or cancelled share
                            // stays silent.
                            ToastUtil.show(MainApplication.instance.getString(R.string.share_defeated));
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }
                    })
                    .share();
        });
    }
}
