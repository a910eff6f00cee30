/*
 * Feeds settlement entries to a RecyclerView, showing each in the order-list item layout. Each
 * holder reuses the order list item holder but swaps in a settlement presenter, and the click
 * listener is handed to each holder as it is created.
 */
package com.app.bfb.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bfb.R;
import com.app.bfb.order.adapter.OrderListItemViewHolder;
import com.app.bfb.wallet.entities.SettleDetailsItemInfo;

import java.util.List;

import unnamed.BaseListener;
import unnamed.SettleItemPresenter;

/**
 * 简述：搜索账单详情数据适配器
 */
public class SearchSettlementDetailAdapter extends RecyclerView.Adapter<SearchSettlementDetailAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, so its later contents are what gets counted and
     * bound.
     */
    private final List<SettleDetailsItemInfo> items;
    protected BaseListener<SettleDetailsItemInfo> onItemClickListener;

    public SearchSettlementDetailAdapter(List<SettleDetailsItemInfo> items) {
        this.items = items;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_order, parent, false));
        // The listener is read once, when the holder is created, so setOnItemClickListener must be
        // called before rows are built; a later call reaches only holders created after it.
        viewHolder.setOnItemClickListener(onItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(BaseListener<SettleDetailsItemInfo> listener) {
        onItemClickListener = listener;
    }

    public static class ViewHolder extends OrderListItemViewHolder<SettleDetailsItemInfo> {
        public ViewHolder(View itemView) {
            super(itemView);
            // Replaces the presenter the base holder uses to fill its views, so entries are shown
            // with settlement rules instead of order rules.
            itemPresenter = new SettleItemPresenter();
        }
    }
}
