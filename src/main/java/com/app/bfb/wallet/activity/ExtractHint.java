/*
 * Result screen for a withdrawal request, driven entirely by intent extras. It can be opened
 * plainly with start, or with startForResult, which also passes a title and the request code. A
 * missing or failed result switches to the failure image and texts; a non-empty title replaces the
 * default title and hides the record link. Back and confirm both finish the screen, returning
 * RESULT_OK only when a non-zero request code came in the extras; the record link opens the record
 * screen on top.
 */
package com.app.bfb.wallet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;

import unnamed.ActivityUtils2;

public class ExtractHint extends BaseActivity {

    /**
     * Values for the result extra; only RESULT_FAILED changes the views, and any other value keeps
     * the layout's own success content.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private String title;
    private int requestCode;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.stateTv)
    TextView stateTv;

    @BindView(R.id.hint)
    TextView hint;

    @BindView(R.id.extractRecord)
    TextView tvExtractRecord;

    /**
     * Passes no title or request code, so requestCode later reads 0 and back or confirm just
     * finish without a result.
     */
    public static void start(Context context, int result) {
        Intent starter = new Intent(context, ExtractHint.class);
        starter.putExtra("result", result);
        context.startActivity(starter);
    }

    /**
     * The request code is also put in the extras because the started activity cannot read it
     * otherwise; passing 0 makes the screen behave as if opened with start.
     */
    public static void startForResult(Activity activity,int result,String title,int requestCode) {
        Intent starter = new Intent(activity, ExtractHint.class);
        starter.putExtra("result", result);
        starter.putExtra("title", title);
        starter.putExtra("requestCode", requestCode);
        activity.startActivityForResult(starter,requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window style is applied before super.onCreate and setContentView, so it is in place
        // before the content view is set.
        ActivityUtils2.applyWindowStyle(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.extract_hint);
        ButterKnife.bind(this);

        ActivityUtils2.setStatusBarMode(this,true);
        View statusBar = ActivityUtils2.getStatusBarView(getWindow().getDecorView());
        if (statusBar != null) {
            // The two-argument getColor exists only from API 23; there the bar is white, while
            // older versions use the one-argument form and a black bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // 设置背景颜色
                statusBar.setBackgroundColor(getResources().getColor(R.color._ffffff , null));
            }else {
                // 设置背景颜色
                statusBar.setBackgroundColor(getResources().getColor(R.color._000000));
            }
        }

        updateViews();
    }

    private void updateViews() {
        Intent intent = getIntent();
        // A missing result extra defaults to RESULT_FAILED, so a caller that forgets it gets the
        // failure screen.
        int result = intent.getIntExtra("result", RESULT_FAILED);
        if (result == RESULT_FAILED) {
            img.setImageResource(R.mipmap.img_extract_defeated);
            stateTv.setText("提现申请失败");
            hint.setText("请稍后重试");
        }
        requestCode = intent.getIntExtra("requestCode",0);
        title = intent.getStringExtra("title");
        // A null or empty title shows the default withdrawal title and keeps the record link; any
        // other title is shown and the link is hidden.
        if (TextUtils.isEmpty(title)){
            titleText.setText("提现");
        }else {
            titleText.setText(title);
            tvExtractRecord.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.back_btn, R.id.confirm, R.id.extractRecord})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // RESULT_OK here is Android's Activity constant, not this class's RESULT_SUCCESS;
                // the back and confirm branches do the same thing.
                if (requestCode != 0){
                    setResult(RESULT_OK);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.confirm:
                if (requestCode != 0){
                    setResult(RESULT_OK);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.extractRecord:
                // Opens the record screen on top; this screen stays in the back stack.
                Intent intent = new Intent();
                intent.setClass(ExtractHint.this, ExtractRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

}
