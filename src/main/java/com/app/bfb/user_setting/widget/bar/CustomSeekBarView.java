/*
 * Compound view that inflates its own layout, then relays setter calls to a seek bar and three
 * text labels found in it. When the seek bar reports a value change, the value label moves to
 * follow the thumb and shows the value divided by 100, formatted as money. The setters assume the
 * inflated layout provides every id looked up in initViews; only the listener setup and the label
 * update check for null.
 */
package com.app.bfb.user_setting.widget.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bfb.R;

import unnamed.DensityUtils;
import unnamed.MoneyFormatter;

public class CustomSeekBarView extends RelativeLayout {

    private CustomSeekBar seekBar;
    private TextView bgTextView;
    private TextView limitTextView;
    private TextView titleTextView;

    /**
     * Both shorter constructors chain to the three-argument one, so every creation path inflates
     * the layout and looks up the child views.
     */
    public CustomSeekBarView(Context context) {
        this(context, null);
    }

    public CustomSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the children directly, which is what lets initViews
        // find them by id; it must run before initViews.
        LayoutInflater.from(context).inflate(R.layout.item_custom_seekbar, this);

        initViews();
    }

    public void setSeekBarEnabled(Boolean isEnabled) {
        seekBar.setEnabled(isEnabled);
    }

    public void setLimitText(String limitText) {
        limitTextView.setText(limitText);
    }

    public String getLimitText() {
        return String.valueOf(limitTextView.getText());
    }

    /**
     * Width in pixels of the current limit text, measured with the limit label's own paint so font
     * size and typeface match what is drawn.
     */
    public float getTextWidth() {
        return limitTextView.getPaint().measureText(getLimitText());
    }

    public void setSeekBarPadding(int left, int top, int right, int bottom) {
        seekBar.setPadding(left, top, right, bottom);
    }

    public void setTitleText(String titleText) {
        titleTextView.setText(titleText);
    }

    private void initViews() {
        seekBar = findViewById(R.id.progress);
        bgTextView = findViewById(R.id.tv_kh_bg);
        limitTextView = findViewById(R.id.tv_kh_limit);
        titleTextView = findViewById(R.id.tv_kh_title);

        if (seekBar != null) {
            seekBar.setOnCustomSeekBarValueChangeListener(new CustomSeekBar.OnCustomSeekBarValueChangeListener() {
                @Override
                public void onValueChange(int curValue, int thumbX) {
                    // The left margin centres the label on thumbX: thumbX minus half the background's
                    // intrinsic width. For example, thumbX 200 with a 40 px background gives 180. The
                    // background must be set.
                    if (bgTextView != null) {
                        // curValue is taken as hundredths: 1234 becomes 12.34 before formatting.
                        String valueText = MoneyFormatter.format(String.valueOf((float) curValue / 100));
                        ((ViewGroup.MarginLayoutParams) bgTextView.getLayoutParams())
                                .setMargins(thumbX - bgTextView.getBackground().getIntrinsicWidth() / 2, DensityUtils.dp2px(27F), 0, 0);
                        bgTextView.setText(valueText);
                    }
                }
            });
        }
    }

    public void setSeekBarMax(int max) {
        seekBar.setMax(max);
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Hiding sets the thumb's alpha to 0 instead of removing it, so the seek bar keeps its size;
     * mutate gives this thumb its own drawable state so other users of the same drawable keep
     * their alpha. The value label is hidden or shown together with it.
     */
    public void setHideThumb(Boolean isHide) {
        if (isHide) {
            seekBar.getThumb().mutate().setAlpha(0);
            bgTextView.setVisibility(GONE);
        } else {
            seekBar.getThumb().mutate().setAlpha(255);
            bgTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the background of the value label, not of the seek bar; its intrinsic width is what
     * onValueChange halves to centre the label.
     */
    public void setProgressDrawable(Drawable drawable) {
        bgTextView.setBackground(drawable);
    }

}
