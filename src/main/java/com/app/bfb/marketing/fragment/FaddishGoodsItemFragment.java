/*
 * Shows one tab of a community feed as a paged list, loaded through CommunityRepository with the
 * tab id and nav type id taken from serialized tab info. Pull-to-refresh and load-more both go
 * through loadPage, which edits the list shared with FaddishGoodsAdapter. Adapter callbacks copy
 * text, fetch a password, save pictures or share images, and each records the chosen row in
 * selectedPosition and selectedItem. When a repository result reports NEED_AUTH, pendingAction is
 * stored, an authorization page opens with request code 1, and onActivityResult replays the
 * action. EventBus events toggle the new-message banner and reload the list after login.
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
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.app.bfb.marketing.adapter.FaddishGoodsAdapter;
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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.AppInstallChecker;
import unnamed.AppJumper;
import unnamed.AuthSuccessEvent;
import unnamed.BaseListener;
import unnamed.ClipboardUtil;
import unnamed.CommunityRepository;
import unnamed.DensityUtils;
import unnamed.DialogCallback;
import unnamed.ErrorReporter;
import unnamed.ObjectCopyUtil;
import unnamed.LoadingDialog;
import unnamed.LoginStateEvent;
import unnamed.RefreshDataEvent;
import unnamed.ApiResult;
import unnamed.ShareHelper;
import unnamed.ToastUtil;
import unnamed.UserSession;
import unnamed.SharePlatformDialog;

/**
 * A lazily loaded list page: its view is inflated once and kept in rootView, and the first load
 * waits until the page is both created and visible, which loadIfVisible checks.
 */
