/*
 * Watches for the app returning to the foreground and for a few EventBus events, reads the first
 * clipboard item, and turns it into either an invite-registration dialog or a product-search
 * request whose result is shown in a PreciseSeekDialog. Dialogs are not shown directly. They are
 * posted through one of two five-slot TaskQueue instances, picked by whether the top activity is
 * MainActivity on tab 0, so each queue shows them one at a time and in slot order. Slot 0 carries
 * the invite dialog and slot 3 the search dialog; when a check finds nothing to show, both slots
 * are marked done so later slots can run. The seekDialog, inviteDialog and pendingContent fields
 * are shared by both queues and both search variants, and login events plus activity resumes
 * re-run the search for pendingContent once the user has logged in.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.shinichi.library.view.ImagePreviewActivity;

import com.app.bfb.R;
import com.app.bfb.activity.MiddlePage;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.goods.activity.SeekCommodityResultActivity;
import com.app.bfb.goods.entities.PreciseSeekInfo;
import com.app.bfb.register_login.activity.InputInviteInfoActivity;
import com.app.bfb.register_login.activity.InputSmsCodeActivity;
import com.app.bfb.register_login.activity.LoginActivity;
import com.app.bfb.register_login.activity.LoginPwdActivity;
import com.app.bfb.register_login.activity.RegisterActivity;
import com.app.bfb.register_login.activity.StartLoginPage;
import com.app.bfb.register_login.widget.dialog.InviteRegisterDialog;
import com.app.bfb.start_up.activity.Advertisement;
import com.app.bfb.start_up.activity.MainActivity;
import com.app.bfb.start_up.activity.SplashActivity;
import com.app.bfb.user_setting.activity.BindPhoneActivity;
import com.app.bfb.user_setting.activity.ClipImageActivity;
import com.app.bfb.user_setting.activity.FindPwdPhoneActivity;
import com.app.bfb.user_setting.activity.GuideActivity;
import com.app.bfb.user_setting.activity.InputNewPwdActivity;
import com.app.bfb.user_setting.entities.TjrInfo;
import com.app.bfb.web_view.CommandTransformActivity;
import com.app.bfb.web_view.PrivacyWebViewActivity;
import com.app.bfb.web_view.TbAuthActivity;
import com.app.bfb.web_view.WebViewActivity;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each instance registers itself for activity lifecycle callbacks and with the default EventBus
 * inside its constructor, so constructing it is what starts the clipboard checks.
 */
public class ClipboardInviteChecker implements Application.ActivityLifecycleCallbacks {

    /**
     * Fetched on the first clipboard read and reused afterwards; if the service lookup returns
     * null, each read releases the slot gates instead of reading.
     */
    private ClipboardManager clipboardManager;

    // Counts how often the same content was answered with -10004
    private String lastRetryContent = "";
    /**
     * Never goes past 2 for one text: at 2 the clipboard is cleared and lastRetryContent reset,
     * and a different text restarts the count at 1.
     */
    private int retryCount;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the checker; it is used only for the delayed re-search after a login.
     */
    private final Handler delayHandler = new Handler();

    /**
     * The single search-result dialog shared by both queues and both search variants; queued tasks
     * reuse it when it belongs to the current top activity and replace it otherwise.
     */
    private PreciseSeekDialog seekDialog;
    /**
     * Set when a login happens while a successful search dialog is showing; the next resume of
     * that dialog's activity consumes it and re-runs the search.
     */
    private boolean pendingRedisplay;
    /**
     * Text of the last search that produced a dialog; dialog tasks read it when they run, not when
     * they were queued, and retrySeek searches it again.
     */
    private String pendingContent;

    /**
     * Bound to the main looper explicitly, so queued tasks run on the UI thread whichever thread
     * calls schedule or markDone.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A queue entry: run shows its dialog, and cancel tears that dialog down when its slot is
     * cancelled.
     */
    public interface Task extends Runnable {
        void cancel();
    }

    /**
     * Runs at most one task at a time across slots 0 to 4, always taking the lowest slot not yet
     * done. A slot that is pending but has no task still becomes currentSlot and stops the scan,
     * so it holds back every higher slot until it is marked done or given a task; the constructor
     * and scheduleFallbackSlots rely on this gating.
     */
    public class TaskQueue {
        public static final int SLOT_ZERO = 0;
        public static final int SLOT_ONE = 1;
        public static final int SLOT_TWO = 2;
        public static final int SLOT_THREE = 3;
        public static final int SLOT_FOUR = 4;

        /**
         * SparseBooleanArray.get returns false for keys never set, so every slot starts out
         * pending until something marks it done.
         */
        private final SparseBooleanArray doneSlots = new SparseBooleanArray();
        /**
         * A null entry means nothing to run, yet a pending slot with a null entry still blocks
         * dispatch of the slots above it.
         */
        private final SparseArray<Task> slotTasks = new SparseArray<>();

        /**
         * True from the moment a task is posted until finishCurrent, releaseBusy, or cancelSlot on
         * the current slot clears it; while true, dispatchNext starts nothing.
         */
        private boolean busy;
        /**
         * The slot dispatchNext last stopped at, with or without a task; finishCurrent marks
         * exactly this slot done, so it has to still point at the showing task's slot when that
         * task ends.
         */
        private int currentSlot;

