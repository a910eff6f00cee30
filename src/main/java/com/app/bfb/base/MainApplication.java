/*
 * Sets up app-wide state once per process. onCreate stores the application as the static instance
 * and context, initialises the utility library and the refresh-layout defaults, and registers the
 * activity and foreground trackers. It then builds the popup manager and starts the sniffing-risk
 * detector, whose listener asks ActivityTracker for the page on top and shows the warning dialog
 * there. initialize sets isInitialized and reports success at once.
 */
package com.app.bfb.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.ActivityTracker;
import unnamed.AntiSniffingManager;
import unnamed.ClipboardInviteChecker;
import unnamed.ForegroundMonitor;

public class MainApplication extends Application {
    public static MainApplication instance;
    public static Context appContext;
    /** Prefix of the app's own links opened inside its web pages (goods_detail, taobaoAuth, ...). */
    public static String appLinkPrefix = "bfbapp://app/";
    public static boolean isInitialized;
    public static int customerType;
    public static int ifOrderHistoryHide, ifBalanceHide, ifWithdrawalHide;

    private PopupManager popupManager;

    public interface InitCallback {
        void onInitialized(Boolean ok);
    }

    /** Holds the app-wide popup queue of the single clipboard checker. */
    public static class PopupManager {
        public final ClipboardInviteChecker checker = new ClipboardInviteChecker();
        public final ClipboardInviteChecker.TaskQueue inviteChecker = checker.mainTaskQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        Utils.init(this);
        // Each SmartRefreshLayout created after this gets a classic header and footer unless it
        // sets its own, so these run before any page inflates one.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        // Registered before AntiSniffingManager starts, since onRiskDetected below reads the top
        // activity from this tracker.
        ActivityTracker.getInstance().register(this);
        ForegroundMonitor.getInstance().register(this);
        popupManager = new PopupManager();
        AntiSniffingManager.getInstance().init(this);
        AntiSniffingManager.getInstance().setListener(new AntiSniffingManager.DetectionListener() {
            // The last warning shown, kept so a new report does not stack a second dialog on the
            // same page.
            private Dialog warning;

            @Override
            public void onRiskDetected() {
                Activity top = ActivityTracker.getInstance().getTopActivity();
                // One warning at a time: another shows once it is closed or on another page.
                if (top != null && (warning == null || !warning.isShowing() || warning.getOwnerActivity() != top)) {
                    warning = AntiSniffingManager.getInstance().showWarningDialog(top);
                    // Records the owner page so the next check can compare it with the new top
                    // activity.
                    warning.setOwnerActivity(top);
                }
            }

            @Override
            public void onSafe() {
            }
        });
    }

    @Override
    public void onTerminate() {
        AntiSniffingManager.getInstance().release();
        super.onTerminate();
    }

    public PopupManager getPopupManager() {
        return popupManager;
    }

    /** Finishes the start-up work that pages may ask for again. */
    public void initialize(InitCallback callback) {
        // Set before the callback runs, so the callback already sees isInitialized as true;
        // callback must not be null.
        isInitialized = true;
        callback.onInitialized(true);
    }
}
