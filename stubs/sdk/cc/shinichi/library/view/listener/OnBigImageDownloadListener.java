// Stand-in for the cc.shinichi image-preview library's OnBigImageDownloadListener (the preview's download button).
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnBigImageDownloadListener {
    void onClick(View view, int position);

    void onPermissionsRequest(boolean granted);
}