        /**
         * Reopens the slot even if it was done and replaces any earlier task there without calling
         * its cancel; if another task holds busy, the new one waits for its turn.
         */
        public void schedule(int slot, Task task) {
            doneSlots.put(slot, false);
            slotTasks.put(slot, task);
            dispatchNext();
        }

        /**
         * Leaves any stored task in place, but a done slot is never dispatched. Each call rescans,
         * which is how marking a gate slot done lets higher slots run.
         */
        public void markDone(int slot) {
            doneSlots.put(slot, true);
            dispatchNext();
        }

        /**
         * Marks the slot done, lets its task dismiss what it shows, and drops the task. busy is
         * cleared only when this slot is the current one, so cancelling another slot leaves a
         * running task's lock alone. No rescan happens here; callers schedule or mark something
         * afterwards to get the queue moving.
         */
        public void cancelSlot(int slot) {
            doneSlots.put(slot, true);
            Task t = slotTasks.get(slot);
            if (t != null) {
                t.cancel();
            }
            slotTasks.put(slot, null);
            if (currentSlot == slot) {
                busy = false;
            }
        }

        /**
         * Called when a dialog ends: closes the current slot, unlocks the queue and resets
         * currentSlot to 0 before rescanning, so the lowest pending slot gets the next turn.
         */
        public void finishCurrent() {
            doneSlots.put(currentSlot, true);
            slotTasks.put(currentSlot, null);
            busy = false;
            currentSlot = SLOT_ZERO;
            dispatchNext();
        }

        /**
         * Unlocks without marking the current slot done. If that slot is still pending, the rescan
         * picks it again and posts its task a second time. For example, with slot 3 current and
         * pending, releaseBusy re-posts slot 3's task.
         */
        public void releaseBusy() {
            busy = false;
            dispatchNext();
        }

        /**
         * Worked example: slots 0 to 2 done, slot 3 pending with a task, slot 4 pending. The scan
         * sets currentSlot to 3, posts its task and sets busy, and slot 4 waits. If slot 3 were
         * pending without a task, currentSlot would still become 3, but nothing would be posted
         * and busy would stay false.
         */
        public void dispatchNext() {
            for (int s = SLOT_ZERO; s <= SLOT_FOUR; s++) {
                if (!busy && !doneSlots.get(s)) {
                    Runnable task = slotTasks.get(s);
                    currentSlot = s;
                    if (task != null) {
                        // Posting instead of running inline lets the caller finish its own state
                        // changes before the dialog code runs.
                        mainHandler.post(task);
                        busy = true;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Used while the top activity is MainActivity on tab 0. The constructor marks none of its
     * slots done, so its lowest pending slot without a task, starting at 0, holds back the rest.
     */
    public TaskQueue mainTaskQueue = new TaskQueue();
    /**
     * Used for every other top activity. The constructor marks slots 0, 1, 2 and 4 done, leaving
     * slot 3 as the pending gate that the search dialog or scheduleFallbackSlots closes.
     */
    public TaskQueue otherTaskQueue = new TaskQueue();

    /**
     * Shown while bindInviter waits for the server; created on each call and set to null when the
     * response arrives.
     */
    private KProgressHUD progressHud;
    /**
     * Dialog shown by the slot 0 invite task; that task's cancel dismisses it and clears the
     * reference.
     */
    InviteRegisterDialog inviteDialog;

    /**
     * Current user's id, refreshed at construction and on each clipboard read, and compared with
     * the id that ClipTextUtils extracts from the clipboard text.
     */
    private String userId;

    /**
     * The slot gating is set up before any listener is registered, so the first foreground check
     * already finds otherTaskQueue waiting only on slot 3.
     */
    public ClipboardInviteChecker() {
        otherTaskQueue.markDone(TaskQueue.SLOT_ZERO);
        otherTaskQueue.markDone(TaskQueue.SLOT_ONE);
        otherTaskQueue.markDone(TaskQueue.SLOT_TWO);
        otherTaskQueue.markDone(TaskQueue.SLOT_FOUR);
        userId = UserSession.getUserId();

        ForegroundMonitor.getInstance().addListener(new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                // getTopActivity must not return null here, because isEligibleActivity calls
                // getClass on the activity.
                Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                if (isEligibleActivity(topActivity)) {
                    Window window = topActivity.getWindow();

                    // The read is deferred through the decor view's message queue so it runs once
                    // the window can handle messages. On recent Android versions only the app with
                    // input focus may read the clipboard, and a read made straight from the
                    // foreground callback may come before that point.
                    window.getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            // readClipboardAndSeek checks eligibility again, since the top
                            // activity can change before the posted runnable runs.
                            readClipboardAndSeek();
                        }
                    });
                }

            }

            @Override
            public void onBackground() {

            }
        });

        // Registers through the application instance, so MainApplication.instance must already be
        // set when this constructor runs.
        MainApplication.instance.registerActivityLifecycleCallbacks(this);

        // EventBus requires a registered object to have at least one @Subscribe method; the three
        // handlers below meet that.
        EventBus.getDefault().register(this);
    }

