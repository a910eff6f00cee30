package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.bfb.order.entities.OrderItemBean;

/**
 * Fills an order row's texts from its item. Lists that reuse the order row for other records
 * (SettleItemPresenter) change the status names.
 */
public class OrderItemPresenter {

    public void showStatus(TextView statusView, OrderItemBean item) {
        statusView.setText(statusText(item.status));
    }

    /** 1 paid, 2 invalid (refunded), 3 settled. */
    protected String statusText(int status) {
        switch (status) {
            case 1:
                return "已付款";
            case 2:
                return "已失效";
            case 3:
                return "已结算";
            default:
                return "";
        }
    }

    public void showCommission(TextView commissionView, OrderItemBean item) {
        commissionView.setText(String.format("¥%s", MoneyFormatter.format(item.commission)));
    }

    /** The reason an order lost its commission; hidden when there is none. */
    public void showReason(TextView refundReasonView, OrderItemBean item) {
        if (TextUtils.isEmpty(item.reason)) {
            refundReasonView.setVisibility(View.GONE);
        } else {
            refundReasonView.setVisibility(View.VISIBLE);
            refundReasonView.setText(String.format("原因：%s", item.reason));
        }
    }
}
