/*
 * Builds a title strip above a ViewPager in code and asks ApiClient for the tabs. When a 200 reply
 * arrives, it creates pages and titles together in the same order, so title i opens page i. The
 * pager's page-change listener and each title's click keep the strip and pager in step through
 * selectTitle. The pages list feeds the pager adapter and also blocks a second build.
 */
package com.app.bfb.marketing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.marketing.entities.CommunityTabDataInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.HttpCallback;
import unnamed.ToastUtil;

/**
 * MainActivity's community page (OPEN_COMMUNITY) and hot-goods page (OPEN_BURST): gets the
 * community tabs from the server and shows one item page per tab and nav entry, with the nav
 * names as titles. The community page shows every tab with CommunityItemFragment; the hot-goods
 * page shows the hot-goods tab (tabid 1) with FaddishGoodsItemFragment.
 */
public class CommunityFragment extends Fragment {
    /**
     * Argument key set by newInstance and read by showPages.
     */
    private static final String BURST = "burst";
    private static final int HOT_GOODS_TAB = 1;

    private final List<Fragment> pages = new ArrayList<>();
    private LinearLayout titles;
    private ViewPager pager;

    /** burst: the hot-goods page rather than the community page. */
    public static CommunityFragment newInstance(boolean burst) {
        Bundle args = new Bundle();
        args.putBoolean(BURST, burst);
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        titles = new LinearLayout(inflater.getContext());
        scroll.addView(titles);
        root.addView(scroll);
        pager = new ViewPager(inflater.getContext());
        // FragmentPagerAdapter places child fragments into the pager by its id, so the pager needs
        // one.
        pager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the space under the title strip.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }
        });
        ApiClient.getInstance().getCommunityTabs(new HttpCallback<BasicResult<List<CommunityTabDataInfo>>>() {
            @Override
            public void onSuccess(BasicResult<List<CommunityTabDataInfo>> result) {
                // Any code other than 200 shows the server message and builds nothing.
                if (result.meta.code != 200) {
                    ToastUtil.show(result.meta.msg);
                } else if (isAdded() && pages.isEmpty()) {
                    showPages(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
        return root;
    }

    private void showPages(BasicResult<List<CommunityTabDataInfo>> tabInfo) {
        boolean burst = requireArguments().getBoolean(BURST);
        // position is the tab's index in results, skipped tabs included; each page gets it with
        // the whole result to find its tab and nav entry.
        for (int position = 0; position < tabInfo.results.size(); position++) {
            CommunityTabDataInfo tab = tabInfo.results.get(position);
            if (burst && tab.tabid != HOT_GOODS_TAB) {
                continue;
            }
            for (int index = 0; index < tab.nav.size(); index++) {
                Bundle args = new Bundle();
                args.putInt("position", position);
                args.putInt("index", index);
                args.putSerializable("tabInfo", tabInfo);
                Fragment page;
                if (burst) {
                    FaddishGoodsItemFragment goodsPage = new FaddishGoodsItemFragment();
                    // The new-message banner: reload and hide it.
                    goodsPage.setListener((i, item) -> goodsPage.refreshAndHideMessage());
                    page = goodsPage;
                } else {
                    CommunityItemFragment itemPage = new CommunityItemFragment();
                    itemPage.setListener((i, item) -> itemPage.refreshAfterShare());
                    page = itemPage;
                }
                page.setArguments(args);
                // pages.size() before the add is the new page's index. E.g. tabs with 2 and 3 nav
                // entries give pages 0 to 4, and the second tab's nav 1 gets title index 3, with
                // args position 1 and index 1.
                addTitle(tab.nav.get(index).typename, pages.size());
                pages.add(page);
            }
        }
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // Marks the first title, since setting the adapter does not fire onPageSelected; with no
        // pages nothing is marked.
        selectTitle(0);
    }

    private void addTitle(String name, final int page) {
        // 12dp in pixels, e.g. 36 at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(requireContext());
        title.setText(name);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        title.setOnClickListener(v -> pager.setCurrentItem(page));
        titles.addView(title);
    }

    /**
     * Marks only the title at page red and selected and the rest grey; an index past the last
     * title clears them all.
     */
    private void selectTitle(int page) {
        for (int i = 0; i < titles.getChildCount(); i++) {
            TextView title = (TextView) titles.getChildAt(i);
            title.setSelected(i == page);
            title.setTextColor(i == page ? Color.parseColor("#FF4D4F") : Color.parseColor("#333333"));
        }
    }
}