    /**
     * Lets other code trigger the same clipboard check on demand; EventBus delivers it on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkClipboard(ClipboardCheckEvent event) {
        readClipboardAndSeek();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reLogin(ReLoginEvent event) {
        ToastUtil.show(MainApplication.instance.getString(R.string.login_expire));
        LogoutHelper.logout(ActivityTracker.getInstance().getTopActivity());
        // Each call here looks up the top activity again instead of holding one reference, and
        // every lookup must return a non-null activity.
        Intent intent = new Intent(ActivityTracker.getInstance().getTopActivity(), MainActivity.class);
        ActivityTracker.getInstance().getTopActivity().startActivity(intent);
        AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
    }

    /**
     * Only a successful search dialog that is still showing reacts. On login it is flagged so that
     * onActivityResumed replaces it with a fresh search; on logout, render is called on the dialog
     * already on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(LoginStateEvent event) {
        if (seekDialog != null && seekDialog.isShowing()) {
            if (seekDialog.isSuccess()) {
                if (event.loggedIn) {
                    pendingRedisplay = true;
                } else {
                    seekDialog.render();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Logs the full class name of each created activity; these are the names that the
        // package-prefix checks below match against.
        Logger.i("onActivityCreated == " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Fires only on the resume of the activity that owns the flagged dialog, which is when the
        // user returns to it after a login has been reported.
        if (pendingRedisplay && seekDialog != null && seekDialog.activity == activity) {
            Logger.i("onActivityResumed " + activity);
            // The old dialog is dismissed directly rather than through its queue, so its slot
            // stays current and busy. On a 200 or 49999 result, the new search's clearSeekSlots
            // cancels slot 3, which clears busy before the fresh task is scheduled.
            seekDialog.dismiss();
            seekDialog = null;
            // search the last content again
            delayHandler.postDelayed(() -> ClipboardInviteChecker.this.retrySeek(), 500L);
            // Cleared at once so a later resume of the same activity does not run the search
            // again.
            pendingRedisplay = false;
        }
    }

    /**
     * Searches pendingContent instead of reading the clipboard again; the lenient main-queue task
     * may already have cleared the clipboard.
     */
    private void retrySeek() {
        searchGoodsStrict(pendingContent);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * An activity qualifies when it is none of the listed splash, login, registration, web and
     * image pages, is not the utility library's transparent helper activity, and its class name
     * contains none of the third-party package prefixes. The activity must not be null, because
     * the prefix checks call getClass on it.
     */
    private boolean isEligibleActivity(Activity activity) {
        return isNotOnExcludedPage(activity) && !(activity instanceof UtilsTransActivity) && !isMobOrTelecomActivity(activity) && !isTencentActivity(activity) && !isAliAuthActivity(activity);
    }

    /**
     * Uses instanceof, so subclasses of these pages are excluded as well; a null activity passes
     * every test in this method.
     */
    private boolean isNotOnExcludedPage(Activity topActivity) {
        return !(topActivity instanceof SplashActivity)
                && !(topActivity instanceof PrivacyWebViewActivity)
                && !(topActivity instanceof Advertisement)
                && !(topActivity instanceof GuideActivity)
                && !(topActivity instanceof RegisterActivity)
                && !(topActivity instanceof LoginActivity)
                && !(topActivity instanceof StartLoginPage)
                && !(topActivity instanceof LoginPwdActivity)
                && !(topActivity instanceof BindPhoneActivity)
                && !(topActivity instanceof InputSmsCodeActivity)
                && !(topActivity instanceof InputInviteInfoActivity)
                && !(topActivity instanceof InputNewPwdActivity)
                && !(topActivity instanceof FindPwdPhoneActivity)
                && !(topActivity instanceof MiddlePage)
                && !(topActivity instanceof CommandTransformActivity)
                && !(topActivity instanceof ImagePreviewActivity)
                && !(topActivity instanceof ClipImageActivity)
                && !(topActivity instanceof TbAuthActivity);
    }

    /**
     * Matches substrings of the fully qualified class name, so any class whose name contains one
     * of these prefixes anywhere is excluded, not only classes in those packages.
     */
    private boolean isMobOrTelecomActivity(Activity activity) {
        return activity.getClass().getName().contains("com.mob")
                || activity.getClass().getName().contains("cn.com.chinatelecom");
    }

    private boolean isQiyukfActivity(Activity activity) {
        return activity.getClass().getName().contains("com.qiyukf");
    }

    /**
     * Same substring match as above, for a single package prefix.
     */
    private boolean isTencentActivity(Activity activity) {
        return activity.getClass().getName().contains("com.tencent");
    }

    /**
     * Same substring match, for a single package prefix.
     */
    private boolean isAliAuthActivity(Activity activity) {
        return activity.getClass().getName().contains("com.ali.auth");
    }

    /**
     * Apart from the early return on an ineligible page, each path ends in one of three ways: an
     * invite task on slot 0, a search request, or releasing the slot 0 and 3 gates through
     * scheduleFallbackSlots.
     */
    private void readClipboardAndSeek() {
        // Read again on each check because login and logout can happen after construction.
        userId = UserSession.getUserId();
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();

        // Returns without releasing any slot, so the gates stay pending until a later check runs
        // on an eligible page.
        if (!isEligibleActivity(topActivity)) {
            return;
        }

        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) MainApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // hasPrimaryClip is checked first, so an empty clipboard releases the gates without
        // fetching the clip.
        if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
            scheduleFallbackSlots(topActivity);
            return;
        }

