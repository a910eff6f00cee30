package com.app.bfb.order.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.base.widget.BaseViewHolder;
import com.app.bfb.order.entities.OrderItemBean;

import unnamed.BaseListener;
import unnamed.OrderItemPresenter;

/**
 * Holder of the order row (layout_item_order). It shows the title and settle time; its presenter
 * fills the other texts; lists that reuse the row put their own presenter in itemPresenter. A tap
 * on the row goes to the item listener.
 */
public class OrderListItemViewHolder<T extends OrderItemBean> extends BaseViewHolder<T> {
    protected OrderItemPresenter itemPresenter = new OrderItemPresenter();
    protected View contentView;
    protected TextView titleView;
    protected TextView statusView;
    protected TextView settleTimeView;
    protected TextView commissionView;
    protected TextView reasonView;
    protected T itemData;
    protected int itemPosition;
    private BaseListener<T> onItemClickListener;

    public OrderListItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(itemPosition, itemData);
            }
        });
    }

    @Override
    public void findViews(View itemView) {
        contentView = itemView.findViewById(R.id.ll_content);
        titleView = itemView.findViewById(R.id.tv_title);
        statusView = itemView.findViewById(R.id.tv_status);
        settleTimeView = itemView.findViewById(R.id.tv_settle_time);
        commissionView = itemView.findViewById(R.id.tv_commission);
        reasonView = itemView.findViewById(R.id.tv_reason);
    }

    @Override
    public void bind(int position, T item) {
        itemPosition = position;
        itemData = item;
        titleView.setText(item.goodsTitle);
        itemPresenter.showStatus(statusView, item);
        // INVISIBLE keeps the time's space, as in the settlement list's plain rows.
        if (TextUtils.isEmpty(item.settleTime)) {
            settleTimeView.setVisibility(View.INVISIBLE);
        } else {
            settleTimeView.setVisibility(View.VISIBLE);
            settleTimeView.setText(String.format("结算时间：%s", item.settleTime));
        }
        itemPresenter.showCommission(commissionView, item);
        itemPresenter.showReason(reasonView, item);
    }

    /** Stored, not installed on contentView, which subclasses may give their own click. */
    public void setOnItemClickListener(BaseListener<T> listener) {
        onItemClickListener = listener;
    }
}