public class FaddishGoodsItemFragment extends LazyFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data)
    View noData;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.newMessage)
    RelativeLayout newMessage;
    /**
     * Index of this page's tab in tabInfo.results. It is read from the "position" argument,
     * defaults to 0, and is used both for request ids and for analytics labels.
     */
    int tabPosition;
    /**
     * Index into that tab's nav list, read from the "index" argument. It picks the typeid that
     * loadPage sends, and analytics labels are built from it.
     */
    int tabIndex;
    /**
     * Tab structure for the whole screen. isAllTab and loadPage read results.get(tabPosition), so
     * tabPosition must lie within results and tabIndex within that entry's nav list.
     */
    private BasicResult<List<CommunityTabDataInfo>> tabInfo;
    Unbinder unbinder;
    /**
     * Holds the same list object as items, so every change made to items must be followed by a
     * matching notify call on this adapter.
     */
    public FaddishGoodsAdapter adapter;
    /**
     * viewCreated is set once the layout is inflated. dataLoaded turns true after any successful
     * load and false again on login; together they gate loadIfVisible.
     */
    public boolean viewCreated, dataLoaded;
    /**
     * Kept across view re-creation, so the inflated layout, its bindings and the list state are
     * reused instead of rebuilt.
     */
    private View rootView;
    @BindView(R.id.top_btn)
    ImageView topBtn;
    /**
     * Optional observer that receives every scroll delta after the top button has been updated; it
     * stays null until a host sets it.
     */
    private OnListScrollListener scrollListener;
    /**
     * Created in onCreateView on the first inflation. Every network, file and share step here goes
     * through it, so no load may start before that point.
     */
    CommunityRepository dataRequest;
    /**
     * Kept as a field so that onActivityResult and the preview's long-press share can call the
     * same handlers the adapter calls.
     */
    FaddishGoodsAdapter.OnItemOperateListener itemOperateListener;
    /**
     * Row and item of the latest action. onShare raises share_count on selectedItem and redraws
     * selectedPosition, and onActivityResult replays actions with both.
     */
    int selectedPosition;
    CommunityItemDataInfo2 selectedItem;
    // Action to repeat after a successful authorization: 1 copy password, 2 save pictures, 3 share
    int pendingAction;
    /**
     * Mode codes passed to loadList and checked in loadPage and updateEmptyState: refresh replaces
     * the list, while load-more appends to it.
     */
    final int TYPE_REFRESH = 1;
    final int TYPE_LOAD_MORE = 2;
    final int TYPE_OTHER = 3;
    /**
     * Backing list for the adapter. It is final so the adapter's reference stays valid, and a
     * refresh clears it in place rather than replacing it.
     */
    private final List<CommunityItemDataInfo2> items = new ArrayList<>();
    /**
     * True from the moment WEIXIN_CIRCLE is picked in a share dialog until that flow ends. While
     * it is set, the share dialog's dismiss listener leaves mContext swapped.
     */
    boolean awaitingShareReturn = false;
    private BaseListener itemClickListener;
    /**
     * Running sum of dy in pixels since the last scrollToTop. It is compared with scrollThreshold,
     * which is one screen width, to decide whether the top button shows.
     */
    private int scrollOffset;
    private int scrollThreshold;

    public void setOnListViewOnScrollListener(OnListScrollListener onListScrollListener) {
        this.scrollListener = onListScrollListener;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so state arrives
     * only through the arguments bundle read in onCreate.
     */
    public FaddishGoodsItemFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An arguments bundle is required; tabPosition and tabIndex fall back to 0 when their keys
        // are absent from it.
        assert this.getArguments() != null;
        this.tabPosition = this.getArguments().getInt("position", 0);
        this.tabIndex = this.getArguments().getInt("index", 0);
        // Unchecked cast from the serialized tab info; loadPage and isAllTab later read its
        // results list.
        this.tabInfo = (BasicResult)this.getArguments().getSerializable("tabInfo");
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the saved root view may still be attached to its old container. It is
        // detached first because a view that has a parent cannot be added to another one.
        if (this.rootView != null) {
            ViewGroup viewGroup = (ViewGroup)this.rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.rootView);
            }
        } else {
            // First inflation only. Views are bound, the list is set up, events are registered and
            // the repository is created, in that order: initViews needs the bound views, and
            // loadIfVisible may start a load that needs the repository.
            this.rootView = inflater.inflate(R.layout.fragment_community_item, container, false);
            this.viewCreated = true;
            this.unbinder = ButterKnife.bind(this, this.rootView);
            this.initViews();
            // Registered once per fragment instance here and unregistered in onDestroy, which
            // matches the single inflation.
            EventBus.getDefault().register(this);
            this.dataRequest = new CommunityRepository();
            this.loadIfVisible();
        }

        return this.rootView;
    }

    @Override
    public void loadIfVisible() {
        // Runs only when all three conditions hold. The first visible page starts a refresh, and
        // later calls do nothing until a login clears dataLoaded.
        if (this.isVisibleToUser && this.viewCreated && !this.dataLoaded) {
            // Jumps to the top and resets the scroll state before the header appears, so the
            // refresh indicator is visible.
            this.scrollToTop();
            // autoRefresh shows the refresh header and fires onRefresh, which calls
            // loadPage(TYPE_REFRESH).
            this.refresh.autoRefresh();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding and unregistering happen here rather than when the view is destroyed, because
        // the root view and its bindings are kept for the fragment's whole life.
        this.unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // Threshold for the top button: one screen width of vertical scroll, for example 1080 px
        // on a screen 1080 px wide.
        this.scrollThreshold = DensityUtils.getScreenWidth(this.mContext);
        this.adapter = new FaddishGoodsAdapter(items);
        this.mRecyclerView.setAdapter(this.adapter);
        // A vertical list that is not reversed; scrollToTop and the scroll listener cast the
        // layout manager back to LinearLayoutManager.
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false));
        this.mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 12 dp on both sides and below every row, and 12 dp above the first row
                // only, so neighbouring rows end up 12 dp apart rather than 24.
                outRect.left = DensityUtils.dp2px(12.0F);
                outRect.right = DensityUtils.dp2px(12.0F);
                outRect.bottom = DensityUtils.dp2px(12.0F);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(12.0F);
                }

            }
        });
        // Both gestures lead into loadPage, and the mode alone decides whether the list is
        // replaced or extended.
        this.refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                FaddishGoodsItemFragment.this.loadPage(TYPE_REFRESH);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                FaddishGoodsItemFragment.this.loadPage(TYPE_LOAD_MORE);
            }
        });
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the list settles with row 0 as the first visible row, the top button is
                // hidden even if scrollOffset has drifted above the threshold.
                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    FaddishGoodsItemFragment.this.topBtn.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so
                // scrollOffset approximates the distance from the top. For example, 1200 down then
                // 300 up gives 900, which is below a 1080 threshold, so the button hides.
                FaddishGoodsItemFragment.this.scrollOffset += dy;
                if (FaddishGoodsItemFragment.this.scrollOffset > FaddishGoodsItemFragment.this.scrollThreshold) {
                    FaddishGoodsItemFragment.this.topBtn.setVisibility(View.VISIBLE);
                } else {
                    FaddishGoodsItemFragment.this.topBtn.setVisibility(View.INVISIBLE);
                }

                // Forwarded after the button update, with the same deltas the list reported.
                if (FaddishGoodsItemFragment.this.scrollListener != null) {
                    FaddishGoodsItemFragment.this.scrollListener.onListScrolled(view, dx, dy);
                }

            }
        });
        // Handlers for row actions. Several of them are entered again from onActivityResult or
        // from the preview, so they read every value they need from their arguments and the
        // fields.
        this.itemOperateListener = new FaddishGoodsAdapter.OnItemOperateListener() {
            @Override
            public void onItemClick(int position, boolean isClickGoods, int imagePosition, CommunityItemDataInfo2 data) {
                // The row is recorded first so that later shares and auth replays use it.
                FaddishGoodsItemFragment.this.selectedPosition = position;
                FaddishGoodsItemFragment.this.selectedItem = data;
                if (isClickGoods) {
                    // The label is tabPosition+1, a dash, then tabIndex. Addition runs left to
                    // right before the string is joined, so tabPosition 0 and tabIndex 2 give
                    // "1-2".
                    Analytics.onEvent("Community-ItemClick", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + FaddishGoodsItemFragment.this.tabIndex);
                    // With several goods, imagePosition selects which good opens. With one good or
                    // none, a tap previews the post's images instead.
                    if (data.goods.size() > 1) {
                        if (data.goods.get(imagePosition).goods_status) {
                            // Detail opens only when that good's goods_status is true; otherwise a
                            // toast is shown.
                            AppJumper.openGoodsDetail((BaseActivity)FaddishGoodsItemFragment.this.mActivity, data.goods.get(imagePosition));
                        } else {
                            ToastUtil.show("宝贝已抢光");
                        }
                    } else {
                        FaddishGoodsItemFragment.this.showImagePreview(imagePosition, data);
                    }
                } else {
                    // Tabs whose nav has an entry matching the literal in isAllTab log tabIndex as
                    // it is; others log tabIndex+1. The parentheses make that addition numeric, so
                    // tabPosition 0 and tabIndex 2 give "1-3" rather than "1-21".
                    if (FaddishGoodsItemFragment.this.isAllTab()) {
                        Analytics.onEvent("Community-ItemClick", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + FaddishGoodsItemFragment.this.tabIndex);
                    } else {
                        Analytics.onEvent("Community-ItemClick", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + (FaddishGoodsItemFragment.this.tabIndex + 1));
                    }
                    FaddishGoodsItemFragment.this.showImagePreview(imagePosition, data);
                }

            }

            @Override
            public void onGoodsClick(int position, CommunityItemDataInfo2 data) {
                // Always uses the first good, so goods must not be empty when this is called.
                if (data.goods.get(0).goods_status) {
                    AppJumper.openGoodsDetail((BaseActivity)FaddishGoodsItemFragment.this.mActivity, data.goods.get(0));
                } else {
                    ToastUtil.show("宝贝已抢光");
                }

            }

            @Override
            public void onSaveAllPictures(int position, CommunityItemDataInfo2 data) {
                // Logged before the login and permission checks, so an attempt is counted even
                // when it stops at them.
                Analytics.onEvent("Community-AllPictureSave", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + FaddishGoodsItemFragment.this.tabIndex);
                FaddishGoodsItemFragment.this.selectedPosition = position;
                FaddishGoodsItemFragment.this.selectedItem = data;
                // When not logged in, initAccountSdk runs instead of any action.
                if (UserSession.isLoggedIn()) {
                    // Without storage permission a request is made, and either answer only closes
                    // the loading dialog. The save itself runs on a later tap once the permission
                    // is granted.
                    if (!PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                        final LoadingDialog loadingDialog = new LoadingDialog(FaddishGoodsItemFragment.this.mContext);
                        loadingDialog.show();
                        PermissionUtils.permission(PermissionConstants.STORAGE)
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtil.show(FaddishGoodsItemFragment.this.getString(R.string.storage_permission_denied));
                                        loadingDialog.dismiss();
                                    }
                                })
                                .request();
                    } else {
                        // Post content is HTML. fromHtml followed by String.valueOf puts its plain
                        // text on the clipboard before the pictures are saved.
                        ClipboardUtil.copy(FaddishGoodsItemFragment.this.mContext, String.valueOf(Html.fromHtml(data.content)));
                        FaddishGoodsItemFragment.this.progressHud.show();
                        // The callback gives a pair of files and a string. On SUCCESS only the
                        // string is shown as a toast, and on NEED_AUTH the same string is used as
                        // the authorization target.
                        FaddishGoodsItemFragment.this.dataRequest.saveItemPictures(getLayoutInflater(), data, new CommunityRepository.Callback<Pair<List<File>, String>>() {
                            @Override
                            public void onResult(ApiResult<Pair<List<File>, String>> result) {
                                // The HUD is closed for every status before the status is
                                // examined.
                                FaddishGoodsItemFragment.this.progressHud.dismiss();
                                switch (result.status) {
                                    case SUCCESS:
                                        ToastUtil.show(result.data.second);
                                        break;
                                    case FAILURE:
                                        ToastUtil.show(result.message);
                                        break;
                                    case NEED_AUTH:
                                        // Stored before authorization so that onActivityResult
                                        // replays onSaveAllPictures with selectedPosition and
                                        // selectedItem.
                                        FaddishGoodsItemFragment.this.pendingAction = 2;
                                        // The first good's itemSource picks the authorization
                                        // route; sources other than 1 and 3 do nothing in this
                                        // branch.
                                        switch (data.goods.get(0).itemSource) {
                                            case 1:
                                                // Source 1: a login through the trade SDK, followed
                                                // by TbAuthActivity with request code 1, which
                                                // onActivityResult matches.
                                                AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                                                    @Override
                                                    public void onSuccess(int code, String msg, String openId) {
                                                        TbAuthActivity.start(FaddishGoodsItemFragment.this, result.data.second, 1);
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String msg) {
                                                        // A failed login shows a toast and reports the code
                                                        // and message. pendingAction stays set, but no
                                                        // activity result follows.
                                                        ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
                                                        ErrorReporter.report(code, msg);
                                                    }
                                                });
                                                break;
                                            case 3:
                                                // Source 3: the link opens in the installed app
                                                // whose package is checked, or falls back to the
                                                // in-app web view.
                                                if (AppInstallChecker.isInstalled(FaddishGoodsItemFragment.this.mContext, "com.xunmeng.pinduoduo")) {
                                                    FaddishGoodsItemFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.data.second)));
                                                } else {
                                                    WebViewActivity.start(FaddishGoodsItemFragment.this.mContext, result.data.second);
                                                }
                                            default:
                                        }
                                    default:
                                }
                            }
                        });
                    }
                } else {
                    AppJumper.initAccountSdk(FaddishGoodsItemFragment.this.mActivity);
                }

            }

            @Override
            public void onCopyPassword(int position, CommunityItemDataInfo2 data) {
                // Same label format as the goods branch of onItemClick, always with the raw
                // tabIndex.
                Analytics.onEvent("Community-CopyPassword", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + FaddishGoodsItemFragment.this.tabIndex);
                FaddishGoodsItemFragment.this.selectedPosition = position;
                FaddishGoodsItemFragment.this.selectedItem = data;
                if (UserSession.isLoggedIn()) {
                    // Scans goods and stops at the first one whose goods_status is true. An empty
                    // goods list counts as unavailable.
                    boolean hasAvailableItem = false;
                    Iterator iterator = data.goods.iterator();

                    while (iterator.hasNext()) {
                        CommunityItemDataInfo2.Goods goods = (CommunityItemDataInfo2.Goods)iterator.next();
                        if (goods.goods_status) {
                            hasAvailableItem = true;
                            break;
                        }
                    }

                    if (hasAvailableItem) {
                        FaddishGoodsItemFragment.this.progressHud.show();
                        // fetchPassword returns one string whose meaning depends on the status:
                        // the password on SUCCESS, or an authorization target on NEED_AUTH.
                        FaddishGoodsItemFragment.this.dataRequest.fetchPassword(data, new CommunityRepository.Callback<String>() {
                            @Override
                            public void onResult(ApiResult<String> result) {
                                // The HUD is closed before any branch, including the authorization
                                // routes that leave this screen.
                                FaddishGoodsItemFragment.this.progressHud.dismiss();
                                switch (result.status) {
                                    case SUCCESS:
                                        // Copies the password, confirms with a toast, then
                                        // launches the app with the given package so the text can
                                        // be pasted there.
                                        ClipboardUtil.copy(FaddishGoodsItemFragment.this.mActivity, result.data);
                                        ToastUtil.show("口令复制成功");
                                        ClipboardUtil.openApp(FaddishGoodsItemFragment.this.mActivity, "com.tencent.mm");
                                        break;
                                    case FAILURE:
                                        ToastUtil.show(result.message);
                                        break;
                                    case NEED_AUTH:
                                        // Stored before authorization so that a successful result
                                        // replays onCopyPassword with the remembered row.
                                        FaddishGoodsItemFragment.this.pendingAction = 1;
                                        switch (data.goods.get(0).itemSource) {
                                            case 1:
                                                AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                                                    @Override
                                                    public void onSuccess(int code, String msg, String openId) {
                                                        TbAuthActivity.start(FaddishGoodsItemFragment.this, result.data, 1);
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String msg) {
                                                        ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
                                                        ErrorReporter.report(code, msg);
                                                    }
                                                });
                                                break;
                                            case 3:
                                                if (AppInstallChecker.isInstalled(FaddishGoodsItemFragment.this.mContext, "com.xunmeng.pinduoduo")) {
                                                    FaddishGoodsItemFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.data)));
                                                } else {
                                                    WebViewActivity.start(FaddishGoodsItemFragment.this.mContext, result.data);
                                                }
                                                break;
                                            // Source 5: the data holds three fields joined by
                                            // "_**_", which is escaped for the regex. For example,
                                            // "a_**_b_**_c" splits into a, b and c, which are
                                            // passed in that order. Any other count is ignored,
                                            // and exceptions are only logged.
                                            case 5:
                                                try {
                                                    if (!TextUtils.isEmpty(result.data)) {
                                                        String[] info = result.data.split("_\\*\\*_");
                                                        if (info.length == 3) {
                                                            AppJumper.openVipShopOrMiniProgram(FaddishGoodsItemFragment.this.mContext, info[0], info[1], info[2]);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                }

                            }
                        });
                    } else {
                        // Shown when no good in the post has goods_status true; nothing is
                        // requested.
                        ToastUtil.show("宝贝已抢光");
                    }
                } else {
                    AppJumper.initAccountSdk(FaddishGoodsItemFragment.this.mActivity);
                }

            }

            @Override
            public void onShareItem(int position, CommunityItemDataInfo2 data) {
                Analytics.onEvent("Community-ShareItem", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + FaddishGoodsItemFragment.this.tabIndex);
                FaddishGoodsItemFragment.this.selectedPosition = position;
                FaddishGoodsItemFragment.this.selectedItem = data;
                if (UserSession.isLoggedIn()) {
                    // The HUD stays up while the share images are generated and is closed in the
                    // callback.
                    FaddishGoodsItemFragment.this.progressHud.show();
                    // createShareImages yields the generated image files plus a second string. The
                    // files feed the share dialog, saving and prepareShare, and the string is used
                    // as the authorization target on NEED_AUTH.
                    FaddishGoodsItemFragment.this.dataRequest.createShareImages(getLayoutInflater(), data, new CommunityRepository.Callback<Pair<List<File>, String>>() {
                        @Override
                        public void onResult(ApiResult<Pair<List<File>, String>> result) {
                            FaddishGoodsItemFragment.this.progressHud.dismiss();
                            switch (result.status) {
                                case SUCCESS:
                                    (new ShareCommodityDialog(FaddishGoodsItemFragment.this.mActivity, result.data.first, new ShareCommodityDialog.OnShareListener() {
                                        @Override
                                        public void onShare(final SHARE_MEDIA media, final ShareCommodityDialog shareDialog) {
                                            // Sharing uses the same permission step as saving:
                                            // without the permission, only the request runs, and
                                            // the user has to pick a platform again.
                                            if (!PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                                                final LoadingDialog loadingDialog = new LoadingDialog(FaddishGoodsItemFragment.this.mContext);
                                                loadingDialog.show();
                                                PermissionUtils.permission(PermissionConstants.STORAGE)
                                                        .callback(new PermissionUtils.SimpleCallback() {
                                                            @Override
                                                            public void onGranted() {
                                                                loadingDialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onDenied() {
                                                                ToastUtil.show(FaddishGoodsItemFragment.this.getString(R.string.storage_permission_denied));
                                                                loadingDialog.dismiss();
                                                            }
                                                        })
                                                        .request();
                                            } else {
                                                // The target app is checked by package before
                                                // anything else. Returning here leaves share_count,
                                                // the report and the dialog untouched. Media other
                                                // than these four skip the check.
                                                switch (media) {
                                                    case WEIXIN:
                                                    case WEIXIN_CIRCLE:
                                                        if (!AppInstallChecker.isInstalled(FaddishGoodsItemFragment.this.mActivity, "com.tencent.mm")) {
                                                            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
                                                            return;
                                                        }
                                                        break;
                                                    case QQ:
                                                    case QZONE:
                                                        if (!AppInstallChecker.isInstalled(FaddishGoodsItemFragment.this.mActivity, "com.tencent.mobileqq")) {
                                                            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_qq));
                                                            return;
                                                        }
                                                }

                                                // Set before prepareShare so that the moments
                                                // dialog's buttons, or a failed preparation, clear
                                                // it later.
                                                if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                    FaddishGoodsItemFragment.this.awaitingShareReturn = true;
                                                }

                                                // The count is raised locally and reported before
                                                // the images are prepared, and only that row is
                                                // redrawn.
                                                FaddishGoodsItemFragment.this.selectedItem.share_count = FaddishGoodsItemFragment.this.selectedItem.share_count + 1;
                                                FaddishGoodsItemFragment.this.adapter.notifyItemChanged(FaddishGoodsItemFragment.this.selectedPosition);
                                                FaddishGoodsItemFragment.this.dataRequest.reportShare("1", String.valueOf(FaddishGoodsItemFragment.this.selectedItem.item_id));
                                                // The share dialog closes before preparation so the
                                                // progress HUD shows on its own.
                                                shareDialog.dismiss();
                                                FaddishGoodsItemFragment.this.progressHud.show();
                                                // prepareShare turns the files into an array of
                                                // UMImage and a list of Uris. WEIXIN and QQ send the
                                                // Uri list, QZONE sends the UMImage array, and
                                                // WEIXIN_CIRCLE only opens the app from a
                                                // confirmation dialog.
                                                FaddishGoodsItemFragment.this.dataRequest.prepareShare(media, result.data.first, new CommunityRepository.Callback<Pair<UMImage[], ArrayList<Uri>>>() {
                                                    @Override
                                                    public void onResult(ApiResult<Pair<UMImage[], ArrayList<Uri>>> result) {
                                                        FaddishGoodsItemFragment.this.progressHud.dismiss();
                                                        switch (result.status) {
                                                            case SUCCESS:
                                                                switch (media) {
                                                                    case WEIXIN:
                                                                        ShareHelper.shareImagesToWeChat(FaddishGoodsItemFragment.this.mActivity, result.data.second);
                                                                        break;
                                                                    case WEIXIN_CIRCLE:
                                                                        (new SharePlatformDialog(FaddishGoodsItemFragment.this.mActivity, true, new DialogCallback() {
                                                                            @Override
                                                                            public void onConfirm(Dialog dialog) {
                                                                                if (FaddishGoodsItemFragment.this.awaitingShareReturn) {
                                                                                    FaddishGoodsItemFragment.this.mContext = FaddishGoodsItemFragment.this.getContext();
                                                                                    FaddishGoodsItemFragment.this.awaitingShareReturn = false;
                                                                                }
                                                                                dialog.dismiss();
                                                                                ShareHelper.openWeChat(FaddishGoodsItemFragment.this.mActivity);
                                                                            }

                                                                            @Override
                                                                            public void onCancel(Dialog dialog) {
                                                                                if (FaddishGoodsItemFragment.this.awaitingShareReturn) {
                                                                                    FaddishGoodsItemFragment.this.mContext = FaddishGoodsItemFragment.this.getContext();
                                                                                    FaddishGoodsItemFragment.this.awaitingShareReturn = false;
                                                                                }
                                                                                dialog.dismiss();
                                                                            }
                                                                        })).show();
                                                                        break;
                                                                    case QQ:
                                                                        ShareHelper.shareImagesToQQ(FaddishGoodsItemFragment.this.mActivity, result.data.second);
                                                                        break;
                                                                    case QZONE:
                                                                        (new ShareAction(FaddishGoodsItemFragment.this.mActivity)).setPlatform(media).withMedias(result.data.first).share();
                                                                }
                                                                break;
                                                            case FAILURE:
                                                                // A failure ends any moments flow and puts the
                                                                // fragment's own context back.
                                                                FaddishGoodsItemFragment.this.awaitingShareReturn = false;
                                                                FaddishGoodsItemFragment.this.mContext = FaddishGoodsItemFragment.this.getContext();
                                                                ToastUtil.show(result.message);
                                                        }

                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onSave(ShareCommodityDialog shareDialog) {
                                            // Saving from the dialog uses the same permission
                                            // step. Success marks the dialog, and a failure shows
                                            // the message.
                                            if (!PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                                                final LoadingDialog loadingDialog = new LoadingDialog(FaddishGoodsItemFragment.this.mContext);
                                                loadingDialog.show();
                                                PermissionUtils.permission(PermissionConstants.STORAGE)
                                                        .callback(new PermissionUtils.SimpleCallback() {
                                                            @Override
                                                            public void onGranted() {
                                                                loadingDialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onDenied() {
                                                                ToastUtil.show(FaddishGoodsItemFragment.this.getString(R.string.storage_permission_denied));
                                                                loadingDialog.dismiss();
                                                            }
                                                        })
                                                        .request();
                                            } else {
                                                FaddishGoodsItemFragment.this.progressHud.show();
                                                // The files are the ones generated by
                                                // createShareImages; the outer result is used here
                                                // because the inner callback's parameter is not yet
                                                // in scope.
                                                FaddishGoodsItemFragment.this.dataRequest.saveImages(result.data.first, new CommunityRepository.Callback<String>() {
                                                    @Override
                                                    public void onResult(ApiResult<String> result) {
                                                        FaddishGoodsItemFragment.this.progressHud.dismiss();
                                                        switch (result.status) {
                                                            case SUCCESS:
                                                                shareDialog.showSaveSuccess();
                                                                break;
                                                            case FAILURE:
                                                                ToastUtil.show(result.message);
                                                        }

                                                    }
                                                });
                                            }
                                        }
                                    })).show();
                                    // Runs right after show(), so the post text is on the
                                    // clipboard while the user picks a platform.
                                    ClipboardUtil.copy(FaddishGoodsItemFragment.this.mContext, String.valueOf(Html.fromHtml(data.content)));
                                    break;
                                case FAILURE:
                                    ToastUtil.show(result.message);
                                    break;
                                case NEED_AUTH:
                                    // Stored before authorization so that a successful result
                                    // replays onShareItem with the remembered row.
                                    FaddishGoodsItemFragment.this.pendingAction = 3;
                                    switch (data.goods.get(0).itemSource) {
                                        case 1:
                                            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                                                @Override
                                                public void onSuccess(int code, String msg, String openId) {
                                                    TbAuthActivity.start(FaddishGoodsItemFragment.this, result.data.second, 1);
                                                }

                                                @Override
                                                public void onFailure(int code, String msg) {
                                                    ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
                                                    ErrorReporter.report(code, msg);
                                                }
                                            });
                                            break;
                                        case 3:
                                            if (AppInstallChecker.isInstalled(FaddishGoodsItemFragment.this.mContext, "com.xunmeng.pinduoduo")) {
                                                FaddishGoodsItemFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.data.second)));
                                            } else {
                                                WebViewActivity.start(FaddishGoodsItemFragment.this.mContext, result.data.second);
                                            }
                                        default:
                                    }
                            }

                        }
                    });
                } else {
                    AppJumper.initAccountSdk(FaddishGoodsItemFragment.this.mActivity);
                }

            }

            @Override
            public void onShareImages(int position, CommunityItemDataInfo2 data) {
                // Entered from the preview's long press with a copy that holds one image, and
                // possibly with mContext swapped. Every path that ends the flow early puts
                // mContext back.
                FaddishGoodsItemFragment.this.selectedPosition = position;
                FaddishGoodsItemFragment.this.selectedItem = data;
                if (UserSession.isLoggedIn()) {
                    FaddishGoodsItemFragment.this.progressHud.show();
                    // downloadImages can report more than once: PROCESSING updates the HUD label
                    // with progress text, and only SUCCESS or FAILURE close the HUD and clear the
                    // label.
                    FaddishGoodsItemFragment.this.dataRequest.downloadImages(data, new CommunityRepository.Callback<List<File>>() {
                        @Override
                        public void onResult(ApiResult<List<File>> result) {
                            switch (result.status) {
                                case SUCCESS:
                                    FaddishGoodsItemFragment.this.progressHud.dismiss();
                                    // Clears the progress label so the next use of the HUD starts
                                    // blank.
                                    FaddishGoodsItemFragment.this.progressHud.setLabel(null);
                                    // Built on this.mContext, which may be the preview window's
                                    // context set by the long-press share.
                                    ShareCommodityDialog dialog = new ShareCommodityDialog(FaddishGoodsItemFragment.this.mContext, result.data, new ShareCommodityDialog.OnShareListener() {
                                        @Override
                                        public void onShare(final SHARE_MEDIA media, final ShareCommodityDialog shareDialog) {
                                            if (!PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                                                // The loading dialog uses mContext too, so it also
                                                // appears above the preview when called from there.
                                                final LoadingDialog loadingDialog = new LoadingDialog(FaddishGoodsItemFragment.this.mContext);
                                                loadingDialog.show();
                                                PermissionUtils.permission(PermissionConstants.STORAGE)
                                                        .callback(new PermissionUtils.SimpleCallback() {
                                                            @Override
                                                            public void onGranted() {
                                                                loadingDialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onDenied() {
                                                                ToastUtil.show(FaddishGoodsItemFragment.this.getString(R.string.storage_permission_denied));
                                                                loadingDialog.dismiss();
                                                            }
                                                        })
                                                        .request();
                                            } else {
                                                // Same package checks as in onShareItem; returning
                                                // early leaves share_count and the report untouched.
                                                switch (media) {
                                                    case WEIXIN:
                                                    case WEIXIN_CIRCLE:
                                                        if (!AppInstallChecker.isInstalled(FaddishGoodsItemFragment.this.mActivity, "com.tencent.mm")) {
                                                            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
                                                            return;
                                                        }
                                                        break;
                                                    case QQ:
                                                    case QZONE:
                                                        if (!AppInstallChecker.isInstalled(FaddishGoodsItemFragment.this.mActivity, "com.tencent.mobileqq")) {
                                                            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_qq));
                                                            return;
                                                        }
                                                }

                                                if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                    FaddishGoodsItemFragment.this.awaitingShareReturn = true;
                                                }

                                                // Raises the count on selectedItem. After a preview
                                                // share, the long-press handler has pointed
                                                // selectedItem back at the stored item, so the
                                                // visible row changes.
                                                FaddishGoodsItemFragment.this.selectedItem.share_count = FaddishGoodsItemFragment.this.selectedItem.share_count + 1;
                                                FaddishGoodsItemFragment.this.adapter.notifyItemChanged(FaddishGoodsItemFragment.this.selectedPosition);
                                                FaddishGoodsItemFragment.this.dataRequest.reportShare("1", String.valueOf(FaddishGoodsItemFragment.this.selectedItem.item_id));
                                                shareDialog.dismiss();
                                                FaddishGoodsItemFragment.this.progressHud.show();
                                                // Prepares the downloaded files rather than
                                                // generated ones; otherwise this follows the same
                                                // per-platform dispatch as onShareItem.
                                                FaddishGoodsItemFragment.this.dataRequest.prepareShare(media, result.data, new CommunityRepository.Callback<Pair<UMImage[], ArrayList<Uri>>>() {
                                                    @Override
                                                    public void onResult(ApiResult<Pair<UMImage[], ArrayList<Uri>>> result) {
                                                        FaddishGoodsItemFragment.this.progressHud.dismiss();
                                                        switch (result.status) {
                                                            case SUCCESS:
                                                                switch (media) {
                                                                    case WEIXIN:
                                                                        ShareHelper.shareImagesToWeChat(FaddishGoodsItemFragment.this.mActivity, result.data.second);
                                                                        break;
                                                                    case WEIXIN_CIRCLE:
                                                                        (new SharePlatformDialog(FaddishGoodsItemFragment.this.mContext, true, new DialogCallback() {
                                                                            @Override
                                                                            public void onConfirm(Dialog dialog) {
                                                                                if (FaddishGoodsItemFragment.this.awaitingShareReturn) {
                                                                                    FaddishGoodsItemFragment.this.mContext = FaddishGoodsItemFragment.this.getContext();
                                                                                    FaddishGoodsItemFragment.this.awaitingShareReturn = false;
                                                                                }

                                                                                dialog.dismiss();
                                                                                ShareHelper.openWeChat(FaddishGoodsItemFragment.this.mActivity);
                                                                            }

                                                                            @Override
                                                                            public void onCancel(Dialog dialog) {
                                                                                dialog.dismiss();
                                                                                if (FaddishGoodsItemFragment.this.awaitingShareReturn) {
                                                                                    FaddishGoodsItemFragment.this.mContext = FaddishGoodsItemFragment.this.getContext();
                                                                                    FaddishGoodsItemFragment.this.awaitingShareReturn = false;
                                                                                }

                                                                            }
                                                                        })).show();
                                                                        break;
                                                                    case QQ:
                                                                        ShareHelper.shareImagesToQQ(FaddishGoodsItemFragment.this.mActivity, result.data.second);
                                                                        break;
                                                                    case QZONE:
                                                                        (new ShareAction(FaddishGoodsItemFragment.this.mActivity)).setPlatform(media).withMedias(result.data.first).share();
                                                                }
                                                                break;
                                                            case FAILURE:
                                                                FaddishGoodsItemFragment.this.awaitingShareReturn = false;
                                                                FaddishGoodsItemFragment.this.mContext = FaddishGoodsItemFragment.this.getContext();
                                                                ToastUtil.show(result.message);
                                                        }

                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onSave(ShareCommodityDialog shareDialog) {
                                            if (!PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                                                final LoadingDialog loadingDialog = new LoadingDialog(FaddishGoodsItemFragment.this.mContext);
                                                loadingDialog.show();
                                                PermissionUtils.permission(PermissionConstants.STORAGE)
                                                        .callback(new PermissionUtils.SimpleCallback() {
                                                            @Override
                                                            public void onGranted() {
                                                                loadingDialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onDenied() {
                                                                ToastUtil.show(FaddishGoodsItemFragment.this.getString(R.string.storage_permission_denied));
                                                                loadingDialog.dismiss();
                                                            }
                                                        })
                                                        .request();
                                            } else {
                                                FaddishGoodsItemFragment.this.progressHud.show();
                                                // Saves the downloaded files; success marks the
                                                // share dialog as saved.
                                                FaddishGoodsItemFragment.this.dataRequest.saveImages(result.data, new CommunityRepository.Callback<String>() {
                                                    @Override
                                                    public void onResult(ApiResult<String> result) {
                                                        FaddishGoodsItemFragment.this.progressHud.dismiss();
                                                        switch (result.status) {
                                                            case SUCCESS:
                                                                shareDialog.showSaveSuccess();
                                                                break;
                                                            case FAILURE:
                                                                ToastUtil.show(result.message);
                                                        }

                                                    }
                                                });
                                            }
                                        }
                                    });
                                    // Puts the fragment's own context back once the share dialog
                                    // closes. This is skipped while a WeChat-moments share is
                                    // pending, because the WeChatCircleDialog still has to open on
                                    // the swapped context. Its buttons, or a failed preparation,
                                    // do the restore in that case.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (!FaddishGoodsItemFragment.this.awaitingShareReturn) {
                                                FaddishGoodsItemFragment.this.mContext = FaddishGoodsItemFragment.this.getContext();
                                            }

                                        }
                                    });
                                    // Shown only after the dismiss listener is attached, so every
                                    // way of closing the dialog passes through it.
                                    dialog.show();
                                    // Copied after show(), while mContext is still swapped if the
                                    // flow began in the preview.
                                    ClipboardUtil.copy(FaddishGoodsItemFragment.this.mContext, String.valueOf(Html.fromHtml(data.content)));
                                    break;
                                case FAILURE:
                                    FaddishGoodsItemFragment.this.progressHud.dismiss();
                                    FaddishGoodsItemFragment.this.progressHud.setLabel(null);
                                    // A download failure ends the flow, so the swapped context
                                    // goes back.
                                    FaddishGoodsItemFragment.this.mContext = FaddishGoodsItemFragment.this.getContext();
                                    ToastUtil.show(result.message);
                                    break;
                                // Progress updates keep the HUD open; any other status is not
                                // handled.
                                case PROCESSING:
                                    FaddishGoodsItemFragment.this.progressHud.setLabel(result.message);
                            }

                        }
                    });
                } else {
                    // The context is restored before the login screen, because no dialog follows
                    // on this path.
                    FaddishGoodsItemFragment.this.mContext = FaddishGoodsItemFragment.this.getContext();
                    AppJumper.initAccountSdk(FaddishGoodsItemFragment.this.mActivity);
                }

            }

            @Override
            public void onCopyText(int position, CommunityItemDataInfo2 data) {
                // The label uses tabIndex or tabIndex+1 depending on isAllTab, as in onItemClick.
                if (FaddishGoodsItemFragment.this.isAllTab()) {
                    Analytics.onEvent("Community-CopyText", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + FaddishGoodsItemFragment.this.tabIndex);
                } else {
                    Analytics.onEvent("Community-CopyText", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + (FaddishGoodsItemFragment.this.tabIndex + 1));
                }

                boolean hasAvailableItem;
                // With exactly one good, the text is copied only if that good is available. Any
                // other count, including zero, scans for an available good, and zero goods leads
                // to the toast.
                if (data.goods.size() != 1) {
                    hasAvailableItem = false;
                    Iterator iterator = data.goods.iterator();

                    while (iterator.hasNext()) {
                        CommunityItemDataInfo2.Goods goods = (CommunityItemDataInfo2.Goods)iterator.next();
                        if (goods.goods_status) {
                            hasAvailableItem = true;
                            break;
                        }
                    }

                    if (hasAvailableItem) {
                        ClipboardUtil.copy(FaddishGoodsItemFragment.this.mContext, String.valueOf(Html.fromHtml(data.content)));
                        ToastUtil.show("复制成功");
                    } else {
                        ToastUtil.show("宝贝已抢光");
                    }
                } else if (data.goods.get(0).goods_status) {
                    ClipboardUtil.copy(FaddishGoodsItemFragment.this.mContext, String.valueOf(Html.fromHtml(data.content)));
                    ToastUtil.show("复制成功");
                } else {
                    ToastUtil.show("宝贝已抢光");
                }

            }

            @Override
            public void onCopyComment(int position, CommunityItemDataInfo2 data) {
                // Always logs the raw tabIndex, unlike onCopyText.
                Analytics.onEvent("Community-CopyComment", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + FaddishGoodsItemFragment.this.tabIndex);
                boolean hasAvailableItem;
                if (data.goods.size() != 1) {
                    hasAvailableItem = false;
                    Iterator iterator = data.goods.iterator();

                    while (iterator.hasNext()) {
                        CommunityItemDataInfo2.Goods goods = (CommunityItemDataInfo2.Goods)iterator.next();
                        if (goods.goods_status) {
                            hasAvailableItem = true;
                            break;
                        }
                    }

                    if (hasAvailableItem) {
                        // Copies the plain text of commits rather than content; the availability
                        // rules match onCopyText.
                        ClipboardUtil.copy(FaddishGoodsItemFragment.this.mContext, String.valueOf(Html.fromHtml(data.commits)));
                        ToastUtil.show("复制成功");
                    } else {
                        ToastUtil.show("宝贝已抢光");
                    }
                } else if (data.goods.get(0).goods_status) {
                    ClipboardUtil.copy(FaddishGoodsItemFragment.this.mContext, String.valueOf(Html.fromHtml(data.commits)));
                    ToastUtil.show("复制成功");
                } else {
                    ToastUtil.show("宝贝已抢光");
                }

            }
        };
        this.adapter.setOnItemOperateListener(this.itemOperateListener);
    }

    private void showImagePreview(int position, CommunityItemDataInfo2 data) {
        // Collects image URLs in order, so the position passed in indexes both data.image and the
        // preview list.
        List<String> imagesList = new ArrayList<>();
        for(int i = 0; i< data.image.size(); i++) {
            imagesList.add(data.image.get(i).img);
        }
        // Opens at position with original-size images, closing by click or drag, a download button
        // and an indicator; images that fail to load show the load_failed drawable.
        ImagePreview.getInstance().setContext(this.mActivity).setIndex(position).setImageList(imagesList).setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin).setFolderName("/aikebao".replace("/", "")).setZoomTransitionDuration(500).setEnableClickClose(true).setEnableDragClose(true).setShowCloseButton(false)
                .setShowDownButton(true).setShowIndicator(true).setErrorPlaceHolder(R.drawable.load_failed).setBigImageDownloadListener(new OnBigImageDownloadListener() {
            @Override
            public void onClick(View view, int currentPosition) {
                // Logged when the download button is tapped, with the same tab label rule as the
                // other isAllTab checks.
                if (FaddishGoodsItemFragment.this.isAllTab()) {
                    Analytics.onEvent("Community-PictureSave", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + FaddishGoodsItemFragment.this.tabIndex);
                } else {
                    Analytics.onEvent("Community-PictureSave", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + (FaddishGoodsItemFragment.this.tabIndex + 1));
                }

            }

            @Override
            public void onPermissionsRequest(boolean result) {
                // A refused permission only shows an explanation toast.
                if (!result) {
                    ToastUtil.show("相册权限使用说明:用于保存图片到相册");
                }

            }
        }).setBigImageLongClickListener(new OnBigImageLongClickListener() {
            @Override
            public boolean onLongClick(String url, final View view, final int position) {
                (new DiscernQRCodeDialog(view.getContext(), url, new DiscernQRCodeDialog.OnDiscernListener() {
                    @Override
                    public void onShareImage() {
                        // A deep copy, so clearing its images leaves the stored item and its row
                        // unchanged. The loop adds data.image[position] once: with 4 images and
                        // position 2, the copy holds only the third.
                        CommunityItemDataInfo2 newData = ObjectCopyUtil.deepCopy(data);
                        newData.image.clear();
                        for (int i = 0; i < data.image.size(); i++) {
                            if (i == position) {
                                newData.image.add(data.image.get(position));
                            }
                        }
                        // Swaps the fragment's context for the preview window's context, so the
                        // share dialog built in onShareImages (which uses this.mContext) opens over
                        // the preview and not behind it. The dismiss listener and the
                        // WeChatCircleDialog buttons put getContext() back later, as do a refused
                        // or failed share.
                        FaddishGoodsItemFragment.this.mContext = view.getContext();
                        // Shares a copy of the stored item that holds only the pressed image.
                        FaddishGoodsItemFragment.this.itemOperateListener.onShareImages(FaddishGoodsItemFragment.this.selectedPosition, newData);
                        // onShareImages pointed selectedItem at the copy. Pointing it back at the
                        // stored item makes later share_count changes land on the row the list
                        // shows.
                        FaddishGoodsItemFragment.this.selectedItem = data;
                    }

                    @Override
                    public void onScanQRCode() {
                        if (FaddishGoodsItemFragment.this.isAllTab()) {
                            // Logged when a QR scan is chosen from the long-press dialog.
                            Analytics.onEvent("Community-ScabQR", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + FaddishGoodsItemFragment.this.tabIndex);
                        } else {
                            Analytics.onEvent("Community-ScabQR", "Tab-Position", FaddishGoodsItemFragment.this.tabPosition + 1 + "-" + (FaddishGoodsItemFragment.this.tabIndex + 1));
                        }

                    }
                })).show();
                // Returning true consumes the long press.
                return true;
            }
        }).start();
    }

    /**
     * Checks every nav entry of the current tab, not just the one at tabIndex, for the literal
     * typename, and returns true if any entry matches. Analytics labels use the result to choose
     * between tabIndex and tabIndex+1.
     */
    public boolean isAllTab() {
        boolean isAll = false;
        for (int i = 0; i < this.tabInfo.results.get(this.tabPosition).nav.size(); i++) {
            if (this.tabInfo.results.get(this.tabPosition).nav.get(i).typename.equals("全部")) {
                isAll = true;
                break;
            }
        }
        return isAll;
    }

    public void setListener(BaseListener recyclerViewClickListener) {
        this.itemClickListener = recyclerViewClickListener;
    }

    @OnClick({R.id.newMessage, R.id.top_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.newMessage:
                // A tap on the banner passes tabIndex with null data; nothing happens while no
                // listener is set.
                if (this.itemClickListener != null) {
                    this.itemClickListener.onItemClick(this.tabIndex, null);
                }
                break;
            case R.id.top_btn:
                // Returns instead of breaking; both lead to the end of the method.
                this.scrollToTop();
                return;
        }

    }

    private void loadPage(final int mode) {
        // Sends the current tab's tabid and the typeid of the nav entry at tabIndex, so both
        // indexes must be in range.
        this.dataRequest.loadList(mode, String.valueOf(this.tabInfo.results.get(this.tabPosition).tabid), String.valueOf(this.tabInfo.results.get(this.tabPosition).nav.get(this.tabIndex).typeid), true, new CommunityRepository.Callback<List<CommunityItemDataInfo2>>() {
            @Override
            public void onResult(ApiResult<List<CommunityItemDataInfo2>> result) {
                // Every result ends both the refresh and the load-more animations at once, with no
                // delay, whichever one started.
                FaddishGoodsItemFragment.this.progressHud.dismiss();
                FaddishGoodsItemFragment.this.refresh.finishRefresh(0);
                FaddishGoodsItemFragment.this.refresh.finishLoadMore(0);
                switch (result.status) {
                    case SUCCESS:
                        // Any success, even an empty page, marks the data as loaded so
                        // loadIfVisible does not load again.
                        FaddishGoodsItemFragment.this.dataLoaded = true;
                        if (mode == TYPE_REFRESH) {
                            // Removal is announced with the old size before clearing. For example,
                            // with 20 rows, positions 0 to 19 are removed, and the new page is
                            // then inserted at 0.
                            FaddishGoodsItemFragment.this.adapter.notifyItemRangeRemoved(0, FaddishGoodsItemFragment.this.items.size());
                            FaddishGoodsItemFragment.this.items.clear();
                        }

                        FaddishGoodsItemFragment.this.items.addAll(result.data);
                        // The inserted range starts at the old size. For example, 20 rows plus a
                        // page of 10 gives start 20 and count 10.
                        FaddishGoodsItemFragment.this.adapter.notifyItemRangeInserted(FaddishGoodsItemFragment.this.items.size() - result.data.size(), result.data.size());
                        // When hasMore is false, further load-more is disabled until a later page
                        // reports more.
                        FaddishGoodsItemFragment.this.refresh.setNoMoreData(!result.hasMore);
                        break;
                    case FAILURE:
                        // Refresh failures show no toast; with no rows, the empty view then
                        // appears.
                        if (mode == TYPE_LOAD_MORE) {
                            ToastUtil.show(result.message);
                        }
                        break;
                    default:
                        break;
                }

                // Runs for every status, so visibility always matches the current rows.
                FaddishGoodsItemFragment.this.updateEmptyState(FaddishGoodsItemFragment.this.items, mode);
            }
        });
    }

    private void updateEmptyState(List<CommunityItemDataInfo2> items, int mode) {
        // The empty view appears only after a refresh leaves no rows. A load-more keeps the list
        // visible, even with no rows.
        if (items.isEmpty() && mode == TYPE_REFRESH) {
            this.mRecyclerView.setVisibility(View.GONE);
            this.noData.setVisibility(View.VISIBLE);
        } else {
            this.mRecyclerView.setVisibility(View.VISIBLE);
            this.noData.setVisibility(View.GONE);
        }

    }

    private void scrollToTop() {
        // Resetting the offset keeps the threshold test in onScrolled measured from the top.
        this.scrollOffset = 0;
        // Stops any fling first so it does not carry the list away after the jump.
        this.mRecyclerView.stopScroll();
        LinearLayoutManager layoutManager = (LinearLayoutManager)this.mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }

        this.topBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Posting RefreshDataEvent(false) reaches onReceiveEventRefreshData here and in any other
     * subscriber, which hides the banner before the reload.
     */
    public void refreshAndHideMessage() {
        this.scrollToTop();
        EventBus.getDefault().post(new RefreshDataEvent(false));
        this.refresh.autoRefresh();
    }

    /**
     * Same reload without posting an event, so the banner is left as it is.
     */
    public void refreshData() {
        this.scrollToTop();
        this.refresh.autoRefresh();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEventRefreshData(RefreshDataEvent event) {
        // Runs on the main thread because of the subscription mode, so the view can be changed
        // directly.
        if (event.hasNewMessage()) {
            this.newMessage.setVisibility(View.VISIBLE);
        } else {
            this.newMessage.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to TbAuthActivity.start by the NEED_AUTH branches.
        if (requestCode == 1) {
            // On cancel, the authorization page reports its message in the
            // "DATA" extra, and the pending action is not replayed.
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.show(data != null ? data.getStringExtra("DATA") : null);
            } else {
                // On success, this is announced, AuthSuccessEvent is posted, and the stored action
                // reruns with the remembered row. The rerun goes through the whole handler,
                // including logging and the login check, and pendingAction keeps its value.
                ToastUtil.show(MainApplication.instance.getString(R.string.auth_success));
                EventBus.getDefault().post(new AuthSuccessEvent());
                switch (this.pendingAction) {
                    case 1:
                        if (this.itemOperateListener != null) {
                            this.itemOperateListener.onCopyPassword(this.selectedPosition, this.selectedItem);
                        }
                        break;
                    case 2:
                        if (this.itemOperateListener != null) {
                            this.itemOperateListener.onSaveAllPictures(this.selectedPosition, this.selectedItem);
                        }
                        break;
                    case 3:
                        if (this.itemOperateListener != null) {
                            this.itemOperateListener.onShareItem(this.selectedPosition, this.selectedItem);
                        }
                        break;
                    default:
                        break;
                }
            }

            // After any result for this request, the trade SDK session is logged out, and both
            // callbacks ignore the outcome.
            AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int code, String msg, String openId) {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onLoginStateChange(LoginStateEvent event) {
        // Logging in clears dataLoaded, so the list reloads now if it is visible, or on the next
        // loadIfVisible.
        if (event.loggedIn) {
            this.dataLoaded = false;
            // Loads right away only while the page is shown to the user.
            if (this.getUserVisibleHint()) {
                this.loadIfVisible();
            }
        } else {
            // On logout, all rows are rebound in place; the list contents are kept and nothing is
            // reloaded.
            this.adapter.notifyItemRangeChanged(0, this.items.size());
        }

    }

    /**
     * Implemented by a host that wants to follow list scrolling; it is called from onScrolled with
     * the raw deltas.
     */
    public interface OnListScrollListener {
        void onListScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
