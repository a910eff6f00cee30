/*
 * Robolectric tests of the nickname screen against a local app server with a seeded user logged
 * in. A Refreshes subscriber on the default EventBus counts RefreshEvents posted during a test.
 * serverNickName reads the stored nickname back through the app's own ApiClient call, so each test
 * can check what the server kept and not only what the screen showed.
 */
package com.app.bfb.user_setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.user_setting.entities.UsersInfoReal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import appserver.AppServer;
import unnamed.ApiClient;
import unnamed.HttpCallback;
import unnamed.RefreshEvent;

@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {
    private AppServer server;
    /**
     * JUnit builds a new test instance for each test, so the count starts at zero every time. The
     * instance is registered in setUp and unregistered in tearDown because the default bus is
     * shared by the whole process.
     */
    private final Refreshes refreshes = new Refreshes();

    public static class Refreshes {
        public int count;

        @Subscribe
        public void onRefresh(RefreshEvent event) {
            count++;
        }
    }

    @Before
    public void setUp() {
        server = AppServer.start();
        TestSupport.login("t1001-5f2a9c", "1001");
        EventBus.getDefault().register(refreshes);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(refreshes);
        server.stop();
    }

    private static String serverNickName() {
        // The one-element array lets the anonymous callback pass its result out, since captured
        // locals must be effectively final. The waitFor below polls until onSuccess has filled it.
        String[] out = new String[1];
        // Only the nickName field is requested.
        ApiClient.getInstance().getUserInfo(Collections.singletonMap("fields", "nickName"), new HttpCallback<BasicInfo<UsersInfoReal>>() {
            @Override
            public void onSuccess(BasicInfo<UsersInfoReal> result) {
                out[0] = result.data.nickName;
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        TestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void submitChangesTheNicknameOnTheServerAndCloses() {
        ModifyNickNameActivity activity = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_nick_name);
        Button submit = activity.findViewById(R.id.btn_submit);
        // The submit button is disabled while the field is empty.
        assertFalse(submit.isEnabled());

        // The name is typed with surrounding spaces, and the server check further down expects it
        // without them.
        name.setText("  蓝天  ");
        assertTrue(submit.isEnabled());
        submit.performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change posts exactly one RefreshEvent.
        assertEquals(1, refreshes.count);
        assertEquals("蓝天", serverNickName());
    }

    @Test
    public void aBlankNicknameIsRefusedAndTheScreenStays() {
        ModifyNickNameActivity activity = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_nick_name);
        Button submit = activity.findViewById(R.id.btn_submit);

        // Whitespace alone is refused with a toast. The screen stays open and the server keeps the
        // seeded nickname.
        name.setText("   ");
        submit.performClick();
        TestSupport.waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("小蓝", serverNickName());
        // Clearing the field disables the button again.
        name.setText("");
        assertFalse(submit.isEnabled());
    }
}
