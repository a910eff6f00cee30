/*
 * Lays out the adapter's views as a square grid three columns wide. setAdapter subscribes to the
 * adapter, and each change removes and re-adds every view. onMeasure sizes the cells from the
 * width, and onLayout places them row by row.
 */
package com.app.bfb.share.widget.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Square cells, three to a row, one per adapter item; every data change rebuilds the cells from
 * the adapter's getView.
 */
public class NineGridLayout extends ViewGroup {
    private static final int COLUMNS = 3;

    private BaseAdapter adapter;
    private final int gap;
    /**
     * Registered only on the current adapter; setAdapter moves it when the adapter changes.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, for example 12 px at density 3.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is given no view to reuse, so each cell comes fresh from the adapter.
            addView(adapter.getView(i, null, this));
        }
    }

    private int cellSize(int width) {
        // Width minus padding and two gaps, split in three: 1080 px wide with no padding and a gap
        // of 12 gives 352. Math.max keeps the result at 0 when padding and gaps exceed the width.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rounds up: 7 cells give 3 rows, and 0 cells give 0.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Three rows of 352 with a gap of 12 measure 3*352+2*12 = 1080, before vertical padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            // With the numbers above, cell 4 lands in column 1, row 1, so its left and top are
            // both padding + 364.
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
