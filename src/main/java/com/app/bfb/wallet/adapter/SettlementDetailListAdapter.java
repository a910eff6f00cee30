/*
 * Shows settlement entries in a RecyclerView, choosing the row layout from each entry's type
 * field. Type 1 reuses the order list item with a settlement presenter, a custom reason line and a
 * tap action sent to the operate listener. Type 3 uses a simpler row with title, status, settle
 * time and commission. Any other type gets an empty placeholder view. The one operate listener set
 * on the adapter serves as both the base click listener of order-type holders and the receiver of
 * their content taps.
 */
package com.app.bfb.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bfb.R;
import com.app.bfb.base.widget.BaseViewHolder;
import com.app.bfb.order.adapter.OrderListItemViewHolder;
import com.app.bfb.order.entities.OrderItemBean;
import com.app.bfb.wallet.entities.SettleDetailsItemInfo;
import com.blankj.utilcode.util.SpanUtils;

import java.util.List;

import unnamed.BaseListener;
import unnamed.OrderItemPresenter;
import unnamed.SettleItemPresenter;

public class SettlementDetailListAdapter extends RecyclerView.Adapter<BaseViewHolder<SettleDetailsItemInfo>> {
    private final List<SettleDetailsItemInfo> items;
    protected OnItemOperateListener<SettleDetailsItemInfo> operateListener;

    public SettlementDetailListAdapter(List<SettleDetailsItemInfo> items) {
        this.items = items;
    }

    /**
     * Extends BaseListener so one object can be the base click listener and also receive per-item
     * operate calls.
     */
    public interface OnItemOperateListener<T> extends BaseListener<T> {
        void onItemOperate(int position, T item);
    }

    public void setOnItemOperateListener(OnItemOperateListener<SettleDetailsItemInfo> operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type value is the view type itself; onCreateViewHolder gives special
        // handling only to 1 and 3.
        return items.get(position).type;
    }

    @NonNull
    @Override
    public BaseViewHolder<SettleDetailsItemInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 1) {
            OrderTypeViewHolder orderTypeViewHolder = new OrderTypeViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_order, parent, false));
            // The listener is read at creation time, so it must be set before rows are built for
            // the base click handling to see it.
            orderTypeViewHolder.setOnItemClickListener(operateListener);
            return orderTypeViewHolder;
        } else if (viewType == 3) {
            return new RestTypeViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_settlement_detail_list_type_else, parent, false));
        } else {
            // A bare View with no-op bind and findViews, so an entry of any other type occupies a
            // row that shows nothing.
            return new BaseViewHolder<SettleDetailsItemInfo>(new View(context)) {
                @Override
                public void bind(int position, SettleDetailsItemInfo item) {

                }

                @Override
                public void findViews(View itemView) {

                }
            };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<SettleDetailsItemInfo> holder, int position) {
        holder.bind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    public static class RestTypeViewHolder extends BaseViewHolder<SettleDetailsItemInfo> {
        TextView titleView;
        TextView statusView;
        TextView settleTimeView;
        TextView commissionView;
        /**
         * Declared as the order presenter type but built as a settlement presenter, so status and
         * commission follow settlement rules.
         */
        protected OrderItemPresenter helper;

        public RestTypeViewHolder(View itemView) {
            super(itemView);
            helper = new SettleItemPresenter();
        }

        @Override
        public void findViews(View itemView) {
            titleView = itemView.findViewById(R.id.tv_title);
            statusView = itemView.findViewById(R.id.tv_status);
            settleTimeView = itemView.findViewById(R.id.tv_settle_time);
            commissionView = itemView.findViewById(R.id.tv_commission);
        }

        @Override
        public void bind(int position, SettleDetailsItemInfo item) {
            titleView.setText(item.goodsTitle);
            helper.showStatus(statusView, item);
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not a settle
            // time exists.
            if (TextUtils.isEmpty(item.settleTime)) {
                settleTimeView.setVisibility(View.INVISIBLE);
            } else {
                settleTimeView.setVisibility(View.VISIBLE);
                settleTimeView.setText(String.format("结算时间：%s", item.settleTime));
            }
            helper.showCommission(commissionView, item);
        }
    }

    /**
     * An inner (non-static) class, so each tap reads the adapter's current operateListener instead
     * of a copy taken when the holder was built.
     */
    public class OrderTypeViewHolder extends OrderListItemViewHolder<SettleDetailsItemInfo> {
        public OrderTypeViewHolder(View itemView) {
            super(itemView);
            itemPresenter = new SettleItemPresenter() {
                @Override
                public void showReason(TextView refundReasonView, OrderItemBean item) {
                    if (TextUtils.isEmpty(item.reason)) {
                        refundReasonView.setVisibility(View.GONE);
                    } else {
                        refundReasonView.setVisibility(View.VISIBLE);
                        if (item.status != 2) {
                            SpanUtils.with(refundReasonView)
                                    .append(String.format("原因：%s", item.reason))
                                    .append(" 查看详细>>")
                                    .setForegroundColor(ResourcesCompat.getColor(refundReasonView.getResources(), R.color._0083FF, null))
                                    .create();
                        } else {
                            refundReasonView.setText(String.format("原因：%s", item.reason));
                        }
                    }
                }
            };
            // Taps anywhere on the item's content area go through onContentClick.
            contentView.setOnClickListener(this::onContentClick);
        }

        /**
         * Sends the holder's current position and item to the listener; nothing happens if no
         * listener is set.
         */
        private void onContentClick(View view) {
            if (operateListener != null) {
                // items with status 2 do not open
                if (this.itemData.status != 2) {
                    operateListener.onItemOperate(itemPosition, itemData);
                }
            }
        }
    }
}
