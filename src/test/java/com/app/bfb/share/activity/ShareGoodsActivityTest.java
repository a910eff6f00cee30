/*
 * Robolectric tests of ShareGoodsActivity, run with a logged-in session against the local app
 * server. Every test begins with open, which fetches the goods and its share link through
 * ApiClient using the blocking call helper. open then builds the ShareInfo, starts the activity
 * from an intent, and waits until the share model has a poster file and the header shows the
 * user's name. Other helpers read the nine-grid slots, the text list and the clipboard, and
 * install adds a share-receiving app. The tests cover text copying and the mask toggles, image
 * selection and saving, and sharing to moments, QQ and mini programs, including the storage
 * permission page after which the tap repeats.
 */
package com.app.bfb.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.TestSupport;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.goods.entities.GoodsInfo;
import com.app.bfb.goods.entities.TaoCommandInfo;
import com.app.bfb.goods.entities.WeiPinHuiLinkInfo;
import com.app.bfb.share.entities.ShareInfo;
import com.app.bfb.share.widget.dialog.ShareMicroprogramDialog;
import com.blankj.utilcode.util.UtilsTransActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import appserver.AppServer;
import cc.shinichi.library.view.ImagePreviewActivity;
import unnamed.ApiClient;
import unnamed.ForegroundMonitor;
import unnamed.HttpCallback;
import unnamed.ShareGuideDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareGoodsActivityTest {
    /**
     * Both storage permissions, granted together, either as the permission page's result or before
     * a test opens the page.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private AppServer server;
    private Application app;
    private ShareGoodsActivity activity;
    /**
     * Kept so the first test can recreate the activity and then pause, stop and destroy it.
     */
    private ActivityController<ShareGoodsActivity> controller;

    @Before
    public void setUp() {
        server = AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // Every test runs with this session's token and user id.
        TestSupport.login("t1001-5f2a9c", "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<HttpCallback<T>> request) {
        Object[] reply = new Object[1];
        request.accept(new HttpCallback<T>() {
            @Override
            public void onSuccess(T result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        TestSupport.waitFor(() -> reply[0] != null);
        return (T) reply[0];
    }

    /** Opens the page as PreciseSeekDialog's share does: the goods, then its share link (Taobao: command; VIP: link). */
    private void open(String goodsId, int itemSource) {
        Map<String, String> params = new TreeMap<>();
        params.put("goods_id", goodsId);
        params.put("item_source", String.valueOf(itemSource));
        // The explicit type witness tells call which result type to return; the goods are in the
        // reply's results field.
        GoodsInfo goods = ShareGoodsActivityTest.<BasicResult<GoodsInfo>>call(cb -> ApiClient.getInstance().getGoodsDetail(params, cb)).results;
        ShareInfo shareInfo = ShareInfo.create(goods);
        Map<String, String> link = new TreeMap<>();
        // Item source 1 asks the command endpoint with shopid and tag 2; any other source asks the
        // link endpoint with goodsId and buyType 2, whose reply keeps its payload in data rather
        // than results.
        if (itemSource == 1) {
            link.put("shopid", goodsId);
            link.put("tag", "2");
            shareInfo.setShareInfo(ShareGoodsActivityTest.<BasicResult<TaoCommandInfo>>call(cb -> ApiClient.getInstance().getTaoCommand(link, cb)).results);
        } else {
            link.put("goodsId", goodsId);
            link.put("buyType", "2");
            shareInfo.setShareInfo(ShareGoodsActivityTest.<BasicInfo<WeiPinHuiLinkInfo>>call(cb -> ApiClient.getInstance().getWeiPinHuiLink(link, cb)).data);
        }
        // The activity reads its ShareInfo from the shareInfo extra of the intent.
        Intent intent = new Intent(app, ShareGoodsActivity.class).putExtra("shareInfo", shareInfo);
        controller = Robolectric.buildActivity(ShareGoodsActivity.class, intent).setup();
        activity = controller.get();
        // Both conditions must hold: a poster file exists and the nickname view shows 小蓝.
        TestSupport.waitFor(() -> activity.shareModel.getPosterFile() != null && "小蓝".contentEquals(text(R.id.tv_nickname)));
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private View slot(int position, int id) {
        // position picks the nth child of the nine grid, and id picks the view inside that slot.
        return ((ViewGroup) activity.findViewById(R.id.nineGridLayout)).getChildAt(position).findViewById(id);
    }

    private boolean marked(int position) {
        // A slot counts as chosen when its select icon is in the selected state.
        return slot(position, R.id.iv_select).isSelected();
    }

    private ViewGroup shareTexts() {
        return activity.findViewById(R.id.ll_share_text);
    }

    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling right after the click lets the work it posts run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app that takes shares (ACTION_SEND) and has a launcher page. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        // Two activities: Share accepts ACTION_SEND and ACTION_SEND_MULTIPLE of text or images,
        // and Main answers the launcher query.
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(share);
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addAction(Intent.ACTION_SEND_MULTIPLE);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            send.addDataType("text/plain");
            send.addDataType("image/*");
            shadowOf(pm).addIntentFilterForActivity(share, send);
            shadowOf(pm).addIntentFilterForActivity(main, launcher);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static File album(File file) {
        // The album copy keeps the file's name under the bfb folder of Pictures.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bfb/" + file.getName());
    }

    /** Finds a button of a dialog built in code by its label. */
    private static Button button(View root, String label) {
        // Only Button instances match, so a label shown in a plain TextView is passed over.
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageShowsHeaderGoodsTextPosterFirstAndMaskedTextsAndRedrawsOnChange() {
        // The monitor's private listeners list, read by reflection, lets the test check at the end
        // that the destroyed activity removed every listener it added.
        List<?> foregroundListeners = ReflectionHelpers.getField(ForegroundMonitor.getInstance(), "listeners");
        int listenersBefore = foregroundListeners.size();
        open("600123456789", 1);
        // The goods text joins the title, the original price and the coupon price on three lines.
        assertEquals("纯棉短袖T恤 男款 夏季宽松\n【原价】¥59\n【券后价】¥49", text(R.id.tv_goods_text).toString());
        ViewGroup grid = activity.findViewById(R.id.nineGridLayout);
        assertEquals(2, grid.getChildCount());
        // Slot 0 is the poster, shown with its label and chosen by default; slot 1 is the other
        // image and starts unchosen.
        assertEquals(View.VISIBLE, slot(0, R.id.tv_poster).getVisibility());
        assertEquals(View.GONE, slot(1, R.id.tv_poster).getVisibility());
        assertTrue(marked(0));
        assertFalse(marked(1));
        // command word, link and invite texts: mask 7
        assertEquals(3, shareTexts().getChildCount());
        // The first text is the command word, recognised by its ￥ sign, and the third is the
        // invite code.
        assertTrue(((TextView) shareTexts().getChildAt(0).findViewById(R.id.tv_text)).getText().toString().contains("￥"));
        assertEquals("【邀请码】LAN1001", ((TextView) shareTexts().getChildAt(2).findViewById(R.id.tv_text)).getText().toString());

        // pick slot 1, drop slot 0; a new poster redraws the grid with the same marks
        slot(1, R.id.iv_select).performClick();
        slot(0, R.id.iv_select).performClick();
        File poster = activity.shareModel.getPosterFile();
        // refreshShareData draws a new poster; the wait compares file identity, so it ends once a
        // new File object replaces the old one.
        activity.shareModel.refreshShareData(activity.getLayoutInflater());
        TestSupport.waitFor(() -> activity.shareModel.getPosterFile() != poster);
        assertFalse(marked(0));
        assertTrue(marked(1));

        // built again from the same intent, the grid keeps its two slots
        activity = controller.recreate().get();
        // The new activity from recreate replaces the field, and its poster is awaited before the
        // slots are counted.
        TestSupport.waitFor(() -> activity.shareModel.getPosterFile() != null);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.nineGridLayout)).getChildCount());
        controller.pause().stop().destroy();
        // The list is back to its size before open, so the activity's listeners went away with it.
        assertEquals(listenersBefore, foregroundListeners.size());
    }

    @Test
    public void copiesTextsAndTheLinkAndInviteTogglesFilterTheList() {
        open("600123456789", 1);
        click(R.id.tv_copy_goods_text);
        // The copy button takes the shown goods text unchanged.
        assertEquals(text(R.id.tv_goods_text).toString(), clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Child 1 of the text list is the link text, and its copy button puts 【下单链接】 before the
        // goods share URL.
        shareTexts().getChildAt(1).findViewById(R.id.tv_copy).performClick();
        assertEquals("【下单链接】" + activity.shareModel.getGoodsInfo().shareUrl, clipboard());

        click(R.id.ctv_link_text);
        // The mask starts at 7 and each toggle flips one bit: turning link off gives 5 (7 minus
        // 2), turning invite off then gives 1 (5 minus 4), and turning link on again gives 3. The
        // list length follows the set bits: 3, 2, 1, then 2.
        assertEquals(5, activity.shareModel.getTextMask());
        assertEquals(2, shareTexts().getChildCount());
        click(R.id.ctv_invite_text);
        assertEquals(1, activity.shareModel.getTextMask());
        assertEquals(1, shareTexts().getChildCount());
        click(R.id.ctv_link_text);
        assertEquals(3, activity.shareModel.getTextMask());
        // With mask 3 the list holds the command and the link, so the link is child 1 again.
        assertEquals("【下单链接】" + activity.shareModel.getGoodsInfo().shareUrl,
                ((TextView) shareTexts().getChildAt(1).findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void selectsAllOrOneImageAndPreviewDownloadsIntoTheAlbum() {
        open("600123456789", 1);
        // Select all marks both slots and switches the label to 取消全选; dropping one slot switches
        // it back, and choosing it again restores it.
        click(R.id.tv_select_all);
        assertTrue(marked(0) && marked(1));
        assertEquals("取消全选", text(R.id.tv_select_all).toString());
        slot(1, R.id.iv_select).performClick();
        assertFalse(marked(1));
        assertEquals("全选", text(R.id.tv_select_all).toString());
        slot(1, R.id.iv_select).performClick();
        assertEquals("取消全选", text(R.id.tv_select_all).toString());

        slot(0, R.id.iv_img).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Robolectric records the preview intent without starting it, so the test builds the
        // preview activity from it.
        Activity previewPage = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        File poster = activity.shareModel.getPosterFile();
        ViewGroup root = (ViewGroup) ((ViewGroup) previewPage.findViewById(android.R.id.content)).getChildAt(0);
        // The third child of the preview's root layout is clicked as its download control; the
        // saved file keeps the poster's name in Pictures.
        root.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), poster.getName()).isFile());
    }

    @Test
    public void momentsAsksForStorageThenSavesGuidesAndOpensWeChat() {
        install("com.tencent.mm");
        // Goods 6917000001 with item source 5 goes through the link endpoint in open.
        open("6917000001", 5);
        click(R.id.tv_wx);
        // The goods text is copied at the tap itself, before the permission page appears.
        assertEquals(text(R.id.tv_goods_text).toString(), clipboard());
        // the permission page; once granted, the tap repeats
        Intent ask = shadowOf(app).getNextStartedActivity();
        UtilsTransActivity permissionPage = Robolectric.buildActivity(UtilsTransActivity.class, ask).setup().get();
        shadowOf(app).grantPermissions(STORAGE);
        // Results {0, 0} are PERMISSION_GRANTED for both; with the permissions also granted in the
        // shadow, the page reports success and the moments tap runs again.
        permissionPage.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareGuideDialog);
        File poster = activity.shareModel.getPosterFile();
        // The poster is already saved under bfb in the album by the time the guide dialog shows.
        assertTrue(album(poster).isFile());

        Dialog guide = ShadowDialog.getLatestDialog();
        button(guide.getWindow().getDecorView(), "去微信发布").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof OpenAppConfirmDialog);
        // The nickname is changed on the server while the confirm dialog is open, so the refresh
        // after sharing can show the new name.
        call((HttpCallback<BasicInfo<String>> cb) -> {
            Map<String, String> nick = new TreeMap<>();
            nick.put("type", "5");
            nick.put("value", "小蓝蓝");
            ApiClient.getInstance().modifyUserInfo(nick, cb);
        });
        // Opening WeChat also closes the guide and sets hasShared, as the assertions below check.
        button(confirm.getWindow().getDecorView(), "打开").performClick();

        Intent weChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        assertFalse(guide.isShowing());
        assertTrue(activity.hasShared);
        // refreshed at once for this source: the header shows the new name
        TestSupport.waitFor(() -> "小蓝蓝".contentEquals(text(R.id.tv_nickname)));
        assertEquals("小蓝蓝", text(R.id.tv_nickname).toString());
    }

    @Test
    public void qzoneSharesTheChosenImageOrOnlyTheText() {
        install("com.tencent.mobileqq");
        open("600123456789", 1);
        click(R.id.tv_qq);
        // the permission page; once granted, the tap repeats
        UtilsTransActivity permissionPage = Robolectric.buildActivity(UtilsTransActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // its request to the system's permission screen
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(STORAGE);
        permissionPage.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        // peek leaves the intent in the queue, so the get below can still read it.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // With the poster chosen, the share carries the poster's file as EXTRA_STREAM.
        assertEquals(Uri.fromFile(activity.shareModel.getPosterFile()), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Unchoosing the poster leaves no image chosen, so the second QQ share sends only the
        // goods text as text/plain; the permission is already held, so no page comes first.
        slot(0, R.id.iv_select).performClick();
        click(R.id.tv_qq);
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals("text/plain", sent.getType());
        assertEquals(text(R.id.tv_goods_text).toString(), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void oneMiniProgramIsSharedAtOnce() {
        install("com.tencent.mm");
        open("6917000001", 5);
        click(R.id.tv_microprogram);
        // This goods' tap shares straight away without the picker, and hasShared shows that the
        // send happened.
        TestSupport.waitFor(() -> activity.hasShared);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(activity.shareModel.getGoodsInfo().shareUrl));
        // The goods text is copied to the clipboard along with the share.
        assertEquals(text(R.id.tv_goods_text).toString(), clipboard());
    }

    @Test
    public void severalMiniProgramsOpenThePicker() {
        install("com.tencent.mm");
        open("600123456789", 1);
        click(R.id.tv_microprogram);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareMicroprogramDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker's content root has three child rows for this goods; clicking the third shares
        // it and closes the picker.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(activity.hasShared);
    }

    @Test
    public void savesTheSelectedImagesOrHintsWhenNoneIsSelected() {
        // Granted before opening, so saving needs no permission page.
        shadowOf(app).grantPermissions(STORAGE);
        open("600123456789", 1);
        click(R.id.tv_save_local);
        TestSupport.waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The chosen poster is saved under bfb in the Pictures directory.
        assertTrue(album(activity.shareModel.getPosterFile()).isFile());

        // Unchoosing the only chosen slot makes the save refuse at once with a hint toast, without
        // waiting.
        slot(0, R.id.iv_select).performClick();
        click(R.id.tv_save_local);
        assertEquals("请选择要保存的图片", ShadowToast.getTextOfLatestToast());
    }
}
