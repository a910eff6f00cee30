/*
 * Checks the screen that offers withdrawal methods, against a fresh local AppServer for each test.
 * One test reaches it the way a user does: from WithdrawDeposit, with an amount the server answers
 * by asking for a choice. It then follows the online option through to the result screen and the
 * server balance. The other tests open the screen directly through open and check the second
 * option and the offline description dialog. click and text come from WithdrawDepositTest, so
 * every click idles the main looper.
 */
package com.app.bfb.wallet.activity;

import static com.app.bfb.wallet.activity.WithdrawDepositTest.click;
import static com.app.bfb.wallet.activity.WithdrawDepositTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.wallet.widget.dialog.OffLineCashDesDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawDepositChoiceActivityTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WithdrawDepositChoiceActivity open(String money) {
        // Logs in as the user of WithdrawDepositTest.TOKEN, then launches through start so the
        // amount travels as the real intent extra.
        TestSupport.login(WithdrawDepositTest.TOKEN, "1002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WithdrawDepositChoiceActivity.start(host, money);
        return Robolectric.buildActivity(WithdrawDepositChoiceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void serverAskingForAChoiceLeadsToOnlineWithdrawal() throws Exception {
        // User 1003 is the account this server answers with a choice. Its server balance is 5000,
        // so taking 3500 here leaves 1500.00.
        WithdrawDeposit withdraw = WithdrawDepositTest.open("t1003-c7d210", "1003", "5000");
        ((TextView) withdraw.findViewById(R.id.extractMoney)).setText("3500");
        click(withdraw, R.id.extract);
        TestSupport.waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);

        WithdrawDepositChoiceActivity activity = Robolectric.buildActivity(WithdrawDepositChoiceActivity.class,
                shadowOf(withdraw).getNextStartedActivity()).setup().get();
        // The amount typed on the previous screen is passed along and shown with a currency sign.
        assertEquals("¥3500", text(activity, R.id.tv_drawMoney));
        click(activity, R.id.extract);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent hint = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtractHint.class.getName(), hint.getComponent().getClassName());
        // The choice screen hands its own title to the result screen through the title extra.
        assertEquals("提现方式选择", hint.getStringExtra("title"));
        // 5000 minus 3500: the withdrawal is already booked on the server by the time the result
        // screen is started.
        assertEquals("1500.00", WithdrawDepositTest.serverBalance(server, "t1003-c7d210"));
        // Feeding RESULT_OK back from the result screen makes the choice screen finish with
        // RESULT_OK as well.
        shadowOf(activity).receiveResult(hint, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void optionTwoOpensCustomerServiceInWeChat() {
        WithdrawDepositChoiceActivity activity = open("100");
        // Choosing the second option ticks its checkbox and relabels the submit button, which then
        // contacts customer service instead of withdrawing.
        click(activity, R.id.cc_layout2);
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_agreement2)).isChecked());
        assertEquals("联系客服", text(activity, R.id.extract));
        click(activity, R.id.extract);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineDescriptionShowsTheConfiguredPage() {
        WithdrawDepositChoiceActivity activity = open("100");
        click(activity, R.id.tv_see_des);
        // The dialog appears only after an asynchronous step, hence the wait rather than an
        // immediate lookup.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OffLineCashDesDialog);

        ViewGroup box = ShadowDialog.getLatestDialog().findViewById(R.id.webView1);
        // The description page URL is the server address plus a path, with the login token and its
        // Bearer prefix as an unencoded query parameter.
        assertEquals(server.address() + "/h5/offline_withdrawal?token=Bearer " + WithdrawDepositTest.TOKEN,
                shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl());
    }
}