        ClipData clip = clipboardManager.getPrimaryClip();
        // Only the first item's text is used; an item whose getText is null or empty, such as a
        // non-text item, counts as having no content.
        if (clip == null || clip.getItemAt(0) == null || TextUtils.isEmpty(clip.getItemAt(0).getText())) {
            scheduleFallbackSlots(topActivity);
            return;
        }

        // The whole text is passed on; ClipTextUtils pulls the invite code or the user id out of
        // it where needed.
        String content = clip.getItemAt(0).getText().toString();

        // isInviteCode succeeds only while logged out, so for a logged-in user the text always
        // goes on to the search below.
        if (isInviteCode(content)) {
            showInviteDialog(ClipTextUtils.extractInviteCode(content));
            return;
        }

        // Text carrying the current user's own id is not searched. TextUtils.equals treats two
        // nulls as equal, so a null userId with no extractable id also takes the fallback branch.
        String inviter = ClipTextUtils.extractUserId(content);
        if (!TextUtils.equals(userId, inviter)) {
            // Search mode "1" picks the lenient variant, which also accepts code 49998 and posts
            // SearchEvents; any other value picks the strict variant.
            if (UserSession.getSearchMode().equals("1")) {
                searchGoodsLenient(content);
            } else {
                searchGoodsStrict(content);
            }
        } else {
            scheduleFallbackSlots(topActivity);
        }
    }

    /**
     * Sends the text to preciseSeek and acts on result.meta.code when the response arrives. -10004
     * opens an external link; 200, 49999 and 49998 queue the search dialog on slot 3; any other
     * code, or a failed request, releases the gates. The first SearchEvent goes out before the
     * request with a null result and true, and the main-queue dialog task posts a second one with
     * the result and false.
     */
    private void searchGoodsLenient(String content) {
        EventBus.getDefault().post(new SearchEvent(content, null, true));
        Map<String, String> paramMap = new TreeMap<>();
        paramMap.put("content", content);

        ApiClient.getInstance().preciseSeek(paramMap, new HttpCallback<BasicResult<PreciseSeekInfo>>() {
            @Override
            public void onSuccess(BasicResult<PreciseSeekInfo> result) {
                // The top activity is read again on response, since the user may have changed
                // pages during the request; an ineligible page only releases the gates.
                Activity topActivity = ActivityTracker.getInstance().getTopActivity();

                if (!isEligibleActivity(topActivity)) {
                    scheduleFallbackSlots(topActivity);
                } else {
                    switch (result.meta.code) {
                        // This code leaves both queues untouched; it only opens a link and counts
                        // how often the same text in a row produced -10004.
                        case -10004:
                            // Worked example: text A answered with -10004 sets retryCount to 1 and
                            // remembers A. A second A makes it 2, which clears the clipboard and
                            // forgets A, so a third A starts again at 1.
                            if (TextUtils.equals(lastRetryContent, content)) {
                                retryCount++;
                            } else {
                                retryCount = 1;
                                lastRetryContent = content;
                            }
                            // If the app with that package is installed, schema_url is opened with
                            // ACTION_VIEW for the system to resolve; otherwise mobile_url opens in
                            // the in-app WebViewActivity.
                            if (AppInstallChecker.isInstalled(topActivity, "com.xunmeng.pinduoduo")) {
                                topActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.results.schema_url)));
                            } else {
                                WebViewActivity.start(topActivity, result.results.mobile_url);
                            }

                            // Clearing at the second hit stops the next foreground check from
                            // reading the same text a third time.
                            if (retryCount == 2) {
                                ClipboardUtil.clear(topActivity);
                                lastRetryContent = "";
                            }
                            break;
                        // All three codes lead to the dialog in this lenient variant.
                        case 200:
                        case 49999:
                        case 49998:
                            // proceed with popup rendering
                            pendingContent = content;
                            // Saves the text through ApiClient unless hasSearchRecord already
                            // reports it.
                            recordSearch(pendingContent);
                            // Cancelling slots 0 and 3 on both queues dismisses any invite or
                            // earlier search dialog. If a cancelled slot was current, busy is
                            // cleared, so the new task can be posted right away.
                            clearSeekSlots();

                            // The queue follows the page: MainActivity on tab 0 uses
                            // mainTaskQueue, and every other eligible page uses otherTaskQueue.
                            // The dialog's callbacks must finish on the same queue.
                            if (topActivity instanceof MainActivity && ((MainActivity) topActivity).getCurrentTab() == 0) {
                                // Posted only once slots 0 to 2 of this queue are done and no
                                // other task holds busy; until then the dialog waits.
                                mainTaskQueue.schedule(TaskQueue.SLOT_THREE, new Task() {
                                    @Override
                                    public void cancel() {
                                        // dismiss may throw if the dialog's window is already
                                        // gone; the finally block still drops the reference, so
                                        // the next run builds a new dialog.
                                        if (seekDialog != null) {
                                            try {
                                                seekDialog.dismiss();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            } finally {
                                                seekDialog = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void run() {
                                        // A dialog is built only when none exists. An existing one
                                        // is refreshed in place if it belongs to the current top
                                        // activity, and replaced if it belongs to another, since a
                                        // dialog is bound to the window it was created for.
                                        if (seekDialog == null) {
                                            // pendingContent is read now, when the task runs, not
                                            // when it was queued.
                                            seekDialog = new PreciseSeekDialog(ActivityTracker.getInstance().getTopActivity(), result, pendingContent);
                                            // Each listener path that ends the dialog calls
                                            // finishCurrent, so slot 3 is marked done and the next
                                            // pending slot can run.
                                            seekDialog.setOnSeekListener(new PreciseSeekDialog.OnSeekListener() {
                                                @Override
                                                public void onCancel() {
                                                    seekDialog.dismiss();
                                                    seekDialog = null;
                                                    mainTaskQueue.finishCurrent();
                                                }

                                                @Override
                                                public void onSeek(int sourceType, String query) {
                                                    // When logged out, no search is opened and the
                                                    // dialog stays up. Starting the account SDK lets the
                                                    // user log in, after which onLoginStateChanged and
                                                    // onActivityResumed run the search again.
                                                    if (UserSession.isLoggedIn()) {
                                                        recordSearch(query);
                                                        SeekCommodityResultActivity.start(ActivityTracker.getInstance().getTopActivity(), sourceType, query, false);
                                                        seekDialog.dismiss();
                                                        seekDialog = null;
                                                        mainTaskQueue.finishCurrent();
                                                    } else {
                                                        AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                                                    }
                                                }

                                                @Override
                                                public void onFinish() {
                                                    // Only releases the queue; seekDialog is kept, so
                                                    // the next slot 3 task finds it non-null and reuses
                                                    // or replaces it.
                                                    mainTaskQueue.finishCurrent();
                                                }
                                            });
                                        } else {
                                            // Same activity: the existing dialog and its listener
                                            // stay, and only the data is swapped.
                                            if (seekDialog.activity == ActivityTracker.getInstance().getTopActivity()) {
                                                seekDialog.refresh(result, pendingContent);
                                            } else {
                                                // A dialog tied to another activity is dismissed and
                                                // rebuilt for the current top activity, with a fresh
                                                // listener.
                                                seekDialog.dismiss();
                                                seekDialog = new PreciseSeekDialog(ActivityTracker.getInstance().getTopActivity(), result, pendingContent);
                                                seekDialog.setOnSeekListener(new PreciseSeekDialog.OnSeekListener() {
                                                    @Override
                                                    public void onCancel() {
                                                        seekDialog.dismiss();
                                                        seekDialog = null;
                                                        mainTaskQueue.finishCurrent();
                                                    }

                                                    @Override
                                                    public void onSeek(int sourceType, String query) {
                                                        if (UserSession.isLoggedIn()) {
                                                            recordSearch(query);
                                                            SeekCommodityResultActivity.start(ActivityTracker.getInstance().getTopActivity(), sourceType, query, false);
                                                            seekDialog.dismiss();
                                                            seekDialog = null;
                                                            mainTaskQueue.finishCurrent();
                                                        } else {
                                                            AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        mainTaskQueue.finishCurrent();
                                                    }
                                                });
                                            }
                                        }
                                        // Called on all three branches, so a refreshed dialog is
                                        // shown again too.
                                        seekDialog.show();
                                        // Pairs with the event posted before the request, this
                                        // time carrying the result and false.
                                        EventBus.getDefault().post(new SearchEvent(content, result, false));
                                        // Clearing the clipboard once the dialog is up keeps the
                                        // next foreground check from searching the same text
                                        // again.
                                        ClipboardUtil.clear(ActivityTracker.getInstance().getTopActivity());
                                    }
                                });
                            } else {
                                // Same task as the main-queue branch but finishing on
                                // otherTaskQueue, and after showing it neither posts the result
                                // event nor clears the clipboard.
                                otherTaskQueue.schedule(TaskQueue.SLOT_THREE, new Task() {
                                    @Override
                                    public void cancel() {
                                        if (seekDialog != null) {
                                            try {
                                                seekDialog.dismiss();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            } finally {
                                                seekDialog = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void run() {
                                        // Same build, reuse or replace logic as the main-queue
                                        // task.
                                        if (seekDialog == null) {
                                            seekDialog = new PreciseSeekDialog(ActivityTracker.getInstance().getTopActivity(), result, pendingContent);
                                            seekDialog.setOnSeekListener(new PreciseSeekDialog.OnSeekListener() {
                                                @Override
                                                public void onCancel() {
                                                    seekDialog.dismiss();
                                                    seekDialog = null;
                                                    // Finishing must target the queue the task was
                                                    // scheduled on; finishCurrent on the other queue
                                                    // would close whatever slot is current there.
                                                    otherTaskQueue.finishCurrent();
                                                }

                                                @Override
                                                public void onSeek(int sourceType, String query) {
                                                    if (UserSession.isLoggedIn()) {
                                                        recordSearch(query);
                                                        SeekCommodityResultActivity.start(ActivityTracker.getInstance().getTopActivity(), sourceType, query, false);
                                                        seekDialog.dismiss();
                                                        seekDialog = null;
                                                        otherTaskQueue.finishCurrent();
                                                    } else {
                                                        AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                                                    }
                                                }

                                                @Override
                                                public void onFinish() {
                                                    otherTaskQueue.finishCurrent();
                                                }
                                            });
                                        } else {
                                            if (seekDialog.activity == ActivityTracker.getInstance().getTopActivity()) {
                                                seekDialog.refresh(result, pendingContent);
                                            } else {
                                                seekDialog.dismiss();
                                                seekDialog = new PreciseSeekDialog(ActivityTracker.getInstance().getTopActivity(), result, pendingContent);
                                                seekDialog.setOnSeekListener(new PreciseSeekDialog.OnSeekListener() {
                                                    @Override
                                                    public void onCancel() {
                                                        seekDialog.dismiss();
                                                        seekDialog = null;
                                                        otherTaskQueue.finishCurrent();
                                                    }

                                                    @Override
                                                    public void onSeek(int sourceType, String query) {
                                                        if (UserSession.isLoggedIn()) {
                                                            recordSearch(query);
                                                            SeekCommodityResultActivity.start(ActivityTracker.getInstance().getTopActivity(), sourceType, query, false);
                                                            seekDialog.dismiss();
                                                            seekDialog = null;
                                                            otherTaskQueue.finishCurrent();
                                                        } else {
                                                            AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        otherTaskQueue.finishCurrent();
                                                    }
                                                });
                                            }
                                        }
                                        // Shown on every branch, including a refreshed dialog.
                                        seekDialog.show();
                                    }
                                });
                            }
                            break;
                        default:
                            // Any other code releases both gates on the current page's queue so
                            // later slots can run.
                            scheduleFallbackSlots(topActivity);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                scheduleFallbackSlots(topActivity);
            }
        });
    }

    /**
     * Same request and handling as searchGoodsLenient, with three differences: no SearchEvent is
     * posted at all, code 49998 falls to the default branch and releases the gates, and the
     * main-queue dialog task leaves the clipboard alone. retrySeek always comes here.
     */
    private void searchGoodsStrict(String content) {
        Map<String, String> paramMap = new TreeMap<>();
        paramMap.put("content", content);

        ApiClient.getInstance().preciseSeek(paramMap, new HttpCallback<BasicResult<PreciseSeekInfo>>() {
            @Override
            public void onSuccess(BasicResult<PreciseSeekInfo> result) {
                Activity topActivity = ActivityTracker.getInstance().getTopActivity();

                if (!isEligibleActivity(topActivity)) {
                    scheduleFallbackSlots(topActivity);
                } else {
                    switch (result.meta.code) {
                        // Shares lastRetryContent and retryCount with the lenient variant, so
                        // repeats of the same text are counted together whichever mode sent them.
                        case -10004:
                            if (TextUtils.equals(lastRetryContent, content)) {
                                retryCount++;
                            } else {
                                retryCount = 1;
                                lastRetryContent = content;
                            }
                            if (AppInstallChecker.isInstalled(topActivity, "com.xunmeng.pinduoduo")) {
                                topActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.results.schema_url)));
                            } else {
                                WebViewActivity.start(topActivity, result.results.mobile_url);
                            }

                            if (retryCount == 2) {
                                ClipboardUtil.clear(topActivity);
                                lastRetryContent = "";
                            }
                            break;
                        // Only 200 and 49999 show the dialog in this strict variant.
                        case 200:
                        case 49999:
                            // proceed with popup rendering
                            pendingContent = content;
                            recordSearch(pendingContent);
                            // Besides replacing older dialogs, this matters for retrySeek: its
                            // previous dialog was dismissed outside the queue and may still hold
                            // busy on slot 3.
                            clearSeekSlots();

                            if (topActivity instanceof MainActivity && ((MainActivity) topActivity).getCurrentTab() == 0) {
                                // Slot 3 of mainTaskQueue; it runs only after slots 0 to 2 are
                                // done.
                                mainTaskQueue.schedule(TaskQueue.SLOT_THREE, new Task() {
                                    @Override
                                    public void cancel() {
                                        if (seekDialog != null) {
                                            try {
                                                seekDialog.dismiss();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            } finally {
                                                seekDialog = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void run() {
                                        if (seekDialog == null) {
                                            seekDialog = new PreciseSeekDialog(ActivityTracker.getInstance().getTopActivity(), result, pendingContent);
                                            seekDialog.setOnSeekListener(new PreciseSeekDialog.OnSeekListener() {
                                                @Override
                                                public void onCancel() {
                                                    seekDialog.dismiss();
                                                    seekDialog = null;
                                                    mainTaskQueue.finishCurrent();
                                                }

                                                @Override
                                                public void onSeek(int sourceType, String query) {
                                                    if (UserSession.isLoggedIn()) {
                                                        recordSearch(query);
                                                        SeekCommodityResultActivity.start(ActivityTracker.getInstance().getTopActivity(), sourceType, query, false);
                                                        seekDialog.dismiss();
                                                        seekDialog = null;
                                                        mainTaskQueue.finishCurrent();
                                                    } else {
                                                        AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                                                    }
                                                }

                                                @Override
                                                public void onFinish() {
                                                    mainTaskQueue.finishCurrent();
                                                }
                                            });
                                        } else {
                                            if (seekDialog.activity == ActivityTracker.getInstance().getTopActivity()) {
                                                seekDialog.refresh(result, pendingContent);
                                            } else {
                                                seekDialog.dismiss();
                                                seekDialog = new PreciseSeekDialog(ActivityTracker.getInstance().getTopActivity(), result, pendingContent);
                                                seekDialog.setOnSeekListener(new PreciseSeekDialog.OnSeekListener() {
                                                    @Override
                                                    public void onCancel() {
                                                        seekDialog.dismiss();
                                                        seekDialog = null;
                                                        mainTaskQueue.finishCurrent();
                                                    }

                                                    @Override
                                                    public void onSeek(int sourceType, String query) {
                                                        if (UserSession.isLoggedIn()) {
                                                            recordSearch(query);
                                                            SeekCommodityResultActivity.start(ActivityTracker.getInstance().getTopActivity(), sourceType, query, false);
                                                            seekDialog.dismiss();
                                                            seekDialog = null;
                                                            mainTaskQueue.finishCurrent();
                                                        } else {
                                                            AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        mainTaskQueue.finishCurrent();
                                                    }
                                                });
                                            }
                                        }
                                        // After showing, nothing is posted and the clipboard keeps
                                        // its text, unlike the lenient main-queue task.
                                        seekDialog.show();
                                    }
                                });
                            } else {
                                // Other-queue variant; the constructor leaves slot 3 as this
                                // queue's only pending slot, so with nothing else scheduled or
                                // busy it is posted right away.
                                otherTaskQueue.schedule(TaskQueue.SLOT_THREE, new Task() {
                                    @Override
                                    public void cancel() {
                                        if (seekDialog != null) {
                                            try {
                                                seekDialog.dismiss();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            } finally {
                                                seekDialog = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void run() {
                                        if (seekDialog == null) {
                                            seekDialog = new PreciseSeekDialog(ActivityTracker.getInstance().getTopActivity(), result, pendingContent);
                                            seekDialog.setOnSeekListener(new PreciseSeekDialog.OnSeekListener() {
                                                @Override
                                                public void onCancel() {
                                                    seekDialog.dismiss();
                                                    seekDialog = null;
                                                    otherTaskQueue.finishCurrent();
                                                }

                                                @Override
                                                public void onSeek(int sourceType, String query) {
                                                    if (UserSession.isLoggedIn()) {
                                                        recordSearch(query);
                                                        SeekCommodityResultActivity.start(ActivityTracker.getInstance().getTopActivity(), sourceType, query, false);
                                                        seekDialog.dismiss();
                                                        seekDialog = null;
                                                        otherTaskQueue.finishCurrent();
                                                    } else {
                                                        AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                                                    }
                                                }

                                                @Override
                                                public void onFinish() {
                                                    otherTaskQueue.finishCurrent();
                                                }
                                            });
                                        } else {
                                            if (seekDialog.activity == ActivityTracker.getInstance().getTopActivity()) {
                                                seekDialog.refresh(result, pendingContent);
                                            } else {
                                                seekDialog.dismiss();
                                                seekDialog = new PreciseSeekDialog(ActivityTracker.getInstance().getTopActivity(), result, pendingContent);
                                                seekDialog.setOnSeekListener(new PreciseSeekDialog.OnSeekListener() {
                                                    @Override
                                                    public void onCancel() {
                                                        seekDialog.dismiss();
                                                        seekDialog = null;
                                                        otherTaskQueue.finishCurrent();
                                                    }

                                                    @Override
                                                    public void onSeek(int sourceType, String query) {
                                                        if (UserSession.isLoggedIn()) {
                                                            recordSearch(query);
                                                            SeekCommodityResultActivity.start(ActivityTracker.getInstance().getTopActivity(), sourceType, query, false);
                                                            seekDialog.dismiss();
                                                            seekDialog = null;
                                                            otherTaskQueue.finishCurrent();
                                                        } else {
                                                            AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        otherTaskQueue.finishCurrent();
                                                    }
                                                });
                                            }
                                        }
                                        seekDialog.show();
                                    }
                                });
                            }
                            break;
                        default:
                            // For the strict variant this branch also covers 49998.
                            scheduleFallbackSlots(topActivity);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                // As in the lenient variant, the gates are released on the queue of the page
                // showing when the failure arrives.
                scheduleFallbackSlots(topActivity);
            }
        });
    }

    /**
     * Skips empty text and text already on record; content must not be null, because equals is
     * called on it.
     */
    public void recordSearch(String content) {
        if (!content.equals("") && !isRecordedSearch(content)) {
            saveSearch(content);
        }
    }

    private boolean isRecordedSearch(String content) {
        // Single quotes are doubled, the SQL string-literal escape, only for the existence check;
        // saveSearch gets the text unchanged.
        String escaped = content.replace("'", "''");
        return ApiClient.getInstance().hasSearchRecord(escaped);
    }

    private void saveSearch(String content) {
        // Doubling quotes never turns non-empty text into empty text, so this test matches testing
        // content itself; for example "'" becomes "''" and is saved as "'".
        if (!TextUtils.isEmpty(content.replace("'", "''"))) {
            ApiClient.getInstance().saveSearchRecord(content);
        }
    }

    /**
     * Cancels the invite slot and the search slot on both queues without rescanning. Each
     * cancelled slot counts as done, and busy is cleared wherever the cancelled slot was current.
     * Both callers then schedule a task, which restarts dispatch.
     */
    private void clearSeekSlots() {
        otherTaskQueue.cancelSlot(TaskQueue.SLOT_ZERO);
        otherTaskQueue.cancelSlot(TaskQueue.SLOT_THREE);
        mainTaskQueue.cancelSlot(TaskQueue.SLOT_ZERO);
        mainTaskQueue.cancelSlot(TaskQueue.SLOT_THREE);
    }

    /**
     * Schedules no task: it marks slots 0 and 3 done on the page's queue so the slots above them
     * are no longer held. On a fresh otherTaskQueue, where only slot 3 is pending, this leaves all
     * five slots done. On mainTaskQueue each markDone moves currentSlot to the next pending slot
     * among 1, 2 and 4.
     */
    private void scheduleFallbackSlots(Activity topActivity) {
        if (topActivity instanceof MainActivity && ((MainActivity) topActivity).getCurrentTab() == 0) {
            mainTaskQueue.markDone(TaskQueue.SLOT_ZERO);
            mainTaskQueue.markDone(TaskQueue.SLOT_THREE);
        } else {
            otherTaskQueue.markDone(TaskQueue.SLOT_ZERO);
            otherTaskQueue.markDone(TaskQueue.SLOT_THREE);
        }
    }

    /**
     * Replaces any pending invite or search dialog with an invite task on slot 0 of the page's
     * queue. Slot 0 is scanned first, so once nothing is busy the invite runs ahead of everything
     * else in that queue.
     */
    private void showInviteDialog(String inviteCode) {
        clearSeekSlots();
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();

        if (topActivity instanceof MainActivity && ((MainActivity) topActivity).getCurrentTab() == 0) {
            mainTaskQueue.schedule(TaskQueue.SLOT_ZERO, new Task() {
                @Override
                public void cancel() {
                    if (inviteDialog != null) {
                        inviteDialog.dismiss();
                        inviteDialog = null;
                    }
                }

                @Override
                public void run() {
                    // Eligibility is checked again when the task runs, because the user may have
                    // reached an excluded page while it waited; in that case the slot finishes
                    // without showing anything.
                    if (!isEligibleActivity(ActivityTracker.getInstance().getTopActivity())) {
                        mainTaskQueue.finishCurrent();
                    } else {
                        inviteDialog = new InviteRegisterDialog(ActivityTracker.getInstance().getTopActivity(), inviteCode, new DialogCallback() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Confirming does not close the dialog; bindInviter closes it and
                                // finishes the slot only on a 200 response, so a failed lookup
                                // leaves the dialog open for another try.
                                bindInviter(inviteCode);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                // Closes the dialog and finishes the slot; inviteDialog keeps its
                                // reference until the task's cancel or the next invite replaces
                                // it.
                                dialog.dismiss();
                                mainTaskQueue.finishCurrent();
                            }
                        });
                        inviteDialog.show();
                    }
                }
            });
        } else {
            otherTaskQueue.schedule(TaskQueue.SLOT_ZERO, new Task() {
                @Override
                public void cancel() {
                    if (inviteDialog != null) {
                        inviteDialog.dismiss();
                        inviteDialog = null;
                    }
                }

                @Override
                public void run() {
                    // Same re-check as the main-queue task, finishing on otherTaskQueue instead.
                    if (!isEligibleActivity(ActivityTracker.getInstance().getTopActivity())) {
                        otherTaskQueue.finishCurrent();
                    } else {
                        inviteDialog = new InviteRegisterDialog(ActivityTracker.getInstance().getTopActivity(), inviteCode, new DialogCallback() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                bindInviter(inviteCode);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                otherTaskQueue.finishCurrent();
                            }
                        });
                        inviteDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Static, so other code can ask whether a clipboard text would open the invite dialog; true
     * only while logged out and when extractInviteCode returns non-empty text.
     */
    public static boolean isInviteCode(String content) {
        return !UserSession.isLoggedIn() && !TextUtils.isEmpty(ClipTextUtils.extractInviteCode(content));
    }

    /**
     * Shows a progress HUD and sends the code to queryInviter under the key "tjr". On 200 it opens
     * RegisterActivity with the code, closes the invite dialog and finishes the current slot. Any
     * other code, or a failure, shows a toast and leaves the dialog and its slot in place.
     */
    final void bindInviter(final String inviteCode) {
        // The HUD attaches to whatever activity is on top when the user confirms.
        progressHud = KProgressHUD.create(ActivityTracker.getInstance().getTopActivity());
        progressHud.show();

        Map<String, String> paramMap = new TreeMap<>();
        paramMap.put("tjr", inviteCode);

        ApiClient.getInstance().queryInviter(paramMap, new HttpCallback<BasicResult<List<TjrInfo>>>() {
            @Override
            public void onSuccess(BasicResult<List<TjrInfo>> result) {
                progressHud.dismiss();
                progressHud = null;

                // Only code 200 moves on to registration; the list of TjrInfo in the result is not
                // read here.
                if (result.meta.code == 200) {
                    RegisterActivity.start(ActivityTracker.getInstance().getTopActivity(), inviteCode);
                    // inviteDialog is dismissed here but keeps its reference.
                    inviteDialog.dismiss();
                    // The queue to finish is picked from the top activity at response time, and
                    // finishCurrent closes whichever slot is current on that queue.
                    Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                    if (topActivity instanceof MainActivity && ((MainActivity) topActivity).getCurrentTab() == 0) {
                        mainTaskQueue.finishCurrent();
                    } else {
                        otherTaskQueue.finishCurrent();
                    }
                } else {
                    // Shows the server's message as is; the HUD is already gone and the invite
                    // dialog stays open.
                    ToastUtil.show(result.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                // The HUD is closed before the toast, and the invite dialog and its slot are left
                // as they were.
                progressHud.dismiss();
                progressHud = null;
                ToastUtil.show(msg);
            }
        });
    }
}
