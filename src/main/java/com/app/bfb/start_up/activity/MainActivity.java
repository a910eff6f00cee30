/*
 * Builds the home screen from a tab list fetched from the server once per process. The first
 * onCreate requests the list, stores it in the static tabBar and calls recreate. The next onCreate
 * adds one hidden page and one button for each tab it can show, then selects the first. selectTab
 * shows one page and hides the rest. On a fresh start, checkVersion also queues an update dialog.
 */
package com.app.bfb.start_up.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.databinding.ActivityMainBinding;
import com.app.bfb.marketing.fragment.CommunityFragment;
import com.app.bfb.start_up.entities.VersionsInfo;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.app.bfb.user_setting.entities.ConfigurationInfo.TabBar.Tab;
import com.app.bfb.web_view.WebViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityTracker;
import unnamed.ApiClient;
import unnamed.AppInstallChecker;
import unnamed.ClipboardInviteChecker;
import unnamed.HttpCallback;
import unnamed.NewVersionEvent;
import unnamed.ToastUtil;
import unnamed.UpdateDialog;

/**
 * The home screen: one tab per entry of the server's tabbar configuration that has a page here.
 */
public class MainActivity extends BaseActivity {
    /**
     * The server's tab list, kept for the process: the pages are added in onCreate, since a web page
     * registers for activity results, which an activity accepts only before it starts.
     */
    private static List<Tab> tabBar;
    public ActivityMainBinding binding;
    /**
     * tabs and pages grow together in showTabs, so index i in each, and button i in the tab bar,
     * belong to the same tab.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Stays -1 until selectTab first runs, for example while the tab list is still loading.
     */
    private int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.imgBack.setOnClickListener(v -> {
            // Before any tab is chosen there is no page; a page that is not a web page ignores the
            // click.
            Fragment page = currentTab < 0 ? null : pages.get(currentTab);
            if (page instanceof WebViewFragment) {
                ((WebViewFragment) page).webView.goBack();
            }
        });
        // recreate and restores pass saved state, so the version check runs only on a fresh start.
        if (savedInstanceState == null) {
            checkVersion();
        }
        // When the list is already fetched, the screen is built at once and no request is made.
        if (tabBar != null) {
            showTabs(tabBar);
            return;
        }
        Map<String, String> params = new TreeMap<>();
        params.put("name", "tabbar");
        ApiClient.getInstance().getConfiguration(params, new HttpCallback<BasicResult<ConfigurationInfo>>() {
            @Override
            public void onSuccess(BasicResult<ConfigurationInfo> result) {
                if (result.meta.code == 200) {
                    tabBar = result.results.tabbar.tab;
                    // Rebuilds the activity, so the next onCreate finds tabBar set and builds the
                    // tabs.
                    recreate();
                } else {
                    // On a non-200 code or a failure only a toast shows; tabBar stays null and the
                    // screen has no tabs.
                    ToastUtil.show(result.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Asks at launch for a newer version: the settings screen reads the sticky event, and the
     * update dialog waits in slot 1 of the main tab's popup queue. The project has no popups for
     * slots 2 and 4.
     */
    private void checkVersion() {
        ClipboardInviteChecker.TaskQueue queue = MainApplication.instance.getPopupManager().inviteChecker;
        queue.markDone(ClipboardInviteChecker.TaskQueue.SLOT_TWO);
        queue.markDone(ClipboardInviteChecker.TaskQueue.SLOT_FOUR);
        Map<String, String> params = new TreeMap<>();
        params.put("version", AppInstallChecker.getVersionName(this));
        ApiClient.getInstance().checkVersion(params, new HttpCallback<BasicInfo<VersionsInfo>>() {
            @Override
            public void onSuccess(BasicInfo<VersionsInfo> versionsInfo) {
                if (versionsInfo.code != 200) {
                    // Every outcome settles slot 1: a non-200 answer or a failure marks it done,
                    // and a 200 answer schedules the dialog there.
                    queue.markDone(ClipboardInviteChecker.TaskQueue.SLOT_ONE);
                    return;
                }
                // Posted as a sticky event, so a subscriber that registers later still receives
                // it.
                EventBus.getDefault().postSticky(new NewVersionEvent(versionsInfo.data));
                queue.schedule(ClipboardInviteChecker.TaskQueue.SLOT_ONE, new ClipboardInviteChecker.Task() {
                    // The dialog opens on whichever activity is on top when the task runs.
                    @Override
                    public void run() {
                        // closing the dialog finishes this task
                        new UpdateDialog(ActivityTracker.getInstance().getTopActivity(), versionsInfo.data).show();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                queue.markDone(ClipboardInviteChecker.TaskQueue.SLOT_ONE);
            }
        });
    }

    private void showTabs(List<Tab> all) {
        // Fragments restored from saved state are removed first, so pages matches the fragments
        // that exist.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        for (Tab tab : all) {
            Fragment page = createPage(tab);
            // Tabs with no page here are skipped and get no button.
            if (page == null) {
                continue;
            }
            // Added hidden and committed at once, so selectTab can show the page straight away.
            getSupportFragmentManager().beginTransaction().add(R.id.tab_content, page).hide(page).commitNow();
            pages.add(page);
            // Read before the add, so it counts only the tabs that are shown: with the codes
            // community, unknown, H5, the H5 button gets index 1.
            final int index = tabs.size();
            tabs.add(tab);
            TextView button = new TextView(this);
            button.setText(tab.tab_name);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 24, 0, 24);
            button.setOnClickListener(v -> selectTab(index));
            binding.tabBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (!tabs.isEmpty()) {
            // Nothing is selected when no tab has a page.
            selectTab(0);
        }
    }

    /** The page of a tab, or null when the project has none for its code. */
    private Fragment createPage(Tab tab) {
        switch (tab.choose) {
            case Tab.OPEN_COMMUNITY:
            case Tab.OPEN_BURST:
                // Both codes use CommunityFragment; the flag is true only for OPEN_BURST.
                return CommunityFragment.newInstance(tab.choose == Tab.OPEN_BURST);
            case Tab.OPEN_H5:
                WebViewFragment web = new WebViewFragment();
                Bundle args = new Bundle();
                // The tab's skip_url reaches the web page as the "url" argument.
                args.putString("url", tab.skip_url);
                web.setArguments(args);
                return web;
            default:
                return null;
        }
    }

    private void selectTab(int index) {
        currentTab = index;
        Fragment shown = pages.get(index);
        // a page's views are made only once the screen starts
        boolean canGoBack = shown instanceof WebViewFragment && ((WebViewFragment) shown).webView != null
                && ((WebViewFragment) shown).webView.canGoBack();
        // The back button shows only when the chosen web page already has history.
        binding.imgBack.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        // Each page gets its own show or hide transaction, run at once, and only the selected
        // label gets the highlight colour.
        for (int i = 0; i < pages.size(); i++) {
            ((TextView) binding.tabBar.getChildAt(i)).setTextColor(i == index ? 0xFFFF4D4F : 0xFF666666);
            if (i == index) {
                getSupportFragmentManager().beginTransaction().show(pages.get(i)).commitNow();
            } else {
                getSupportFragmentManager().beginTransaction().hide(pages.get(i)).commitNow();
            }
        }
    }

    /**
     * Returns -1 until a tab has been selected.
     */
    public int getCurrentTab() {
        return currentTab;
    }
}
