package com.app.bfb.web_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;

/**
 * The Taobao authorisation page, opened for a result: its WebViewFragment loads the "url" extra
 * and, when the authorisation landing page loads, sets the result (extra "DATA") and finishes.
 */
public class TbAuthActivity extends BaseActivity {

    public static void start(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(intent(activity, url), requestCode);
    }

    /** The result comes back to the fragment's onActivityResult. */
    public static void start(Fragment fragment, String url, int requestCode) {
        fragment.startActivityForResult(intent(fragment.requireContext(), url), requestCode);
    }

    private static Intent intent(Context context, String url) {
        return new Intent(context, TbAuthActivity.class).putExtra("url", url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initTitleBar(true, "淘宝授权", false, false);
        getSupportFragmentManager().beginTransaction().add(R.id.web_container, new WebViewFragment()).commitNow();
    }
}
