// Stand-in for the cc.shinichi image-preview library's OnBigImageLongClickListener (a long press on a previewed image).
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnBigImageLongClickListener {
    boolean onLongClick(String url, View view, int position);
}
