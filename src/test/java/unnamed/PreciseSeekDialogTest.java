/*
 * Tests each button of PreciseSeekDialog, reaching the dialog through the same clipboard flow.
 * show() opens BrowseHistory with the given text and returns the dialog, and assertFinished checks
 * that it closed and that the checker's queue was freed. Each clipboard text yields goods whose
 * expected link has its own number after /h5/p/. The u= parameter in each link equals the second
 * argument given to TestSupport.login.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.base.widget.dialog.HintDialogV2;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.goods.activity.BrowseHistory;
import com.app.bfb.goods.activity.CommodityDetail;
import com.app.bfb.goods.activity.SeekCommodityResultActivity;
import com.app.bfb.goods.entities.PreciseSeekInfo;
import com.app.bfb.register_login.activity.StartLoginPage;
import com.app.bfb.share.activity.ShareGoodsActivity;
import com.app.bfb.web_view.WebViewActivity;
import com.app.bfb.web_view.X5NoRewardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;

/** The search dialog's panels: what their buttons do, through the clipboard flow. */
@RunWith(RobolectricTestRunner.class)
public class PreciseSeekDialogTest {
    private AppServer server;
    private ClipboardInviteChecker checker;

    @Before
    public void setUp() {
        server = AppServer.start();
        checker = ClipFlow.checker();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * ClipFlow.shown returns the dialog of the given type that the flow put up.
     */
    private PreciseSeekDialog show(String text) {
        ClipFlow.open(BrowseHistory.class, text);
        return ClipFlow.shown(PreciseSeekDialog.class);
    }

    /**
     * The two conditions these tests treat as a finished flow: the dialog is gone and
     * otherTaskQueue is freed.
     */
    private void assertFinished(PreciseSeekDialog dialog) {
        assertFalse(dialog.isShowing());
        assertTrue(ClipFlow.freed(checker.otherTaskQueue));
    }

    @Test
    public void detailOpensTheScreenOfTheGoodsSource() {
        TestSupport.login("t1001-5f2a9c", "1001");
        PreciseSeekDialog dialog = show("纯棉短袖T恤");
        // With a user logged in, the image leads to the app's own detail screen.
        ClipFlow.click(dialog, R.id.iv_img);

        Intent next = ClipFlow.next();
        assertEquals(CommodityDetail.class.getName(), next.getComponent().getClassName());
        assertFinished(dialog);
    }

    @Test
    public void detailWithoutRewardOpensThePlainPage() {
        // No user is logged in, and these goods open the plain page on a /h5/goods link instead of
        // the detail screen.
        PreciseSeekDialog dialog = show("家用电热水壶");
        ClipFlow.click(dialog, R.id.iv_img);

        Intent next = ClipFlow.next();
        assertEquals(X5NoRewardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.address() + "/h5/goods/p14-5566", next.getStringExtra("url"));
        assertFinished(dialog);
    }

    @Test
    public void buyTaobaoGoodsOpensTheLinkPage() {
        TestSupport.login("t1001-5f2a9c", "1001");
        PreciseSeekDialog dialog = show("纯棉短袖T恤");
        ClipFlow.click(dialog, R.id.tv_buy);

        Intent next = ClipFlow.next();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // Path 1 and u=1001 match the goods and the user logged in above. Buying also empties the
        // clipboard, so the same text does not pop up again.
        assertEquals(server.address() + "/h5/p/1/600123456789?u=1001", next.getStringExtra("url"));
        assertEquals("", ClipFlow.clip());
        assertFinished(dialog);
    }

    @Test
    public void buyJdGoodsWhoseCouponIsGoneAsksAndBuysWithoutIt() {
        TestSupport.login("t1001-5f2a9c", "1001");
        // The package is marked installed first. The buy click then asks through HintDialogV2, and
        // "继续购买" leads to an ACTION_VIEW intent whose data is the link, not to an app screen.
        ClipFlow.install("com.jingdong.app.mall");
        PreciseSeekDialog dialog = show("保温杯 500ml");
        ClipFlow.click(dialog, R.id.tv_buy);
        ClipFlow.clickText(ClipFlow.shown(HintDialogV2.class), "继续购买");

        Intent next = ClipFlow.next();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(server.address() + "/h5/p/2/100012345678?u=1001", next.getDataString());
        assertFinished(dialog);
    }

    @Test
    public void buyPinduoduoGoodsAsksBeforeOpeningTheApp() {
        TestSupport.login("t1002-8be41d", "1002");
        // With this package installed, an OpenAppConfirmDialog asks first; after "打开" the link
        // carries app=1 besides u=1002.
        ClipFlow.install("com.xunmeng.pinduoduo");
        PreciseSeekDialog dialog = show("抽纸 24包");
        ClipFlow.click(dialog, R.id.tv_buy);
        ClipFlow.clickText(ClipFlow.shown(OpenAppConfirmDialog.class), "打开");

        Intent next = ClipFlow.next();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(server.address() + "/h5/p/3/398765432?u=1002&app=1", next.getDataString());
        assertFinished(dialog);
    }

    @Test
    public void shareOpensTheShareScreen() {
        TestSupport.login("t1001-5f2a9c", "1001");
        PreciseSeekDialog dialog = show("纯棉短袖T恤");
        ClipFlow.click(dialog, R.id.tv_share);

        assertEquals(ShareGoodsActivity.class.getName(), ClipFlow.next().getComponent().getClassName());
        assertFinished(dialog);
    }

    @Test
    public void transformCopiesTheConvertedText() {
        TestSupport.login("t1001-5f2a9c", "1001");
        PreciseSeekDialog dialog = show("纯棉短袖T恤");
        ClipFlow.click(dialog, R.id.tv_transform);

        // The copied text is the full goods title, a newline, and then the same link the buy test
        // expects.
        ClipFlow.waitToast("转链信息已复制到剪贴板");
        assertEquals("纯棉短袖T恤 男款 夏季宽松\n" + server.address() + "/h5/p/1/600123456789?u=1001", ClipFlow.clip());
    }

    @Test
    public void unauthorizedTaobaoUserEndsAtTheSignInFailure() {
        // User 1003 fails authorization: the detail click only toasts "授权失败" and leaves the dialog
        // open.
        TestSupport.login("t1003-c7d210", "1003");
        PreciseSeekDialog dialog = show("纯棉短袖T恤");
        ClipFlow.click(dialog, R.id.iv_img);
        ClipFlow.waitToast("授权失败");
        assertTrue(dialog.isShowing());

        // Counted before the transform click so the check below proves that exactly one new toast,
        // with the same failure text, follows the confirm dialog.
        int toasts = ShadowToast.shownToastCount();
        ClipFlow.click(dialog, R.id.tv_transform);
        ClipFlow.clickText(ClipFlow.shown(OpenAppConfirmDialog.class), "打开");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutBuyOpensTheLoginPage() {
        // While logged out, buy leads to the login screen and leaves the dialog open, yet the
        // clipboard is still emptied.
        PreciseSeekDialog dialog = show("纯棉短袖T恤");
        ClipFlow.click(dialog, R.id.tv_buy);

        assertEquals(StartLoginPage.class.getName(), ClipFlow.next().getComponent().getClassName());
        assertTrue(dialog.isShowing());
        assertEquals("", ClipFlow.clip());
    }

    @Test
    public void refreshWithGoodsOfAnotherSourceDropsTheDouyinBadge() {
        TestSupport.login("t1001-5f2a9c", "1001");
        // These goods show the dy detail line; a second search result is then fetched directly and
        // handed to refresh.
        PreciseSeekDialog dialog = show("坚果礼盒");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_dy_detail_ll).getVisibility());

        Map<String, String> params = new TreeMap<>();
        params.put("content", "纯棉短袖T恤");
        AtomicReference<BasicResult<PreciseSeekInfo>> other = new AtomicReference<>();
        // preciseSeek is called with only a content parameter; waitFor below blocks until
        // onSuccess has stored the result.
        ApiClient.getInstance().preciseSeek(params, new HttpCallback<BasicResult<PreciseSeekInfo>>() {
            @Override
            public void onSuccess(BasicResult<PreciseSeekInfo> result) {
                other.set(result);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        TestSupport.waitFor(() -> other.get() != null);
        // Refreshing with goods that lack the dy data must hide both dy views, not leave the
        // earlier ones showing.
        dialog.refresh(other.get(), "纯棉短袖T恤");
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dy_detail_ll).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dy_ll_container).getVisibility());
    }

    @Test
    public void fuzzySearchButtonOpensTheResultsOfThatSource() {
        TestSupport.login("t1001-5f2a9c", "1001");
        PreciseSeekDialog dialog = show("周末去哪儿玩");
        // In the fuzzy panel, this button opens the result screen with source_type 2 and the
        // clipboard text as the keyword.
        ClipFlow.click(dialog, R.id.tv_seek_jd);

        Intent next = ClipFlow.next();
        assertEquals(SeekCommodityResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("source_type", 0));
        assertEquals("周末去哪儿玩", next.getStringExtra("keyword"));
        assertFinished(dialog);
    }
}
