package com.app.bfb.base.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView holder that finds its views once, when created, and binds one item. */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        findViews(itemView);
    }

    public abstract void findViews(View itemView);

    public abstract void bind(int position, T item);
}
