package com.app.bfb.user_setting.widget.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that reports its value together with the thumb centre's x (in the parent's
 * coordinates), so a label can be placed over the thumb.
 */
public class CustomSeekBar extends SeekBar {

    public interface OnCustomSeekBarValueChangeListener {
        void onValueChange(int curValue, int thumbX);
    }

    private OnCustomSeekBarValueChangeListener valueChangeListener;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCustomSeekBarValueChangeListener(OnCustomSeekBarValueChangeListener listener) {
        valueChangeListener = listener;
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                notifyValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumb position depends on the width, so it is reported again once it is known.
        notifyValue();
    }

    private void notifyValue() {
        if (valueChangeListener == null) {
            return;
        }
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = getLeft() + getPaddingLeft() + (getMax() > 0 ? track * getProgress() / getMax() : 0);
        valueChangeListener.onValueChange(getProgress(), x);
    }
}
