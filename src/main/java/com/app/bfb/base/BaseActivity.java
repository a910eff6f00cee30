package com.app.bfb.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.bfb.R;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Base of the app's screens: a ready loading HUD and the shared title bar (ids back_btn and
 * title_text in the screen's layout).
 */
public class BaseActivity extends AppCompatActivity {
    public KProgressHUD loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = KProgressHUD.create(this).setCancellable(false);
    }

    /**
     * Call after setContentView. backCloses: the title bar's back button finishes the screen
     * (screens that pass false handle back_btn themselves). The two last flags are passed false
     * by every caller; what true would add is not visible.
     */
    public void initTitleBar(boolean backCloses, String title, boolean flag3, boolean flag4) {
        TextView titleText = findViewById(R.id.title_text);
        if (titleText != null) {
            titleText.setText(title);
        }
        View back = findViewById(R.id.back_btn);
        if (backCloses && back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    /** The whole screen is one text: pages whose layout is not written yet show their title so. */
    protected void showTitle(String text) {
        TextView title = new TextView(this);
        title.setText(text);
        setContentView(title);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
