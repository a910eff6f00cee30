/*
 * Widens a view's touchable area by setting a TouchDelegate on its parent.
 */
package unnamed;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchAreaUtil {
    /** Grows the view's touch area by the given pixels on each side, without changing its layout. */
    public static void expand(final View view, final int left, final int right, final int top, final int bottom) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after layout has placed the view; an unlaid view gives an
        // empty rect.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.right += right;
                bounds.top -= top;
                bounds.bottom += bottom;
                // A parent holds one delegate, so expanding a second child of the same parent
                // replaces the first child's.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
