/*
 * Holds the views of the activity_main layout, each looked up once when the layout is inflated.
 */
package com.app.bfb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.bfb.R;

/** View binding of layout activity_main. */
public final class ActivityMainBinding {
    public final View root;
    public final View imgBack;
    public final LinearLayout tabBar;
    public final FrameLayout tabContent;

    private ActivityMainBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so these fields can be null.
        imgBack = root.findViewById(R.id.img_back);
        tabBar = root.findViewById(R.id.tab_bar);
        tabContent = root.findViewById(R.id.tab_content);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's XML layout params take effect only once it is
        // attached, for example by setContentView.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return root;
    }
}
