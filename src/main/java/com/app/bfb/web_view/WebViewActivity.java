package com.app.bfb.web_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;

/**
 * The in-app web page: a title bar (back, close, the page's title) over a WebViewFragment, which
 * loads the "url" extra ("id": the goods the page shows, if any).
 */
public class WebViewActivity extends BaseActivity {
    public ImageView imgClose;
    public TextView titleText;
    private WebViewFragment fragment;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Activity activity, String url, String commodityId) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", commodityId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        imgClose = findViewById(R.id.img_close);
        titleText = findViewById(R.id.title_text);
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        imgClose.setOnClickListener(v -> finish());
        // Added now: the fragment's page bridge registers for activity results, which must
        // happen before the screen is started.
        fragment = new WebViewFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.web_container, fragment).commitNow();
    }

    /** Back goes back in the page's history first; then it closes the screen. */
    @Override
    public void onBackPressed() {
        if (fragment.webView != null && fragment.webView.canGoBack()) {
            fragment.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
