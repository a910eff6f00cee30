/*
 * Binds SettlementDetailListAdapter and SearchSettlementDetailAdapter to a real RecyclerView in a
 * Robolectric activity and reads the bound rows back. The item helper builds entries that differ
 * only in type, status, title, time and reason. The tests check the text of each row and which
 * taps reach the listeners.
 */
package com.app.bfb.wallet.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bfb.R;
import com.app.bfb.wallet.entities.SettleDetailsItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettlementDetailListAdapterTest {

    private static SettleDetailsItemInfo item(int type, int status, String title, String settleTime, String reason) {
        SettleDetailsItemInfo item = new SettleDetailsItemInfo();
        item.type = type;
        item.status = status;
        item.goodsTitle = title;
        item.settleTime = settleTime;
        item.reason = reason;
        // Fixed so that every row shows the same commission, formatted as ¥4.90.
        item.commission = "4.9";
        return item;
    }

    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its rows.
        // Without this step it would have no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt works as a row index here only because all rows fit on the laid-out screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void settlementListShowsRowsByTypeAndTapsReachTheListener() {
        // The rows cover a type 1 pending item with a reason, a type 1 status 2 item with a refund
        // reason, a type 3 settled item with a time, and a type 0 item with no data.
        List<SettleDetailsItemInfo> items = Arrays.asList(item(1, 0, "纯棉短袖T恤", "", "佣金调整"),
                item(1, 2, "保温杯", "", "订单已退款"), item(3, 1, "邀请奖励", "2026-12-03 09:00", ""), item(0, 0, "", "", ""));
        List<Integer> opened = new ArrayList<>();
        SettlementDetailListAdapter adapter = new SettlementDetailListAdapter(items);
        adapter.setOnItemOperateListener(new SettlementDetailListAdapter.OnItemOperateListener<SettleDetailsItemInfo>() {
            @Override
            public void onItemOperate(int position, SettleDetailsItemInfo item) {
                opened.add(position);
            }

            @Override
            public void onItemClick(int position, SettleDetailsItemInfo item) {
            }
        });
        RecyclerView list = show(adapter);

        assertEquals(4, list.getChildCount());
        assertEquals("待结算", text(list, 0, R.id.tv_status));
        assertEquals("¥4.90", text(list, 0, R.id.tv_commission));
        // The pending row's reason gets a link suffix; the status 2 row's reason does not.
        assertEquals("原因：佣金调整 查看详细>>", text(list, 0, R.id.tv_reason));
        assertEquals("原因：订单已退款", text(list, 1, R.id.tv_reason));
        assertEquals("邀请奖励", text(list, 2, R.id.tv_title));
        assertEquals("已结算", text(list, 2, R.id.tv_status));
        assertEquals("结算时间：2026-12-03 09:00", text(list, 2, R.id.tv_settle_time));
        // A type 0 item is bound to a bare View with no texts.
        assertEquals(View.class, list.getChildAt(3).getClass());
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Only row 0's tap is recorded, through onItemOperate with its position. The status 2
        // row's tap is not recorded, and onItemClick records nothing in this test.
        assertEquals(Arrays.asList(0), opened);
    }

    @Test
    public void searchListTapReachesTheListener() {
        List<SettleDetailsItemInfo> items = Arrays.asList(item(1, 1, "纯棉短袖T恤", "", ""));
        List<SettleDetailsItemInfo> tapped = new ArrayList<>();
        SearchSettlementDetailAdapter adapter = new SearchSettlementDetailAdapter(items);
        adapter.setOnItemClickListener((position, item) -> tapped.add(item));
        RecyclerView list = show(adapter);

        assertEquals("已结算", text(list, 0, R.id.tv_status));
        // An empty reason hides the reason view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_reason).getVisibility());
        list.getChildAt(0).performClick();
        // The search adapter hands the bound item itself to the listener.
        assertEquals(items, tapped);
    }
}
