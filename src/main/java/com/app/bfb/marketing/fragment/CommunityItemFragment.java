/*
 * Shows one tab of a community feed as a paged list and runs the actions on each item: image
 * preview, copying text, copying a fetched password, saving pictures and sharing images to social
 * platforms. The arguments carry the tab list, the tab position and a nav index. From these,
 * initViews derives the special-tab flag and wires the adapter, the refresh layout, the scroll
 * listener and one OnItemOperateListener. Its callbacks call CommunityRepository and branch on
 * SUCCESS, FAILURE, NEED_AUTH or PROCESSING results. Actions record selectedPosition and
 * selectedItem, and NEED_AUTH records clickAction, so that onActivityResult can replay the action
 * after authorization returns with request code 1. While a share started from the image preview
 * runs, mContext is swapped to the preview's context, and needsContextRefresh decides which
 * callback restores it.
 */
package com.app.bfb.marketing.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.listener.OnBigImageDownloadListener;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.LazyFragment;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.marketing.adapter.CommunityAdapter;
import com.app.bfb.marketing.entities.CommunityItemDataInfo2;
import com.app.bfb.marketing.entities.CommunityTabDataInfo;
import com.app.bfb.marketing.widget.dialog.DiscernQRCodeDialog;
import com.app.bfb.share.widget.dialog.ShareCommodityDialog;
import com.app.bfb.web_view.TbAuthActivity;
import com.app.bfb.web_view.WebViewActivity;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityTracker;
import unnamed.Analytics;
import unnamed.ApiResult;
import unnamed.AppInstallChecker;
import unnamed.AppJumper;
import unnamed.AuthSuccessEvent;
import unnamed.BaseListener;
import unnamed.ClipboardUtil;
import unnamed.CommunityRepository;
import unnamed.DensityUtils;
import unnamed.DialogCallback;
import unnamed.ErrorReporter;
import unnamed.LoadingDialog;
import unnamed.LoginStateEvent;
import unnamed.ObjectCopyUtil;
import unnamed.OpenAppConfirmHelper;
import unnamed.RefreshDataEvent;
import unnamed.ScrollEvent;
import unnamed.ShareHelper;
import unnamed.SharePlatformDialog;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class CommunityItemFragment extends LazyFragment {

    /**
     * Argument keys read in onCreate; POSITION and INDEX fall back to 0 when absent.
     */
    private static final String POSITION = "position";
    private static final String INDEX = "index";
    private static final String TAB_INFO = "tabInfo";
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * Created once in initViews over the items list and the special-tab flag.
     */
    public CommunityAdapter adapter;
    @BindView(R.id.no_data)
    View noData;
    /**
     * Container whose background switches between the corners_16 and corners_0 shapes as the list
     * reaches or leaves its top.
     */
    @BindView(R.id.relative)
    RelativeLayout relativeLayout;
    /**
     * Back-to-top button; its visibility follows scrollDistance, and it is hidden again when the
     * first item is at the top or when scrollToTop runs.
     */
    @BindView(R.id.top_btn)
    ImageView topBtn;
    /**
     * Bar toggled only on the special tab by RefreshDataEvent; a tap forwards tabIndex to
     * listener.onItemClick.
     */
    @BindView(R.id.newMessage)
    RelativeLayout newMessage;

    /**
     * Kept across onCreateView calls, so later calls reuse the same hierarchy, bindings and
     * listeners instead of inflating again.
     */
    private View rootView;
    private Unbinder unbinder;
    /**
     * 滚动的总距离
     */
    private int scrollDistance;
    /**
     * 滚动阈值
     */
    private int scrollThreshold;
    /**
     * Set once, when the view is first inflated; loadIfVisible needs it, together with visibility
     * and no prior load, before it starts the first refresh.
     */
    public boolean isViewCreated;
    /**
     * Set by the first successful load. A login on the special tab clears it, so loadIfVisible
     * refreshes again.
     */
    public boolean isDataLoaded;
    //是否是特殊tab(tabid为1)
    private boolean isSpecialTab;

    /**
     * Index into tabInfo.results for this fragment's tab; tabIndex indexes that tab's nav list,
     * whose typeid is sent with every list request.
     */
    int tabPosition;
    int tabIndex;
    /**
     * Read on every request and every analytics event; precondition: it holds an entry at
     * tabPosition whose nav list reaches tabIndex.
     */
    BasicResult<List<CommunityTabDataInfo>> tabInfo;
    /**
     * Created in onCreateView before loadIfVisible, because the first autoRefresh leads straight
     * to loadData.
     */
    CommunityRepository repository;
    /**
     * Action to replay after authorization: 1 copy password, 2 save pictures, 3 share item. Set on
     * NEED_AUTH and read in onActivityResult; it keeps its last value until the next NEED_AUTH.
     */
    int clickAction;
    /**
     * Row and item of the latest action; share callbacks use them to bump share_count and redraw
     * the row, and onActivityResult uses them to replay the action.
     */
    int selectedPosition;
    CommunityItemDataInfo2 selectedItem;

    /**
     * Called by the adapter, and also directly by onActivityResult and by the preview's long-press
     * share.
     */
    private CommunityAdapter.OnItemOperateListener adapterListener;
    /**
     * Set through setListener; may stay null, so each use is guarded.
     */
    private BaseListener listener;

    /**
     * Modes passed to loadData and on to the repository: refreshMode replaces the items and may
     * show the empty view, and loadMoreMode appends to them and alone toasts on failure.
     */
    final int refreshMode = 1;
    final int loadMoreMode = 2;
    final int shareMode = 3;

    /**
     * True while the corners_16 background is set, so the corners_0 shape is applied only once
     * when scrolling leaves the top, not on every scroll step.
     */
    private boolean isTopBackgroundSet;

    /**
     * The adapter is given this same list instance; loadData changes it and sends the matching
     * notify calls.
     */
    private final List<CommunityItemDataInfo2> items = new ArrayList<>();

    /**
     * Set when a WEIXIN_CIRCLE share starts. While it is true, mContext is restored by the circle
     * dialog callbacks (or a failed share preparation) instead of by the share dialog's dismiss
     * listener.
     */
    boolean needsContextRefresh = false;

    /**
     * Reads the three arguments; setup that depends on them waits for onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        assert bundle != null;
        tabPosition = bundle.getInt(POSITION, 0);
        tabIndex = bundle.getInt(INDEX, 0);
        // Unchecked cast of the Serializable argument to the tab list result.
        tabInfo = (BasicResult<List<CommunityTabDataInfo>>) bundle.getSerializable(TAB_INFO);
    }

    /**
     * The first call inflates, binds, sets up and starts the initial load. Later calls only detach
     * the kept rootView from its old parent so the new container can add it, because a view cannot
     * have two parents.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.community_item_fragment, container, false);
            // Must be set before loadIfVisible below, which refuses to refresh without it.
            isViewCreated = true;
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
            // Depends on isSpecialTab, which initViews has just computed; the field is false
            // before that.
            if (isSpecialTab) {
                EventBus.getDefault().register(this);
            }
            // Must exist before loadIfVisible, since autoRefresh triggers onRefresh and so
            // loadData.
            repository = new CommunityRepository();
            loadIfVisible();
        }
        return rootView;
    }

    /**
     * Unregisters under the same isSpecialTab condition that guarded registration, so each
     * fragment pairs register and unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (isSpecialTab) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles the return from TbAuthActivity, which is started with request code 1 after
     * AlibcLogin succeeds. Any result other than RESULT_CANCELED counts as success: it toasts,
     * posts AuthSuccessEvent and replays the clickAction action on selectedItem at
     * selectedPosition. A cancelled result toasts the DATA extra, or null when no intent came
     * back. The Alibc session is logged out in both cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_CANCELED) {
                ToastUtil.show(MainApplication.instance.getString(R.string.auth_success));
                EventBus.getDefault().post(new AuthSuccessEvent());
                // Any other clickAction value, such as the initial 0, replays nothing.
                switch (clickAction) {
                    case 1:
                        if (adapterListener != null) {
                            adapterListener.onCopyPassword(selectedPosition, selectedItem);
                        }
                        break;
                    case 2:
                        if (adapterListener != null) {
                            adapterListener.onSavePictures(selectedPosition, selectedItem);
                        }
                        break;
                    case 3:
                        if (adapterListener != null) {
                            adapterListener.onShareItem(selectedPosition, selectedItem);
                        }
                        break;
                }
            } else {
                ToastUtil.show(data != null ? data.getStringExtra("DATA") : null);
            }
            //无论成功与否，解除授权
            AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                // The logout outcome is ignored either way.
                @Override
                public void onSuccess(int i, String s, String s1) {
                }

                @Override
                public void onFailure(int i, String s) {
                }
            });
        }
    }

    /**
     * The new-message bar passes tabIndex with a null item to the listener; the top button jumps
     * to the first item.
     */
    @OnClick({R.id.newMessage, R.id.top_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.newMessage:
                if (listener != null) {
                    listener.onItemClick(tabIndex, null);
                }
                break;
            case R.id.top_btn:
                scrollToTop();
                break;
        }
    }

    /**
     * Starts the first load only when the tab is visible, the view exists and no load has
     * succeeded. autoRefresh fires onRefresh, which calls loadData(refreshMode). isDataLoaded
     * stays false until a SUCCESS, so a failed first load is tried again on the next call.
     */
    @Override
    public void loadIfVisible() {
        if (isVisibleToUser && isViewCreated && !isDataLoaded) {
            scrollToTop();
            refresh.autoRefresh();
        }
    }

    /**
     * Runs once, right after ButterKnife.bind. It decides isSpecialTab from whether the current
     * tab's tabid is 1, and installs the adapter, the spacing decoration, the refresh and scroll
     * listeners and the handler for every item action.
     */
    private void initViews() {
        isSpecialTab = tabInfo.results.get(tabPosition).tabid == 1;
        // The threshold is one screen height in pixels. On a 1920-pixel-tall screen, the top
        // button appears once the net downward scroll passes 1920.
        scrollThreshold = DensityUtils.getScreenHeight(mContext);
        adapter = new CommunityAdapter(items, isSpecialTab);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Each item gets 12dp left, right and bottom, and only the first also gets 12dp on top.
        // The gap between items is therefore 12dp, not 24dp.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = DensityUtils.dp2px(12f);
                outRect.right = DensityUtils.dp2px(12f);
                outRect.bottom = DensityUtils.dp2px(12f);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(12f);
                }
            }
        });
        // Pull-to-refresh and load-more both go through loadData; the mode alone tells them apart.
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData(refreshMode);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadData(loadMoreMode);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 获取顶部的第一个position
                int topPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                //是第一个时，隐藏
                if (topPosition == 0) {
                    // Runs on every scroll-state change. With item 0 first visible it hides the
                    // button, even if scrollDistance is still above the threshold.
                    topBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy>0 向上滚动  dy<0 向下滚动
                scrollDistance += dy;
                // 超过阈值时显示回到顶部按钮
                if (scrollDistance > scrollThreshold) {
                    topBtn.setVisibility(View.VISIBLE);
                } else {
                    topBtn.setVisibility(View.INVISIBLE);
                }
                // canScrollVertically(-1) is false only when the list cannot move further up, i.e.
                // it is at its very top.
                if (!recyclerView.canScrollVertically(-1)) {
                    relativeLayout.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_solid_eef2f5_corners_16, null));
                    isTopBackgroundSet = true;
                } else if (isTopBackgroundSet) {
                    relativeLayout.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_solid_eef2f5_corners_0, null));
                    isTopBackgroundSet = false;
                }
                // Every scroll step, on every tab, is posted on the default EventBus with the
                // RecyclerView and dy.
                EventBus.getDefault().post(new ScrollEvent(recyclerView, dy));
            }
        });
        // A single handler for all item actions. Because it is also called outside the adapter,
        // each method records selectedPosition and selectedItem itself where later callbacks need
        // them.
        adapterListener = new CommunityAdapter.OnItemOperateListener() {

            // Goods clicks with several goods open the good at index if its goods_status is true,
            // otherwise they toast. With one good, or on an image click, the preview opens at
            // index.
            @Override
            public void onItemClick(int position, boolean isClickGoods, int index, CommunityItemDataInfo2 item) {
                selectedPosition = position;
                selectedItem = item;
                if (isClickGoods) {
                    // The label joins tabPosition+1 and tabIndex with a dash: position 0 and index
                    // 2 give "1-2".
                    Analytics.onEvent("Community-ItemClick", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                    //宝贝列表为多个时点击跳转宝贝详情
                    if (item.goods.size() > 1) {
                        // Opens only when goods_status is true; the cast requires the host
                        // activity to be a BaseActivity.
                        if (item.goods.get(index).goods_status) {
                            AppJumper.openGoodsDetail((BaseActivity) mActivity, item.goods.get(index));
                        } else {
                            ToastUtil.show("宝贝已抢光");
                        }
                    } else {
                        //宝贝列表剩下一个时点击跳转查看大图
                        showImagePreview(index, item);
                    }
                } else {
                    if (hasAllNav()) {
                        Analytics.onEvent("Community-ItemClick", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                    } else {
                        // Without a 全部 nav entry the index is shifted up by one: position 0 and
                        // index 2 give "1-3".
                        Analytics.onEvent("Community-ItemClick", "Tab-Position", (tabPosition + 1) + "-" + (tabIndex + 1));
                    }
                    //点击图片跳转查看大图
                    showImagePreview(index, item);
                }
            }

            // Precondition: item.goods is non-empty. Only the first good is opened, gated on its
            // goods_status.
            @Override
            public void onGoodsClick(int position, CommunityItemDataInfo2 item) {
                //跳转宝贝详情
                if (item.goods.get(0).goods_status) {
                    AppJumper.openGoodsDetail((BaseActivity) mActivity, item.goods.get(0));
                } else {
                    ToastUtil.show("宝贝已抢光");
                }
            }

            /**
             * 复制文案并保存图片
             *
             * @param position 列表当前position
             * @param item     当前点击数据
             */
            @Override
            public void onSavePictures(int position, CommunityItemDataInfo2 item) {
                Analytics.onEvent("Community-AllPictureSave", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                // Recorded so onActivityResult can replay this save on the same row after
                // authorization.
                selectedPosition = position;
                selectedItem = item;
                // A user who is not logged in is sent to the account SDK. Without storage
                // permission, a request is made instead, and the save does not restart when it is
                // granted.
                if (UserSession.isLoggedIn()) {
                    if (PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                        // Html.fromHtml turns the content into plain text. It is copied before the
                        // save starts, so it stays on the clipboard even if saving fails.
                        ClipboardUtil.copy(mContext, String.valueOf(Html.fromHtml(item.content)));
                        progressHud.show();
                        // The Pair carries the files first and a string second. SUCCESS toasts
                        // that string, and NEED_AUTH uses it as the authorization link.
                        repository.saveItemPictures(getLayoutInflater(), item, new CommunityRepository.Callback<Pair<List<File>, String>>() {
                            @Override
                            public void onResult(ApiResult<Pair<List<File>, String>> result) {
                                // The HUD is dismissed for every status before branching.
                                progressHud.dismiss();
                                switch (result.status) {
                                    case SUCCESS:
                                        ToastUtil.show(result.data.second);
                                        break;
                                    case FAILURE:
                                        ToastUtil.show(result.message);
                                        break;
                                    // Records clickAction 2 for replay. itemSource 1 logs in
                                    // through AlibcLogin, then starts TbAuthActivity with the link
                                    // and request code 1. itemSource 3 opens the link with
                                    // ACTION_VIEW when the checked package is installed, or in
                                    // WebViewActivity otherwise. Any other source does nothing.
                                    case NEED_AUTH:
                                        clickAction = 2;
                                        switch (item.goods.get(0).itemSource) {
                                            case 1:
                                                AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                                                    @Override
                                                    public void onSuccess(int code, String msg, String userid) {
                                                        // Request code 1 is the only one onActivityResult
                                                        // handles.
                                                        TbAuthActivity.start(CommunityItemFragment.this, result.data.second, 1);
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String msg) {
                                                        ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
                                                        ErrorReporter.report(code, msg);
                                                    }
                                                });
                                                break;
                                            case 3:
                                                if (AppInstallChecker.isInstalled(mContext, "com.xunmeng.pinduoduo")) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.data.second)));
                                                } else {
                                                    WebViewActivity.start(mContext, result.data.second);
                                                }
                                                break;
                                        }
                                        break;
                                }
                            }
                        });
                    } else {
                        // The loading dialog covers the permission request. Either answer
                        // dismisses it, and neither restarts the save.
                        LoadingDialog loadingDialog = new LoadingDialog(mContext);
                        loadingDialog.show();
                        PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDenied() {
                                ToastUtil.show(getString(R.string.storage_permission_denied));
                                loadingDialog.dismiss();
                            }
                        }).request();
                    }
                } else {
                    // Login starts through AppJumper; the action is not resumed afterwards.
                    AppJumper.initAccountSdk(mActivity);
                }
            }

            // Fetches a password string for the item. On SUCCESS it copies the string, toasts and
            // opens another app through ClipboardUtil.openApp. NEED_AUTH follows the same
            // source-based routing as onSavePictures, with result.data itself as the link.
            @Override
            public void onCopyPassword(int position, CommunityItemDataInfo2 item) {
                Analytics.onEvent("Community-CopyPassword", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                selectedPosition = position;
                selectedItem = item;
                if (UserSession.isLoggedIn()) {
                    progressHud.show();
                    repository.fetchPassword(item, new CommunityRepository.Callback<String>() {
                        @Override
                        public void onResult(ApiResult<String> result) {
                            progressHud.dismiss();
                            switch (result.status) {
                                case SUCCESS:
                                    ClipboardUtil.copy(mActivity, result.data);
                                    ToastUtil.show("口令复制成功");
                                    ClipboardUtil.openApp(mActivity, "com.tencent.mm");
                                    break;
                                case FAILURE:
                                    ToastUtil.show(result.message);
                                    break;
                                case NEED_AUTH:
                                    // clickAction 1 lets onActivityResult repeat the fetch after
                                    // authorization.
                                    clickAction = 1;
                                    switch (item.goods.get(0).itemSource) {
                                        case 1:
                                            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                                                @Override
                                                public void onSuccess(int code, String msg, String userid) {
                                                    TbAuthActivity.start(CommunityItemFragment.this, result.data, 1);
                                                }

                                                @Override
                                                public void onFailure(int code, String msg) {
                                                    ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
                                                    ErrorReporter.report(code, msg);
                                                }
                                            });
                                            break;
                                        case 3:
                                            if (AppInstallChecker.isInstalled(mContext, "com.xunmeng.pinduoduo")) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.data)));
                                            } else {
                                                WebViewActivity.start(mContext, result.data);
                                            }
                                            break;
                                    }
                                    break;
                            }
                        }
                    });
                } else {
                    AppJumper.initAccountSdk(mActivity);
                }
            }

            // Builds share images for the item, shows ShareCommodityDialog over them and copies
            // the item text. Choosing a platform checks storage permission and the target app,
            // bumps share_count, reports the share and prepares platform media. Saving writes the
            // same files through saveImages. NEED_AUTH records clickAction 3 and routes by
            // itemSource.
            @Override
            public void onShareItem(int position, CommunityItemDataInfo2 item) {
                Analytics.onEvent("Community-ShareItem", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                selectedPosition = position;
                selectedItem = item;
                if (UserSession.isLoggedIn()) {
                    progressHud.show();
                    repository.createShareImages(getLayoutInflater(), item, new CommunityRepository.Callback<Pair<List<File>, String>>() {
                        @Override
                        public void onResult(ApiResult<Pair<List<File>, String>> result) {
                            // The HUD is dismissed first, whatever the status.
                            progressHud.dismiss();
                            switch (result.status) {
                                case SUCCESS:
                                    // The dialog is built on mActivity. Its listener keeps result,
                                    // so it can reach the generated files, result.data.first,
                                    // whenever a button is pressed.
                                    new ShareCommodityDialog(mActivity, result.data.first, new ShareCommodityDialog.OnShareListener() {
                                        @Override
                                        public void onShare(SHARE_MEDIA platform, ShareCommodityDialog dialog) {
                                            // Without storage permission, nothing is counted or
                                            // shared; the permission is requested and the share is
                                            // not retried when it is granted.
                                            if (PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                                                // WEIXIN and WEIXIN_CIRCLE need one installed
                                                // package, and QQ and QZONE another. A missing app
                                                // toasts and returns before any counting, so
                                                // share_count only grows for attempts that continue.
                                                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                    if (!AppInstallChecker.isInstalled(mActivity, "com.tencent.mm")) {
                                                        ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
                                                        return;
                                                    }
                                                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                                                    if (!AppInstallChecker.isInstalled(mActivity, "com.tencent.mobileqq")) {
                                                        ToastUtil.show(MainApplication.instance.getString(R.string.not_install_qq));
                                                        return;
                                                    }
                                                }
                                                // Marks a pending circle share, so the dismiss
                                                // listener (when one is set) leaves mContext alone
                                                // until the circle dialog or a FAILURE restores it.
                                                if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                    needsContextRefresh = true;
                                                }
                                                // The local count is bumped and the row redrawn at
                                                // once, without waiting for the report.
                                                selectedItem.share_count++;
                                                adapter.notifyItemChanged(selectedPosition);
                                                // Reports with the tab's tabid and the item's
                                                // item_id as strings.
                                                repository.reportShare(String.valueOf(tabInfo.results.get(tabPosition).tabid), String.valueOf(selectedItem.item_id));
                                                // The choice dialog closes before preparation, so
                                                // only the HUD stays up while media are prepared.
                                                dialog.dismiss();
                                                progressHud.show();
                                                // The prepared Pair holds UMImage media, which QZONE
                                                // uses, and content Uris, which QQ and WEIXIN use.
                                                repository.prepareShare(platform, result.data.first, new CommunityRepository.Callback<Pair<UMImage[], ArrayList<Uri>>>() {
                                                    @Override
                                                    public void onResult(ApiResult<Pair<UMImage[], ArrayList<Uri>>> result) {
                                                        progressHud.dismiss();
                                                        switch (result.status) {
                                                            case SUCCESS:
                                                                switch (platform) {
                                                                    case QZONE:
                                                                        // QZONE goes through ShareAction with the UMImage
                                                                        // array.
                                                                        new ShareAction(mActivity).setPlatform(platform).withMedias(result.data.first).share();
                                                                        break;
                                                                    case QQ:
                                                                        ShareHelper.shareImagesToQQ(mActivity, result.data.second);
                                                                        break;
                                                                    case WEIXIN:
                                                                        ShareHelper.shareImagesToWeChat(mActivity, result.data.second);
                                                                        break;
                                                                    // WEIXIN_CIRCLE only shows a dialog. Its confirm
                                                                    // restores mContext if flagged and opens the app
                                                                    // through ShareHelper.openWeChat; its cancel
                                                                    // restores and dismisses.
                                                                    case WEIXIN_CIRCLE:
                                                                        new SharePlatformDialog(mActivity, true, new DialogCallback() {
                                                                            @Override
                                                                            public void onConfirm(final Dialog dialog) {
                                                                                if (needsContextRefresh) {
                                                                                    mContext = getContext();
                                                                                    needsContextRefresh = false;
                                                                                }
                                                                                dialog.dismiss();
                                                                                ShareHelper.openWeChat(mActivity);
                                                                            }

                                                                            @Override
                                                                            public void onCancel(Dialog dialog) {
                                                                                if (needsContextRefresh) {
                                                                                    mContext = getContext();
                                                                                    needsContextRefresh = false;
                                                                                }
                                                                                dialog.dismiss();
                                                                            }
                                                                        }).show();
                                                                        break;
                                                                    default:
                                                                }
                                                                break;
                                                            // Clears the flag and restores mContext itself,
                                                            // because no circle dialog will appear to do it.
                                                            case FAILURE:
                                                                needsContextRefresh = false;
                                                                mContext = getContext();
                                                                ToastUtil.show(result.message);
                                                                break;
                                                        }
                                                    }
                                                });
                                            } else {
                                                LoadingDialog loadingDialog = new LoadingDialog(mContext);
                                                loadingDialog.show();
                                                PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                                                    @Override
                                                    public void onGranted() {
                                                        loadingDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        ToastUtil.show(getString(R.string.storage_permission_denied));
                                                        loadingDialog.dismiss();
                                                    }
                                                }).request();
                                            }
                                        }

                                        // Saves the already built files. SUCCESS lets the dialog
                                        // show its own saved state instead of a toast.
                                        @Override
                                        public void onSave(ShareCommodityDialog dialog) {
                                            if (PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                                                progressHud.show();
                                                repository.saveImages(result.data.first, new CommunityRepository.Callback<String>() {
                                                    @Override
                                                    public void onResult(ApiResult<String> result) {
                                                        progressHud.dismiss();
                                                        switch (result.status) {
                                                            case SUCCESS:
                                                                dialog.showSaveSuccess();
                                                                break;
                                                            case FAILURE:
                                                                ToastUtil.show(result.message);
                                                                break;
                                                        }
                                                    }
                                                });
                                            } else {
                                                LoadingDialog loadingDialog = new LoadingDialog(mContext);
                                                loadingDialog.show();
                                                PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                                                    @Override
                                                    public void onGranted() {
                                                        loadingDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        ToastUtil.show(getString(R.string.storage_permission_denied));
                                                        loadingDialog.dismiss();
                                                    }
                                                }).request();
                                            }
                                        }
                                    }).show();
                                    // Copies the plain item text as soon as the dialog is shown,
                                    // before any platform is chosen.
                                    ClipboardUtil.copy(mContext, String.valueOf(Html.fromHtml(item.content)));
                                    break;
                                case FAILURE:
                                    ToastUtil.show(result.message);
                                    break;
                                case NEED_AUTH:
                                    // clickAction 3 repeats the share after authorization;
                                    // result.data.second carries the link.
                                    clickAction = 3;
                                    switch (item.goods.get(0).itemSource) {
                                        case 1:
                                            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                                                @Override
                                                public void onSuccess(int code, String msg, String userid) {
                                                    TbAuthActivity.start(CommunityItemFragment.this, result.data.second, 1);
                                                }

                                                @Override
                                                public void onFailure(int code, String msg) {
                                                    ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
                                                    ErrorReporter.report(code, msg);
                                                }
                                            });
                                            break;
                                        case 3:
                                            if (AppInstallChecker.isInstalled(mContext, "com.xunmeng.pinduoduo")) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.data.second)));
                                            } else {
                                                WebViewActivity.start(mContext, result.data.second);
                                            }
                                            break;
                                    }
                                    break;
                            }
                        }
                    });
                } else {
                    AppJumper.initAccountSdk(mActivity);
                }
            }

            // Downloads the item's images and shares them like onShareItem, with these
            // differences. QQ and WEIXIN first ask through an open-app confirmation. WEIXIN_CIRCLE
            // uses CircleShareCallback. There is no NEED_AUTH branch. Every path restores mContext
            // somewhere: the dismiss listener, the circle callbacks, a FAILURE, or the
            // not-logged-in branch. The preview's long-press share calls this with a one-image
            // copy after switching mContext.
            @Override
            public void onShareImages(final int position, final CommunityItemDataInfo2 item) {
                selectedPosition = position;
                selectedItem = item;
                if (UserSession.isLoggedIn()) {
                    progressHud.show();
                    repository.downloadImages(item, new CommunityRepository.Callback<List<File>>() {
                        @Override
                        public void onResult(ApiResult<List<File>> result) {
                            // A PROCESSING result only updates the HUD label. The HUD stays up
                            // until SUCCESS or FAILURE.
                            switch (result.status) {
                                case SUCCESS:
                                    progressHud.dismiss();
                                    // The label is cleared so later HUD uses do not show the
                                    // download progress text.
                                    progressHud.setLabel(null);
                                    // Built on mContext, which is the preview's context when this
                                    // call came from the long-press share.
                                    ShareCommodityDialog shareDialog = new ShareCommodityDialog(mContext, result.data, new ShareCommodityDialog.OnShareListener() {

                                        @Override
                                        public void onShare(SHARE_MEDIA platform, ShareCommodityDialog dialog) {
                                            if (PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                                                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                    if (!AppInstallChecker.isInstalled(mActivity, "com.tencent.mm")) {
                                                        ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
                                                        return;
                                                    }
                                                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                                                    if (!AppInstallChecker.isInstalled(mActivity, "com.tencent.mobileqq")) {
                                                        ToastUtil.show(MainApplication.instance.getString(R.string.not_install_qq));
                                                        return;
                                                    }
                                                }
                                                // As in onShareItem, the flag keeps the dismiss
                                                // listener below from restoring mContext for circle
                                                // shares.
                                                if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                    needsContextRefresh = true;
                                                }

                                                // selectedItem at this point is the item recorded
                                                // when the action began. For a preview share, that
                                                // is the original item, not the one-image copy.
                                                selectedItem.share_count++;
                                                adapter.notifyItemChanged(selectedPosition);
                                                repository.reportShare(String.valueOf(tabInfo.results.get(tabPosition).tabid), String.valueOf(selectedItem.item_id));
                                                dialog.dismiss();
                                                progressHud.show();
                                                // prepareShare gets the downloaded files,
                                                // result.data, from the outer callback.
                                                repository.prepareShare(platform, result.data, new CommunityRepository.Callback<Pair<UMImage[], ArrayList<Uri>>>() {
                                                    @Override
                                                    public void onResult(ApiResult<Pair<UMImage[], ArrayList<Uri>>> result) {
                                                        progressHud.dismiss();
                                                        switch (result.status) {
                                                            case SUCCESS:
                                                                switch (platform) {
                                                                    case QZONE:
                                                                        new ShareAction(mActivity).setPlatform(platform).withMedias(result.data.first).share();
                                                                        break;
                                                                    case QQ:
                                                                        // QQ and WEIXIN show a confirmation on the top
                                                                        // activity first; each listener receives the
                                                                        // fragment and the prepared result.
                                                                        OpenAppConfirmHelper.show(ActivityTracker.getInstance().getTopActivity(), "QQ", new QQShareConfirmListener(CommunityItemFragment.this, result));
                                                                        break;
                                                                    case WEIXIN:
                                                                        OpenAppConfirmHelper.show(ActivityTracker.getInstance().getTopActivity(), "微信", new WeChatShareConfirmListener(CommunityItemFragment.this, result));
                                                                        break;
                                                                    case WEIXIN_CIRCLE:
                                                                        // Built on mContext, possibly still the preview's
                                                                        // context. CircleShareCallback restores mContext and
                                                                        // clears the flag.
                                                                        new SharePlatformDialog(mContext, true, new CircleShareCallback(CommunityItemFragment.this)).show();
                                                                        break;
                                                                    default:
                                                                }
                                                                break;
                                                            // Restores mContext directly, because the dismiss
                                                            // listener skipped it while the flag was set.
                                                            case FAILURE:
                                                                needsContextRefresh = false;
                                                                mContext = getContext();
                                                                ToastUtil.show(result.message);
                                                                break;
                                                        }
                                                    }
                                                });
                                            } else {
                                                LoadingDialog loadingDialog = new LoadingDialog(mContext);
                                                loadingDialog.show();
                                                // Either answer only dismisses the loading dialog;
                                                // the share is not retried.
                                                PermissionUtils.permission(PermissionConstants.STORAGE).callback(new StoragePermissionCallback(CommunityItemFragment.this, loadingDialog)).request();
                                            }
                                        }

                                        @Override
                                        public void onSave(ShareCommodityDialog dialog) {
                                            if (PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                                                progressHud.show();
                                                // Saves the downloaded files as they are, without
                                                // preparing platform media.
                                                repository.saveImages(result.data, new CommunityRepository.Callback<String>() {
                                                    @Override
                                                    public void onResult(ApiResult<String> result) {
                                                        progressHud.dismiss();
                                                        switch (result.status) {
                                                            case SUCCESS:
                                                                dialog.showSaveSuccess();
                                                                break;
                                                            case FAILURE:
                                                                ToastUtil.show(result.message);
                                                                break;
                                                        }
                                                    }
                                                });
                                            } else {
                                                LoadingDialog loadingDialog = new LoadingDialog(mContext);
                                                loadingDialog.show();
                                                PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                                                    @Override
                                                    public void onGranted() {
                                                        loadingDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        ToastUtil.show(getString(R.string.storage_permission_denied));
                                                        loadingDialog.dismiss();
                                                    }
                                                }).request();
                                            }
                                        }
                                    });
                                    // Restores mContext when the dialog closes, unless a circle
                                    // share is pending. Example: choosing WEIXIN sets no flag, so
                                    // dialog.dismiss() restores mContext at once. Choosing
                                    // WEIXIN_CIRCLE sets it, so restoring waits for
                                    // CircleShareCallback or a FAILURE.
                                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (!needsContextRefresh) {
                                                mContext = getContext();
                                            }
                                        }
                                    });
                                    shareDialog.show();
                                    // Uses mContext, which may still be the preview's context at
                                    // this point.
                                    ClipboardUtil.copy(mContext, String.valueOf(Html.fromHtml(item.content)));
                                    break;
                                case PROCESSING:
                                    progressHud.setLabel(result.message);
                                    break;
                                case FAILURE:
                                    // Restores mContext here, because no share dialog was shown to
                                    // restore it on dismiss.
                                    progressHud.dismiss();
                                    progressHud.setLabel(null);
                                    mContext = getContext();
                                    ToastUtil.show(result.message);
                                    break;
                            }
                        }
                    });
                } else {
                    // Restores mContext at once, since nothing else on this path will.
                    mContext = getContext();
                    AppJumper.initAccountSdk(mActivity);
                }
            }

            // With exactly one good, the text is copied only when its goods_status is true, and
            // nothing happens otherwise. With zero or several goods, it is always copied.
            @Override
            public void onCopyText(int position, CommunityItemDataInfo2 item) {
                if (hasAllNav()) {
                    Analytics.onEvent("Community-CopyText", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                } else {
                    Analytics.onEvent("Community-CopyText", "Tab-Position", (tabPosition + 1) + "-" + (tabIndex + 1));
                }
                if (item.goods.size() == 1) {
                    if (item.goods.get(0).goods_status) {
                        ClipboardUtil.copy(mContext, String.valueOf(Html.fromHtml(item.content)));
                        ToastUtil.show("复制成功");
                    }
                } else {
                    ClipboardUtil.copy(mContext, String.valueOf(Html.fromHtml(item.content)));
                    ToastUtil.show("复制成功");
                }
            }

            // Same copy rule as onCopyText, but it copies commits, and the analytics label never
            // shifts tabIndex.
            @Override
            public void onCopyComment(int position, CommunityItemDataInfo2 item) {
                Analytics.onEvent("Community-CopyComment", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                if (item.goods.size() == 1) {
                    if (item.goods.get(0).goods_status) {
                        ClipboardUtil.copy(mContext, String.valueOf(Html.fromHtml(item.commits)));
                        ToastUtil.show("复制成功");
                    }
                } else {
                    ClipboardUtil.copy(mContext, String.valueOf(Html.fromHtml(item.commits)));
                    ToastUtil.show("复制成功");
                }
            }

            /**
             * 下载图片并保存到相册中
             *
             * @param position 列表当前position
             * @param item     当前点击数据
             */
            @Override
            public void onSaveAllPictures(int position, CommunityItemDataInfo2 item) {
                Analytics.onEvent("Community-AllPictureSave", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                selectedPosition = position;
                selectedItem = item;
                // Logged in with storage permission: download, then save the downloaded files.
                // Without permission, it only requests it. Not logged in, it starts account login.
                if (UserSession.isLoggedIn()) {
                    if (PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                        progressHud.show();
                        repository.downloadImages(item, new CommunityRepository.Callback<List<File>>() {
                            @Override
                            public void onResult(ApiResult<List<File>> result) {
                                switch (result.status) {
                                    case SUCCESS:
                                        // The HUD is dismissed and shown again, so the save phase
                                        // starts with a cleared label.
                                        progressHud.dismiss();
                                        progressHud.setLabel(null);
                                        //下载好图片之后,保存到相册
                                        progressHud.show();
                                        // The save callback dismisses the HUD on both outcomes.
                                        repository.saveImages(result.data, new CommunityRepository.Callback<String>() {
                                            @Override
                                            public void onResult(ApiResult<String> result) {
                                                progressHud.dismiss();
                                                switch (result.status) {
                                                    case SUCCESS:
                                                        ToastUtil.show("保存成功");
                                                        break;
                                                    case FAILURE:
                                                        ToastUtil.show(result.message);
                                                        break;
                                                }
                                            }
                                        });

                                        break;
                                    case PROCESSING:
                                        progressHud.setLabel(result.message);
                                        break;
                                    case FAILURE:
                                        progressHud.dismiss();
                                        progressHud.setLabel(null);
                                        ToastUtil.show(result.message);
                                        break;
                                }
                            }
                        });
                    } else {
                        LoadingDialog loadingDialog = new LoadingDialog(mContext);
                        loadingDialog.show();
                        PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDenied() {
                                ToastUtil.show(getString(R.string.storage_permission_denied));
                                loadingDialog.dismiss();
                            }
                        }).request();
                    }
                } else {
                    AppJumper.initAccountSdk(mActivity);
                }
            }
        };
        adapter.setOnItemOperateListener(adapterListener);
    }

    /**
     * Opens a full-screen preview of the item's image URLs at index, with original-quality
     * loading, a download button and tap or drag to close. Download taps are logged. A long press
     * opens DiscernQRCodeDialog, which can share only the pressed image or log a scan.
     */
    void showImagePreview(int index, CommunityItemDataInfo2 item) {
        List<String> list = new ArrayList<>();
        // Collects the URLs in order, so index lines up with the preview pages.
        for (int i = 0; i < item.image.size(); i++) {
            list.add(item.image.get(i).img);
        }
        // setFolderName receives the literal with its slash removed.
        ImagePreview.getInstance().setContext(mActivity).setIndex(index).setImageList(list).setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin).setFolderName("/aikebao".replace("/", "")).setZoomTransitionDuration(500).setEnableClickClose(true).setEnableDragClose(true).setShowCloseButton(false).setShowDownButton(true).setShowIndicator(true).setErrorPlaceHolder(R.drawable.load_failed).setBigImageDownloadListener(new OnBigImageDownloadListener() {

            @Override
            public void onClick(View v, int position) {
                if (hasAllNav()) {
                    Analytics.onEvent("Community-PictureSave", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                } else {
                    Analytics.onEvent("Community-PictureSave", "Tab-Position", (tabPosition + 1) + "-" + (tabIndex + 1));
                }
            }

            @Override
            public void onPermissionsRequest(boolean hasPermissions) {
                if (!hasPermissions) {
                    ToastUtil.show("相册权限使用说明:用于保存图片到相册");
                }
            }
        }).setBigImageLongClickListener(new OnBigImageLongClickListener() {
            @Override
            public boolean onLongClick(final String imageCode, View v, final int longIndex) {
                // Built on the long-pressed view's context, so it appears over the preview.
                new DiscernQRCodeDialog(v.getContext(), imageCode, new DiscernQRCodeDialog.OnDiscernListener() {
                    @Override
                    public void onShareImage() {
                        // A deep copy, so clearing its image list leaves the adapter's item alone.
                        // The loop keeps only the image at longIndex: three images and longIndex 1
                        // leave just the second.
                        CommunityItemDataInfo2 newItem = ObjectCopyUtil.deepCopy(item);
                        newItem.image.clear();
                        for (int i = 0; i < item.image.size(); i++) {
                            if (i == longIndex) {
                                newItem.image.add(item.image.get(longIndex));
                            }
                        }
                        // Dialogs built later from mContext use the preview's context; the share
                        // dialog's dismiss listener restores it, as do a refused or failed share.
                        mContext = v.getContext();
                        // selectedPosition still holds the row whose click opened the preview, so
                        // the share is counted on that row.
                        adapterListener.onShareImages(selectedPosition, newItem);
                        // Restores the original item after the call. The share callbacks run
                        // later, so they bump share_count on this item, not on the copy.
                        selectedItem = item;
                    }

                    @Override
                    public void onScanQRCode() {
                        // The label shifts tabIndex by one when there is no 全部 nav entry, as
                        // elsewhere.
                        if (hasAllNav()) {
                            Analytics.onEvent("Community-ScabQR", "Tab-Position", (tabPosition + 1) + "-" + tabIndex);
                        } else {
                            Analytics.onEvent("Community-ScabQR", "Tab-Position", (tabPosition + 1) + "-" + (tabIndex + 1));
                        }
                    }
                }).show();
                return true;
            }
        }).start();
    }

    /**
     * True when any nav entry of the current tab has typename 全部. The analytics labels shift
     * tabIndex by one when it is false.
     */
    public boolean hasAllNav() {
        for (int i = 0; i < tabInfo.results.get(tabPosition).nav.size(); i++) {
            if (tabInfo.results.get(tabPosition).nav.get(i).typename.equals("全部")) {
                return true;
            }
        }
        return false;
    }

    public void setListener(BaseListener listener) {
        this.listener = listener;
    }

    /**
     * Requests one page for the current tab's tabid and for the typeid of the nav entry at
     * tabIndex, passing mode and the special-tab flag to the repository. Every result ends the HUD
     * and both refresh animations, and then updates the empty view.
     */
    private void loadData(final int mode) {
        repository.loadList(mode, String.valueOf(tabInfo.results.get(tabPosition).tabid), String.valueOf(tabInfo.results.get(tabPosition).nav.get(tabIndex).typeid), isSpecialTab, new CommunityRepository.Callback<List<CommunityItemDataInfo2>>() {
            @Override
            public void onResult(ApiResult<List<CommunityItemDataInfo2>> result) {
                // Ends both animations whichever mode started the request, so neither stays
                // running.
                progressHud.dismiss();
                refresh.finishRefresh(0);
                refresh.finishLoadMore(0);
                switch (result.status) {
                    case SUCCESS:
                        // Any success counts, so loadIfVisible will not start another automatic
                        // refresh.
                        isDataLoaded = true;
                        if (mode == refreshMode) {
                            // Removal is notified with the old size, before clearing: 20 old rows
                            // are removed, then the new page is inserted from 0.
                            adapter.notifyItemRangeRemoved(0, items.size());
                            items.clear();
                        }
                        items.addAll(result.data);
                        // Inserts at the old end: with 20 items and a page of 10, the range starts
                        // at 20 and covers 10 rows.
                        adapter.notifyItemRangeInserted(items.size() - result.data.size(), result.data.size());
                        // When the result reports no more pages, load-more stops.
                        refresh.setNoMoreData(!result.hasMore);
                        break;
                    case FAILURE:
                        // A refresh failure is silent; the old items stay, and the empty view
                        // decides what shows.
                        if (mode == loadMoreMode) {
                            ToastUtil.show(result.message);
                        }
                        break;
                }
                updateEmptyState(items, mode);
            }
        });
    }

    /**
     * The empty view shows only when a refresh, successful or failed, leaves items empty. An empty
     * list after a load-more keeps the list visible.
     */
    private void updateEmptyState(List<CommunityItemDataInfo2> list, int mode) {
        if (list.isEmpty() && mode == refreshMode) {
            mRecyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
    }

    /**
     * Resets scrollDistance by hand, because the running sum would otherwise keep the old distance
     * and show the top button again too early.
     */
    private void scrollToTop() {
        scrollDistance = 0;
        // Stops any fling first, so it cannot move the list after the jump.
        mRecyclerView.stopScroll();
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (null != layoutManager) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        topBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Like refreshData, but it also posts a RefreshDataEvent built with false to EventBus
     * subscribers, including any special-tab fragment.
     */
    public void refreshAfterShare() {
        scrollToTop();
        EventBus.getDefault().post(new RefreshDataEvent(false));
        refresh.autoRefresh();
    }

    /**
     * Jumps to the top and starts a refresh, which runs loadData(refreshMode).
     */
    public void refreshData() {
        scrollToTop();
        refresh.autoRefresh();
    }

    /**
     * Shows the new-message bar when the event reports new messages and hides it otherwise, on the
     * main thread because it touches a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventRefreshData(RefreshDataEvent event) {
        if (isSpecialTab) {
            if (event.hasNewMessage()) {
                newMessage.setVisibility(View.VISIBLE);
            } else {
                newMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On login, clears isDataLoaded so a visible tab refreshes right away. On logout, rebinds
     * every row in place without reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(LoginStateEvent event) {
        if (isSpecialTab) {
            if (event.loggedIn) {
                isDataLoaded = false;
                // Checks getUserVisibleHint before loadIfVisible, which also checks
                // isVisibleToUser.
                if (getUserVisibleHint()) {
                    loadIfVisible();
                }
            } else {
                adapter.notifyItemRangeChanged(0, items.size());
            }
        }
    }
}
