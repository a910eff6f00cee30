/*
 * Shows a list of guide videos loaded from the community list endpoint with tab "3".
 * Pull-to-refresh is supported, but load-more is not. The activity owns the items list and passes
 * the same reference to NewGuideAdapter, so loadData updates the list in place and then notifies
 * the adapter. Tapping an item's image plays its video in VideoPlayActivity. Tapping its share
 * count opens a ShareCommodityDialog, checks that the target app is installed and asks for
 * confirmation through OpenAppConfirmHelper; ShareConfirmListener then performs the share and
 * calls back into reportShare.
 */
package com.app.bfb.user_setting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.marketing.entities.CommunityItemDataInfo;
import com.app.bfb.share.widget.dialog.ShareCommodityDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ActivityUtils2;
import unnamed.ApiClient;
import unnamed.AppInstallChecker;
import unnamed.Analytics;
import unnamed.BaseListener;
import unnamed.DensityUtils;
import unnamed.HttpCallback;
import unnamed.OpenAppConfirmHelper;
import unnamed.ToastUtil;

/**
 * 新手引导页
 */

public class NewGuideActivityV2 extends BaseActivity {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private NewGuideAdapter adapter;
    /**
     * The adapter and the item decoration both read this list. It must be changed in place rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private List<CommunityItemDataInfo> items = new ArrayList<>();

    public static void start(Context context, boolean deleteOperatePath) {
        Intent intent = new Intent(context, NewGuideActivityV2.class);
        intent.putExtra("deleteOperatePath", deleteOperatePath);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityUtils2.applyWindowStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guide_v2);
        ButterKnife.bind(this);
        View statusBar = ActivityUtils2.getStatusBarView(getWindow()
                .getDecorView());
        if (statusBar != null) {
            // The two-argument getColor exists only from API 23. The branches also differ in
            // color: white on 23 and up, black below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBar.setBackgroundColor(getResources().getColor(R.color._ffffff, null));
            } else {
                statusBar.setBackgroundColor(getResources().getColor(R.color._000000));
            }
        }
        ActivityUtils2.setStatusBarMode(this, true);

        initTitleBar(true, getString(R.string.new_guide), false,
                false);

        // Only pull-to-refresh is enabled, and loadData always replaces the whole list, so there
        // is no paging.
        mRefreshLayout.setEnableLoadMore(false);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // RecyclerView clears outRect before each call. Every item gets 15dp side gaps and
                // a 12dp top gap, and only the last item gets a 12dp bottom gap. With three items,
                // only position 2 gets the bottom gap.
                outRect.left = DensityUtils.dp2px(15.0F);
                outRect.right = DensityUtils.dp2px(15.0F);
                outRect.top = DensityUtils.dp2px(12.0F);
                if (parent.getChildLayoutPosition(view) == items.size() - 1) {
                    outRect.bottom = DensityUtils.dp2px(12.0F);
                }
            }
        });
        adapter = new NewGuideAdapter(items);
        adapter.setOnOperateListener(new NewGuideAdapter.OnOperateListener<CommunityItemDataInfo>() {
            @Override
            public void onOperate(int position, CommunityItemDataInfo item) {
                share(position, item);
            }

            @Override
            public void onItemClick(int position, CommunityItemDataInfo item) {
                playVideo(position, item);
            }

            // The analytics index is 1-based, so the first row (position 0) is reported as "1".
            void playVideo(int position, CommunityItemDataInfo item) {
                Analytics.onEvent("UserGuide-Video",
                        "Index", String.valueOf(position + 1));

                // The cover URL falls back to an empty string when the item has no images; imgs
                // itself must not be null.
                String coverUrl = item.imgs.isEmpty() ? "" : item.imgs.get(0);
                VideoPlayActivity.start(NewGuideActivityV2.this,
                        item.link, coverUrl, item.content);
            }

            void share(int position, CommunityItemDataInfo item) {
                // The dialog gets an empty list, and its OnShareListener decides what happens for
                // each chosen platform.
                ShareCommodityDialog shareDialog = new ShareCommodityDialog(NewGuideActivityV2.this, new ArrayList<>(), new ShareCommodityDialog.OnShareListener() {
                    @Override
                    public void onShare(SHARE_MEDIA media, ShareCommodityDialog shareDialog) {

                        // The WEIXIN and WEIXIN_CIRCLE targets need package com.tencent.mm, and
                        // the QQ and QZONE targets need com.tencent.mobileqq. If the package is
                        // missing, a toast is shown and the share stops; any other platform skips
                        // the check.
                        switch (media) {
                            case WEIXIN:
                                if (!AppInstallChecker.isInstalled(NewGuideActivityV2.this, "com.tencent.mm")) {
                                    ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
                                    return;
                                }
                                break;
                            case WEIXIN_CIRCLE:
                                if (!AppInstallChecker.isInstalled(NewGuideActivityV2.this, "com.tencent.mm")) {
                                    ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
                                    return;
                                }
                                break;
                            case QQ:
                                if (!AppInstallChecker.isInstalled(NewGuideActivityV2.this, "com.tencent.mobileqq")) {
                                    ToastUtil.show(MainApplication.instance.getString(R.string.not_install_qq));
                                    return;
                                }
                                break;
                            case QZONE:
                                if (!AppInstallChecker.isInstalled(NewGuideActivityV2.this, "com.tencent.mobileqq")) {
                                    ToastUtil.show(MainApplication.instance.getString(R.string.not_install_qq));
                                    return;
                                }
                                break;
                        }

                        // The confirm dialog names the app that will open: "QQ" for QQ and QZONE,
                        // "微信" for every other platform.
                        OpenAppConfirmHelper.show(NewGuideActivityV2.this, media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE ? "QQ" : "微信",
                                new ShareConfirmListener(NewGuideActivityV2.this, item, media, shareDialog));
                    }

                    @Override
                    public void onClose(ShareCommodityDialog shareDialog) {

                    }
                });

                shareDialog.setup();
                shareDialog.show();
            }
        });
        mRecyclerView.setAdapter(adapter);


        // The loading dialog is shown only for this first load, because pull-to-refresh uses the
        // refresh header instead. Both callbacks dismiss it either way.
        loadingDialog.show();
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new TreeMap<>();
        params.put("tab", String.valueOf(3));
        ApiClient.getInstance().getCommunityList(params, new HttpCallback<BasicResult<List<CommunityItemDataInfo>>>() {
            @Override
            public void onSuccess(BasicResult<List<CommunityItemDataInfo>> result) {
                loadingDialog.dismiss();
                // finishRefresh(0) ends the refresh with no delay. It is called on both the
                // success and failure paths, including the first load, where no refresh was
                // started.
                mRefreshLayout.finishRefresh(0);
                if (result.meta.code == 200) {
                    // The list is cleared and refilled in place so the adapter, which holds the
                    // same reference, sees the new data. A non-200 reply leaves the current items
                    // untouched.
                    items.clear();
                    adapter.notifyDataSetChanged();
                    items.addAll(result.results);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(result.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                mRefreshLayout.finishRefresh(0);
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 上报分享
     */
    void reportShare(int baokuanId) {
        // Reports one share of the given item with tab "3", type "1" and share "1". Both callbacks
        // are empty, so the result is ignored. ShareConfirmListener calls this after the share
        // starts.
        Map<String, String> map = new TreeMap<>();
        map.put("tab", String.valueOf(3));
        map.put("type", String.valueOf(1));
        map.put("share", String.valueOf(1));
        map.put("baokuanId", String.valueOf(baokuanId));
        ApiClient.getInstance().reportShareCount(map, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(String msg) {
            }

        });
    }


    /**
     * Binds each CommunityItemDataInfo to a row showing a cover image, a title and a share count,
     * and forwards clicks to the OnOperateListener that the activity sets.
     */
    static class NewGuideAdapter extends RecyclerView.Adapter<NewGuideAdapter.ViewHolder> {
        private List<CommunityItemDataInfo> items;

        public NewGuideAdapter(List<CommunityItemDataInfo> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_video, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(position, items.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return items == null ? 0 : items.size();
        }

        private OnOperateListener listener;

        /**
         * onItemClick comes from BaseListener, and onOperate adds a second action, which the
         * activity uses for sharing.
         */
        public interface OnOperateListener<T> extends BaseListener<T> {
            void onOperate(int position, T t);
        }

        public void setOnOperateListener(OnOperateListener listener) {
            this.listener = listener;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_img)
            ImageView ivImg;
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_share)
            TextView tvShare;
            /**
             * bind saves the position and item, so a click reports them as of the row's last bind.
             */
            private int position;
            private CommunityItemDataInfo item;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(int position, CommunityItemDataInfo item) {
                this.position = position;
                this.item = item;
                // The placeholder and the error image are the same banner drawable. CenterCrop
                // runs before RoundedCorners, so the 5dp corners are cut on the cropped image.
                String coverUrl = item.imgs.isEmpty() ? "" : item.imgs.get(0);
                Glide.with(ivImg).load(coverUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.img_holder_banner)
                                .error(R.mipmap.img_holder_banner))
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(5.0F)))
                        .into(ivImg);
                tvTitle.setText(item.content);
                // share_count is shown as a plain number.
                tvShare.setText(String.valueOf(item.share_count));
            }

            @OnClick({R.id.iv_img, R.id.tv_share})
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_img:
                        // Clicks that happen before a listener is set are ignored.
                        if (listener != null) {
                            listener.onItemClick(position, item);
                        }
                        break;
                    case R.id.tv_share:
                        if (listener != null) {
                            listener.onOperate(position, item);
                        }
                        break;
                }
            }
        }
    }
}
