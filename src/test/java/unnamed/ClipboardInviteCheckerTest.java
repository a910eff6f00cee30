/*
 * Runs the clipboard check end to end under Robolectric. Each test starts a local AppServer, then
 * uses ClipFlow to open a page with given text on the clipboard, and checks which dialog or next
 * screen follows. Invite-like text while logged out leads to InviteRegisterDialog, goods text to
 * the precise panel, and other text to the fuzzy panel of PreciseSeekDialog. Many tests judge
 * whether a popup's flow has ended by asking ClipFlow whether the checker's otherTaskQueue is
 * freed. The last test drives a TaskQueue directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.goods.activity.BrowseHistory;
import com.app.bfb.register_login.activity.LoginActivity;
import com.app.bfb.register_login.activity.RegisterActivity;
import com.app.bfb.register_login.widget.dialog.InviteRegisterDialog;
import com.app.bfb.web_view.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** The clipboard popups: the app brought to the foreground with text on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardInviteCheckerTest {
    /**
     * A fresh server for each test, stopped in tearDown; failedSearchFreesTheQueue stops it before
     * opening the page so that the search request fails.
     */
    private AppServer server;
    private ClipboardInviteChecker checker;

    @Before
    public void setUp() {
        server = AppServer.start();
        // Taken from ClipFlow so that the assertions on otherTaskQueue read the checker the flow
        // uses.
        checker = ClipFlow.checker();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void inviteCodeWhileLoggedOutOpensRegistration() {
        ClipFlow.open(BrowseHistory.class, "注册就用我的邀请码：MING1002");
        InviteRegisterDialog dialog = ClipFlow.shown(InviteRegisterDialog.class);
        // Confirming hands the code found in the text on to registration: "MING1002" is taken from
        // "注册就用我的邀请码：MING1002".
        ClipFlow.click(dialog, R.id.tv_invite_confirm);

        Intent next = ClipFlow.next();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MING1002", next.getStringExtra("invite_code"));
        assertFalse(dialog.isShowing());
        assertTrue(ClipFlow.freed(checker.otherTaskQueue));
    }

    @Test
    public void unknownInviteCodeShowsTheMessageAndCancelFreesTheQueue() {
        ClipFlow.open(BrowseHistory.class, "邀请码：ZZZ999");
        InviteRegisterDialog dialog = ClipFlow.shown(InviteRegisterDialog.class);
        ClipFlow.click(dialog, R.id.tv_invite_confirm);
        // An unknown code only shows the server's message: the dialog stays open and the queue
        // stays held until cancel is clicked.
        ClipFlow.waitToast("邀请码不存在，请核对后重试");
        assertTrue(dialog.isShowing());
        assertFalse(ClipFlow.freed(checker.otherTaskQueue));

        ClipFlow.click(dialog, R.id.tv_invite_cancel);
        assertFalse(dialog.isShowing());
        assertTrue(ClipFlow.freed(checker.otherTaskQueue));
    }

    @Test
    public void goodsTextShowsThePrecisePanelAndIsRecorded() {
        ClipFlow.open(BrowseHistory.class, "【纯棉短袖T恤】领券立减10元");
        PreciseSeekDialog dialog = ClipFlow.shown(PreciseSeekDialog.class);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cl_root_precise).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cl_root).getVisibility());
        assertTrue(ClipFlow.text(dialog, R.id.tv_title).contains("纯棉短袖T恤"));
        // The whole clipboard text, brackets and coupon part included, is what must be recorded,
        // not just the title shown in tv_title.
        assertTrue(ApiClient.getInstance().hasSearchRecord("【纯棉短袖T恤】领券立减10元"));
    }

    @Test
    public void otherTextShowsTheFuzzyPanel() {
        ClipFlow.open(BrowseHistory.class, "周末去哪儿玩");
        PreciseSeekDialog dialog = ClipFlow.shown(PreciseSeekDialog.class);

        assertEquals(View.GONE, dialog.findViewById(R.id.cl_root_precise).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cl_root).getVisibility());
        assertEquals("周末去哪儿玩", ClipFlow.text(dialog, R.id.tv_seek_content));
    }

    @Test
    public void authorizationNeededOpensThePinduoduoPageAndTheSecondTimeClearsTheClipboard() {
        // Logged in before the page opens, so this text leads to the authorization page instead of
        // a dialog, and the clipboard is left as it was.
        TestSupport.login("t1001-5f2a9c", "1001");
        ActivityController<BrowseHistory> page = ClipFlow.open(BrowseHistory.class, "抽纸 24包 整箱");
        Intent next = ClipFlow.next();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.address() + "/h5/auth/3", next.getStringExtra("url"));
        assertNull(ClipFlow.find(PreciseSeekDialog.class));
        assertEquals("抽纸 24包 整箱", ClipFlow.clip());

        // Stopping and restarting the page runs the check again; the next() call below takes the
        // intent launched this second time, after which the clipboard is empty.
        page.pause().stop();
        page.start().resume();
        ClipFlow.next();
        assertEquals("", ClipFlow.clip());
    }

    @Test
    public void loginOnTheSamePageShowsTheDialogAgain() {
        // Logged out at first, so the share-gain line is hidden; after login the dialog is
        // replaced by a new one that shows it.
        ActivityController<BrowseHistory> page = ClipFlow.open(BrowseHistory.class, "纯棉短袖T恤");
        PreciseSeekDialog first = ClipFlow.shown(PreciseSeekDialog.class);
        assertEquals(View.GONE, first.findViewById(R.id.tv_share_gain).getVisibility());

        TestSupport.login("t1001-5f2a9c", "1001");
        EventBus.getDefault().post(new LoginStateEvent(true));
        page.pause().resume();
        // Lets delayed main-looper work run before waiting for the second dialog to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.waitFor(() -> ClipFlow.find(PreciseSeekDialog.class) != null && ClipFlow.find(PreciseSeekDialog.class) != first);

        PreciseSeekDialog second = ClipFlow.find(PreciseSeekDialog.class);
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_share_gain).getVisibility());
    }

    @Test
    public void excludedPagesGetNoPopup() throws Exception {
        // LoginActivity gets no popup. The sleep and idle give the check time to run, so the
        // checks below hold after it and not merely before it.
        ClipFlow.open(LoginActivity.class, "纯棉短袖T恤");
        Thread.sleep(300);
        ClipFlow.idle();

        assertNull(ClipFlow.find(PreciseSeekDialog.class));
        assertEquals("纯棉短袖T恤", ClipFlow.clip());
        assertFalse(ClipFlow.freed(checker.otherTaskQueue));
    }

    @Test
    public void failedSearchFreesTheQueue() {
        server.stop();
        ClipFlow.open(BrowseHistory.class, "纯棉短袖T恤");
        TestSupport.waitFor(() -> ClipFlow.freed(checker.otherTaskQueue));
        assertTrue(ClipFlow.freed(checker.otherTaskQueue));
        assertNull(ClipFlow.find(PreciseSeekDialog.class));
    }

    @Test
    public void inviteCodeCountsOnlyWhileLoggedOut() {
        // The same text counts as an invite code while logged out and stops counting once logged
        // in.
        assertTrue(ClipboardInviteChecker.isInviteCode("复制邀请码 LAN1001 注册"));
        assertFalse(ClipboardInviteChecker.isInviteCode("纯棉短袖T恤"));
        TestSupport.login("t1002-8be41d", "1002");
        assertFalse(ClipboardInviteChecker.isInviteCode("复制邀请码 LAN1001 注册"));
    }

    @Test
    public void queueRunsOneTaskAtATimeInSlotOrder() {
        // TaskQueue is an inner class, so it is built from a checker instance.
        ClipboardInviteChecker.TaskQueue queue = checker.new TaskQueue();
        List<Integer> ran = new ArrayList<>();
        // Slot 3 is scheduled before slot 0, and slots 1 and 2 are marked done. The first idle
        // runs only slot 0, and slot 3 runs only after finishCurrent: lower slot first, one task
        // at a time, whatever the order of scheduling.
        for (int slot : new int[]{3, 0}) {
            queue.schedule(slot, new ClipboardInviteChecker.Task() {
                @Override
                public void run() {
                    ran.add(slot);
                }

                @Override
                public void cancel() {
                }
            });
        }
        queue.markDone(1);
        queue.markDone(2);
        ClipFlow.idle();
        assertEquals(List.of(0), ran);

        queue.finishCurrent();
        ClipFlow.idle();
        assertEquals(List.of(0, 3), ran);
    }
}
