/*
 * Drives the withdrawal screen against a fresh local AppServer for each test, launched through
 * WithdrawDeposit.launch after TestSupport.login sets the session. The balance the screen shows
 * comes from the launch argument, while serverBalance reads what the server itself holds.
 * Comparing the two lets each test tell a local refusal from a booked withdrawal. Depending on the
 * account, a submit ends on the result screen, the choice screen, a signing dialog or a server
 * error toast. The static open, click, text and serverBalance helpers are shared with the other
 * wallet tests in this package.
 */
package com.app.bfb.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.MainApplication;
import com.app.bfb.wallet.widget.dialog.CashNewSignDialog;
import com.app.bfb.web_view.RealNameAuthWebV2Activity;
import com.app.bfb.web_view.WebViewActivity;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import appserver.AppServer;
import unnamed.RefreshEvent;

@RunWith(RobolectricTestRunner.class)
public class WithdrawDepositTest {
    /**
     * Session token of user 1002 in the test server's data. WithdrawDepositChoiceActivityTest uses
     * it too.
     */
    static final String TOKEN = "t1002-8be41d";
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen the way its launch() does, for the logged-in user of that token. */
    static WithdrawDeposit open(String token, String userId, String balance) {
        TestSupport.login(token, userId);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The account and name arguments are shown as given. balance is a plain decimal string
        // that the screen reformats to two places, so 1280.5 shows as 1280.50.
        WithdrawDeposit.launch(host, "139****9000", "王小明", balance);
        // The screen is built from the intent that launch fired, so its extras are read exactly as
        // in the app.
        return Robolectric.buildActivity(WithdrawDeposit.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static void click(Activity activity, int id) {
        // Idling the main looper after the click runs whatever the click posted, such as toasts
        // and started activities, before the caller asserts.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user's balance as the server holds it. */
    static String serverBalance(AppServer server, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.address() + "/api/getUserInfo").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // setDoOutput makes this a POST with a form body. The token goes in the same Bearer form
        // that the app's page URLs carry.
        c.setDoOutput(true);
        c.getOutputStream().write("fields=withdraw_money".getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request. HttpURLConnection throws on an error status,
        // so a failed lookup fails the test instead of yielding a balance.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The value is read from data.withdraw_money as a string, so it compares directly against
        // formatted text such as 1280.50.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("withdraw_money").getAsString();
    }

    @Test
    public void showsAccountServerExplanationAndRecordsLink() {
        WithdrawDeposit activity = open(TOKEN, "1002", "1280.5");
        // The explanation text arrives from the server after the screen opens. The test waits for
        // a phrase from it before reading any field.
        TestSupport.waitFor(() -> text(activity, R.id.explain).contains("每天可提现一次"));

        assertEquals("提现", text(activity, R.id.title_text));
        assertEquals("139****9000", text(activity, R.id.alipay));
        assertEquals("王小明", text(activity, R.id.realName));
        assertEquals("1280.50", text(activity, R.id.money));
        // Only the first line of the explanation is checked.
        assertEquals("1. 每天可提现一次，单次1-28999元。", text(activity, R.id.explain).split("\n")[0]);
        click(activity, R.id.extractRecord);
        assertEquals(ExtractRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // customerType is global state. It is set only around this second open, which then hides
        // the records link, and is reset straight away so later tests see 0.
        MainApplication.customerType = 1;
        WithdrawDeposit other = open(TOKEN, "1002", "1280.5");
        MainApplication.customerType = 0;
        assertEquals(View.GONE, other.findViewById(R.id.extractRecord).getVisibility());
    }

    @Test
    public void ruleOpensTheConfiguredPageWithTheToken() {
        WithdrawDeposit activity = open(TOKEN, "1002", "1280.5");
        click(activity, R.id.iv_rule);
        // The rule page opens after an asynchronous step, so the test waits for the intent before
        // consuming it. The URL then proves it points at this test's server with the token
        // attached.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.address() + "/h5/withdraw_rule?token=Bearer " + TOKEN, page.getStringExtra("url"));
    }

    @Test
    public void amountFieldTakesMoneyOnlyUpToTheBalance() {
        WithdrawDeposit activity = open(TOKEN, "1002", "1280.5");
        TextView amount = activity.findViewById(R.id.extractMoney);
        // Appending 45 to 12.3 would give three decimals, so it is dropped whole, and a letter is
        // dropped too. The text therefore stays 12.3, while a single 4 is kept, giving 12.34.
        amount.setText("12.3");
        amount.append("45");
        amount.append("a");
        assertEquals("12.3", amount.getText().toString());
        amount.append("4");
        assertEquals("12.34", amount.getText().toString());
        // With the balance at 1280.5, appending 1 to 1280 would make 12801, which is above the
        // balance, so the field keeps 1280.
        amount.setText("1280");
        amount.append("1");
        assertEquals("1280", amount.getText().toString());
    }

    @Test
    public void emptyOrZeroAmountIsNotSent() throws Exception {
        WithdrawDeposit activity = open(TOKEN, "1002", "1280.5");
        TextView amount = activity.findViewById(R.id.extractMoney);
        // Setting 5 first makes the clearing a real change of text, after which the submit button
        // is disabled.
        amount.setText("5");
        amount.setText("");
        assertFalse(activity.findViewById(R.id.extract).isEnabled());

        // 0.5 is refused on the screen with a toast. The unchanged server balance shows that
        // nothing was booked.
        amount.setText("0.5");
        click(activity, R.id.extract);
        assertEquals("请填写正确的申请金额", ShadowToast.getTextOfLatestToast());
        assertEquals("1280.50", serverBalance(server, TOKEN));
    }

    @Test
    public void allThenSubmitWithdrawsTheBalanceAndShowsSuccess() throws Exception {
        WithdrawDeposit activity = open(TOKEN, "1002", "1280.5");
        // The all button copies the displayed balance into the field with two decimals.
        click(activity, R.id.allTv);
        assertEquals("1280.50", text(activity, R.id.extractMoney));
        click(activity, R.id.extract);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent hint = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtractHint.class.getName(), hint.getComponent().getClassName());
        assertEquals(ExtractHint.RESULT_SUCCESS, hint.getIntExtra("result", 0));
        // The whole 1280.50 is booked, leaving 0.00 on the server.
        assertEquals("0.00", serverBalance(server, TOKEN));
    }

    @Test
    public void overBalanceIsRefusedWithTheServersMessage() throws Exception {
        // The launch balance of 2000 lets 1500 through the field's limit, but the server holds
        // only 1280.50. The refusal and its message therefore come from the server, and nothing is
        // booked.
        WithdrawDeposit activity = open(TOKEN, "1002", "2000");
        ((TextView) activity.findViewById(R.id.extractMoney)).setText("1500");
        click(activity, R.id.extract);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("可提现余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("1280.50", serverBalance(server, TOKEN));
    }

    @Test
    public void theChoiceScreensRefreshBringsTheServersBalance() {
        // Launched with 6000 while the server holds 5000 for this user, so the refresh below has
        // to replace the launch value.
        WithdrawDeposit activity = open("t1003-c7d210", "1003", "6000");
        ((TextView) activity.findViewById(R.id.extractMoney)).setText("3500");
        click(activity, R.id.extract);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WithdrawDepositChoiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // as the choice screen does once its withdrawal is through
        EventBus.getDefault().post(new RefreshEvent());
        // The balance reloads asynchronously. 5000.00 is the server's figure, not the 6000 from
        // the launch, and allTv then uses the reloaded value.
        TestSupport.waitFor(() -> text(activity, R.id.money).equals("5000.00"));
        assertEquals("5000.00", text(activity, R.id.money));
        click(activity, R.id.allTv);
        assertEquals("5000.00", text(activity, R.id.extractMoney));
    }

    @Test
    public void newAgreementIsSignedThenRealNamePageOpens() {
        // User 1001 is answered with the signing dialog instead of a withdrawal, and the dialog is
        // shown asynchronously.
        WithdrawDeposit activity = open("t1001-5f2a9c", "1001", "350");
        ((TextView) activity.findViewById(R.id.extractMoney)).setText("100");
        click(activity, R.id.extract);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CashNewSignDialog);

        CashNewSignDialog dialog = (CashNewSignDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_sub_title);
        assertEquals("提现前请阅读并签署《共享经济合作伙伴协议》和《个人信息授权书》", message.getText().toString());
        assertEquals("同意并签署", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        // The message carries clickable spans for the agreements. The second span opens the
        // privacy page with the token in its URL.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[1].onClick(message);
        assertEquals(server.address() + "/h5/agreement_privacy?token=Bearer t1001-5f2a9c",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Confirming ends, after an asynchronous step, on the real-name web page, again with the
        // token in its URL.
        dialog.findViewById(R.id.tv_confirm).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealNameAuthWebV2Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.address() + "/h5/real_name?token=Bearer t1001-5f2a9c", page.getStringExtra("url"));
    }
}
