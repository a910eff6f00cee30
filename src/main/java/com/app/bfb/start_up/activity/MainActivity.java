package com.app.bfb.start_up.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.databinding.ActivityMainBinding;
import com.app.bfb.marketing.fragment.CommunityFragment;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.app.bfb.user_setting.entities.ConfigurationInfo.TabBar.Tab;
import com.app.bfb.web_view.WebViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ApiClient;
import unnamed.HttpCallback;
import unnamed.ToastUtil;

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
    private final List<Tab> tabs = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    private int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.imgBack.setOnClickListener(v -> {
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.tab_content);
            if (page instanceof WebViewFragment) {
                ((WebViewFragment) page).webView.goBack();
            }
        });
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
                    recreate();
                } else {
                    ToastUtil.show(result.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private void showTabs(List<Tab> all) {
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        for (Tab tab : all) {
            Fragment page = createPage(tab);
            if (page == null) {
                continue;
            }
            // WebViewFragment reads the page address from its host's intent.
            getIntent().putExtra("url", tab.skip_url);
            getSupportFragmentManager().beginTransaction().add(R.id.tab_content, page).hide(page).commitNow();
            pages.add(page);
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
            selectTab(0);
        }
    }

    /** The page of a tab, or null when the project has none for its code. */
    private Fragment createPage(Tab tab) {
        switch (tab.choose) {
            case Tab.OPEN_COMMUNITY:
            case Tab.OPEN_BURST:
                return CommunityFragment.newInstance(tab.choose == Tab.OPEN_BURST);
            case Tab.OPEN_H5:
                return new WebViewFragment();
            default:
                return null;
        }
    }

    private void selectTab(int index) {
        currentTab = index;
        binding.imgBack.setVisibility(View.GONE);
        for (int i = 0; i < pages.size(); i++) {
            ((TextView) binding.tabBar.getChildAt(i)).setTextColor(i == index ? 0xFFFF4D4F : 0xFF666666);
            if (i == index) {
                getSupportFragmentManager().beginTransaction().show(pages.get(i)).commitNow();
            } else {
                getSupportFragmentManager().beginTransaction().hide(pages.get(i)).commitNow();
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
