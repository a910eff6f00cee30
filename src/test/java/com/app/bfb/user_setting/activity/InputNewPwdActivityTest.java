/*
 * Robolectric tests of the new-password screen, run against a local app server with a seeded user
 * logged in before each test. Each test opens the screen through open with a verification token,
 * types a password and clicks confirm. It then checks the result code, the session, the latest
 * toast or the inline error view. Checks that wait on a server reply poll with
 * TestSupport.waitFor, while checks made on the screen alone only drain the main looper.
 */
package com.app.bfb.user_setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
public class InputNewPwdActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server instance.
     */
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
        // A logged-in session is needed so the success case can show that a reset ends it, and the
        // refused case can show that it is kept.
        TestSupport.login("t1001-5f2a9c", "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() drives the activity through create, start and resume, with the mobile and the token
     * given as intent extras before the screen reads any input.
     */
    private static InputNewPwdActivity open(String token) {
        Intent intent = new Intent(MainApplication.instance, InputNewPwdActivity.class)
                .putExtra("mobile", "13800138000").putExtra("token", token);
        return Robolectric.buildActivity(InputNewPwdActivity.class, intent).setup().get();
    }

    @Test
    public void aNewPasswordLogsOutAndReturnsOk() {
        InputNewPwdActivity activity = open("v13800138000");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("lan 2026");

        // The reset reply arrives asynchronously, and the screen finishes only on success, so the
        // test waits for isFinishing instead of idling the looper.
        activity.findViewById(R.id.tv_confirm).performClick();
        TestSupport.waitFor(activity::isFinishing);

        // On success the screen returns RESULT_OK, the session is logged out and a toast confirms
        // the change.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(UserSession.isLoggedIn());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // the verification was used up on the server
        InputNewPwdActivity again = open("v13800138000");
        ((EditText) again.findViewById(R.id.et_pwd)).setText("lan2027");
        // The token accepted a moment ago is now refused with the same message the wrong-token
        // test gets.
        again.findViewById(R.id.tv_confirm).performClick();
        TextView error = again.findViewById(R.id.tv_error_msg);
        // The error view becomes visible only after the server replies, so visibility is the
        // condition to wait on.
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证已失效，请重新获取验证码", error.getText().toString());
    }

    @Test
    public void aRefusedResetShowsTheServersMessageInline() {
        InputNewPwdActivity activity = open("v-wrong");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("lan2026");

        activity.findViewById(R.id.tv_confirm).performClick();
        TextView error = activity.findViewById(R.id.tv_error_msg);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("验证已失效，请重新获取验证码", error.getText().toString());
        // A refused reset leaves the screen open and the session untouched.
        assertFalse(activity.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void passwordsOutsideTheRuleAreStoppedOnTheScreen() {
        InputNewPwdActivity activity = open("v13800138000");
        EditText pwd = activity.findViewById(R.id.et_pwd);
        TextView error = activity.findViewById(R.id.tv_error_msg);

        // Five characters is under the six-character minimum in the rule text, so confirm stays
        // disabled and no request can be sent.
        pwd.setText("abc12");
        assertFalse(activity.findViewById(R.id.tv_confirm).isEnabled());

        // Eight digits are long enough to enable confirm, but digits alone break the letters rule.
        // The check runs on the screen, so idling the main looper is enough.
        pwd.setText("12345678");
        activity.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入6~20位纯字母/字母和数字组合", error.getText().toString());

        // Six characters enable confirm again, but the symbol breaks the rule, so the same inline
        // message shows and the screen stays open.
        pwd.setText("abc12!");
        assertTrue(activity.findViewById(R.id.tv_confirm).isEnabled());
        activity.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请输入6~20位纯字母/字母和数字组合", error.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
