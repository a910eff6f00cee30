package unnamed;

/** Order-row texts for settlement records: the status names are settlement states. */
public class SettleItemPresenter extends OrderItemPresenter {

    /** 0 pending, 1 settled, 2 invalid (the order was refunded). */
    @Override
    protected String statusText(int status) {
        switch (status) {
            case 0:
                return "待结算";
            case 1:
                return "已结算";
            case 2:
                return "已失效";
            default:
                return "";
        }
    }
}
