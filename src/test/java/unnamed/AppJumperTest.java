/*
 * Runs AppJumper's openers against a local AppServer through the clipboard purchase flow. Each buy
 * puts a goods name on the clipboard, opens BrowseHistory, presses buy in PreciseSeekDialog and
 * confirms the given number of open-app questions. The outcome is read as the next started
 * activity's link or as the latest toast, depending on which packages ClipFlow.install has made
 * present. Two tests call an opener or the one-tap login directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.goods.activity.BrowseHistory;
import com.app.bfb.user_setting.entities.ConfigurationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.fly.verify.VerifyCallback;

import appserver.AppServer;

/** AppJumper's openers: asked first, then the app, the link or the mini program. */
@RunWith(RobolectricTestRunner.class)
public class AppJumperTest {
    private AppServer server;
    private ActivityController<BrowseHistory> page;

    @Before
    public void setUp() {
        // A fresh server per test, stopped in tearDown.
        server = AppServer.start();
        // Clears listeners and activities that earlier tests left behind before logging in.
        ClipFlow.checker();
        TestSupport.login("t1001-5f2a9c", "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Buys the goods the text names from the search dialog and confirms each "open app?" question. */
    private void buy(String text, int confirms) {
        // The page from an earlier buy in the same test is paused and stopped, so only the new
        // page is resumed.
        if (page != null) {
            page.pause().stop();
        }
        page = ClipFlow.open(BrowseHistory.class, text);
        ClipFlow.click(ClipFlow.shown(PreciseSeekDialog.class), R.id.tv_buy);
        // confirms is how many open-app questions the flow must ask. Each question is answered and
        // must close before the next is looked for.
        for (int i = 0; i < confirms; i++) {
            OpenAppConfirmDialog confirm = ClipFlow.shown(OpenAppConfirmDialog.class);
            ClipFlow.clickText(confirm, "打开");
            // ClipFlow.find skips closed dialogs, so waiting here keeps the next shown call from
            // returning this same dialog.
            TestSupport.waitFor(() -> !confirm.isShowing());
        }
    }

    @Test
    public void installedDouyinOpensTheLink() {
        ClipFlow.install("com.ss.android.ugc.aweme");
        // With the package installed and one confirmation, the started activity gets the server's
        // h5 link carrying user 1001 from setUp's login.
        buy("坚果礼盒", 1);

        Intent next = ClipFlow.next();
        assertEquals(server.address() + "/h5/p/9/3550001122?u=1001", next.getDataString());
    }

    @Test
    public void linkNobodyTakesAsksToInstallTheApp() {
        // No package is installed, so each goods ends in a toast asking for an install.
        buy("手机支架", 1);
        ClipFlow.waitToast("请先安装快手");
        buy("家用电热水壶", 1);
        ClipFlow.waitToast("请先安装1688App");
    }

    @Test
    public void vipShopWithoutTheAppFallsBackToTheMiniProgram() {
        // Two questions are confirmed before the install toast appears.
        buy("运动跑鞋", 2);
        ClipFlow.waitToast("请先安装微信");
    }

    @Test
    public void openersGivenTheApplicationOpenAtOnce() {
        // Called with the application context directly; no dialog takes part.
        AppJumper.openXianyu(ClipFlow.app(), "https://market.m.idlefish.example/item?id=1");
        ClipFlow.waitToast("请先安装闲鱼");
        ClipFlow.install("com.eg.android.AlipayGphone");
        AppJumper.openAlipay(ClipFlow.app(), "https://render.alipay.example/p/1");
        assertEquals("https://render.alipay.example/p/1", ClipFlow.next().getDataString());
    }

    @Test
    public void oneTapLoginReportsTheSignInFailure() {
        Activity page = Robolectric.buildActivity(BrowseHistory.class).setup().get();
        // An array lets the anonymous callback set the flag. Asserting right after the call shows
        // the failure is reported before startOneClickLogin returns.
        boolean[] failed = new boolean[1];
        AppJumper.startOneClickLogin(page, AppJumper.MODE_LOGIN, new ConfigurationInfo(), new VerifyCallback() {
            @Override
            public void onComplete(String token) {
            }

            @Override
            public void onFailure(Throwable error) {
                failed[0] = true;
            }
        }, null);
        assertTrue(failed[0]);
    }
}
