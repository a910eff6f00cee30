/*
 * Shows a goods item for posting to social feeds and runs its share buttons. The screen holds the
 * sharer's avatar and nickname, the goods text, an image grid whose first slot is a poster, and
 * selectable share texts. All data comes from the ShareModel held by the host ShareGoodsActivity,
 * and the view redraws when the model reports change codes. Image choice is an int bit mask in
 * ImageAdapter, and text choice is a bit mask in the model; both masks feed the model's image
 * preparation. The QQ, official-account and mini-program paths wait for an async model result
 * under the loading dialog, then mark the activity as shared and refresh the model, either at once
 * or, for item source 1, on the next return to the foreground.
 */
package com.app.bfb.share.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.tool.utility.image.DownloadPictureUtil;

import com.app.bfb.R;
import com.app.bfb.base.BaseFragment;
import com.app.bfb.base.MainApplication;
import com.app.bfb.share.activity.ShareGoodsActivity;
import com.app.bfb.share.entities.ShareMicroprogramInfo;
import com.app.bfb.share.widget.dialog.ShareMicroprogramDialog;
import com.app.bfb.share.widget.view.NineGridLayout;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AppInstallChecker;
import unnamed.ClipboardUtil;
import unnamed.DialogCallback;
import unnamed.ForegroundMonitor;
import unnamed.LoadingDialog;
import unnamed.OpenAppConfirmHelper;
import unnamed.SaveCallback;
import unnamed.ShareGuideDialog;
import unnamed.ShareModel;
import unnamed.ToastUtil;
import unnamed.TouchAreaUtil;
import unnamed.WechatShareUtil;

public class ShareToCircleFragment extends BaseFragment
{
    /**
     * Set after a share of item source 1, and by copyShareText. Only the foreground listener reads
     * it, so it matters only when onCreate registered that listener.
     */
    Boolean needRefresh = false;
    /**
     * Kept so onDestroy can unregister the same instance. It stays null unless onCreate registered
     * it.
     */
    private ForegroundMonitor.ForegroundListener foregroundListener;

    ImageView avatarImage;
    TextView nicknameText;

    TextView goodsText;
    TextView copyGoodsTextView;
    TextView selectAllView;
    NineGridLayout imageGrid;
    /**
     * Created in onViewCreated. Its selection mask is what every share and save path hands to the
     * model.
     */
    ImageAdapter imageAdapter;
    LinearLayout shareTextContainer;
    /**
     * Toggles bit value 2 of the model's text mask.
     */
    CheckedTextView linkTextCheck;
    /**
     * Toggles bit value 4 of the model's text mask.
     */
    CheckedTextView inviteTextCheck;

    TextView wechatButton;
    TextView qqButton;
    TextView saveLocalButton;
    TextView officialAccountButton;
    TextView microprogramButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getShareModel casts the host activity and reads goods info. Any exception is printed,
        // and the fragment then runs without a foreground listener.
        try
        {
            // Only item source 1 defers its post-share refresh until the app returns to the
            // foreground.
            if (getShareModel().getGoodsInfo().itemSource == 1)
            {
                if (ActivityUtils.isAlive(activity))
                {
                    ForegroundMonitor.getInstance().addListener(foregroundListener = new ForegroundMonitor.ForegroundListener()
                    {
                        @Override
                        public void onForeground()
                        {
                            if (needRefresh)
                            {
                                // Refreshes once and then clears the flag, so later foreground
                                // events do nothing until another share sets it again.
                                getShareModel().refreshShareData(getLayoutInflater());

                                needRefresh = false;
                            }
                        }

                        @Override
                        public void onBackground()
                        {
                        }
                    });
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ForegroundMonitor.getInstance().removeListener(foregroundListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_share_to_circle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        avatarImage = view.findViewById(R.id.iv_avatar);
        nicknameText = view.findViewById(R.id.tv_nickname);

        goodsText = view.findViewById(R.id.tv_goods_text);
        copyGoodsTextView = view.findViewById(R.id.tv_copy_goods_text);
        selectAllView = view.findViewById(R.id.tv_select_all);
        imageGrid = view.findViewById(R.id.nineGridLayout);

        shareTextContainer = view.findViewById(R.id.ll_share_text);

        linkTextCheck = view.findViewById(R.id.ctv_link_text);
        inviteTextCheck = view.findViewById(R.id.ctv_invite_text);

        // Only the avatar is null-checked before Glide loads into it; the other views found here
        // are used without a check.
        if (avatarImage != null)
        {
            Glide.with(avatarImage).load(getShareModel().getGoodsInfo().avatar).into(avatarImage);
        }
        nicknameText.setText(getShareModel().getGoodsInfo().nickname);

        goodsText.setText(getShareModel().getGoodsInfo().goods_text);
        // Enlarges the copy button's touch area by 14dp on two sides and 7dp on the other two,
        // which is 42 and 21 px at density 3.
        TouchAreaUtil.expand(copyGoodsTextView, SizeUtils.dp2px(14.0F), SizeUtils.dp2px(14.0F),
                SizeUtils.dp2px(7.0F), SizeUtils.dp2px(7.0F));
        copyGoodsTextView.setOnClickListener((v) -> {
            ClipboardUtil.copy(v.getContext(), getShareModel().getGoodsInfo().goods_text);
            ToastUtil.show(v.getContext().getString(R.string.copy_success));
            reportCopyEvent("goods_text");
        });
        // Flips the select-all state and its label, then overwrites the whole image mask through
        // selectAll.
        selectAllView.setOnClickListener((v) -> {
            selectAllView.setSelected(!selectAllView.isSelected());
            if (selectAllView.isSelected())
            {
                selectAllView.setText(getString(R.string.cancel_select_all_img));
            }
            else
            {
                selectAllView.setText(getString(R.string.select_all_img));
            }
            imageAdapter.selectAll(selectAllView.isSelected());
        });
        imageAdapter = new ImageAdapter();
        imageGrid.setAdapter(imageAdapter);

        // A single image toggle can complete or break a full selection, so the select-all label is
        // re-derived from the current mask.
        imageAdapter.setOnImgSelectChangeListener((index) -> {
            refreshSelectAll(imageAdapter.getSelectionMask());
        });
        imageAdapter.notifyDataSetChanged();

        // The initial checked state comes from the model's test on the current mask. Clicks then
        // set or clear bit value 2; for example, mask 6 with the link unchecked becomes 6 & ~2 =
        // 4.
        linkTextCheck.setChecked(getShareModel().isShareTextSelected(getShareModel().getTextMask()));

        linkTextCheck.setOnClickListener((v) -> {
            CheckedTextView check = (CheckedTextView) v;
            check.toggle();
            if (check.isChecked())
            {
                // 添加

                getShareModel().setTextMask(getShareModel().getTextMask() | 2);
            }
            else
            {
                // 去除

                getShareModel().setTextMask(getShareModel().getTextMask() & ~2);
            }

            // The text list is rebuilt from the new mask after each toggle.
            showShareTexts(getShareModel().getShareTexts(), getShareModel().getTextMask());
        });

        // 初始选择 邀请文字
        inviteTextCheck.setChecked(getShareModel().isInviteTextSelected(getShareModel().getTextMask()));

        // Same pattern as the link check, with bit value 4: mask 2 becomes 2 | 4 = 6 when checked.
        inviteTextCheck.setOnClickListener((v) -> {
            CheckedTextView check = (CheckedTextView) v;

            check.toggle();

            if (check.isChecked())
            {
                getShareModel().setTextMask(getShareModel().getTextMask() | 4);
            }
            else
            {
                getShareModel().setTextMask(getShareModel().getTextMask() & ~4);
            }

            showShareTexts(getShareModel().getShareTexts(), getShareModel().getTextMask());
        });

        // The link-text check is shown only for item sources 1, 9, 11, 13 and 14.
        if (getShareModel().getGoodsInfo().itemSource == 1 || getShareModel().getGoodsInfo().itemSource == 9 ||
                getShareModel().getGoodsInfo().itemSource == 11 || getShareModel().getGoodsInfo().itemSource == 13 ||
                getShareModel().getGoodsInfo().itemSource == 14)
        {
            linkTextCheck.setVisibility(View.VISIBLE);
        }
        else
        {
            linkTextCheck.setVisibility(View.GONE);
        }
        showShareTexts(getShareModel().getShareTexts(), getShareModel().getTextMask());
        // Change codes 1 and 5 redraw the header and the share texts, and code 2 redraws only the
        // image grid. Any other code is ignored.
        getShareModel().addChangeListener((code) -> {
            if (code == 1 || code == 5)
            {
                if (avatarImage != null)
                {
                    Glide.with(avatarImage).load(getShareModel().getGoodsInfo().avatar).into(avatarImage);
                }
                nicknameText.setText(getShareModel().getGoodsInfo().nickname);

                showShareTexts(getShareModel().getShareTexts(), getShareModel().getTextMask());
            }
            else if (code == 2)
            {
                imageAdapter.notifyDataSetChanged();
            }
        });

        // A no-op listener makes this container clickable, so taps on it are consumed here.
        view.findViewById(R.id.ll).setOnClickListener(ShareToCircleFragment::ignoreClick);

        // 微信赋值
        wechatButton = view.findViewById(R.id.tv_wx);

        // qq赋值
        qqButton = view.findViewById(R.id.tv_qq);

        // 保存到本地赋值
        saveLocalButton = view.findViewById(R.id.tv_save_local);

        // 公众号赋值
        officialAccountButton = view.findViewById(R.id.tv_official_account);

        // 小程序赋值
        microprogramButton = view.findViewById(R.id.tv_microprogram);

        wechatButton.setOnClickListener((v) -> {
            shareToWechatMoments(v);
        });

        qqButton.setOnClickListener((v) -> {
            shareToQzone(v);
        });

        // 保存本地点击事件
        saveLocalButton.setOnClickListener((v) -> {

            saveLocalClick(v);

        });

        officialAccountButton.setOnClickListener((v) -> {
            shareToOfficialAccount(v);
        });

        microprogramButton.setOnClickListener((v) -> {

            shareMicroprogram(v);

        });

        // The official-account button is hidden in both branches. Item source 4 also hides the
        // mini-program button.
        if (getShareModel().getGoodsInfo().itemSource == 4)
        {
            officialAccountButton.setVisibility(View.GONE);
            microprogramButton.setVisibility(View.GONE);
        }
        else
        {
            officialAccountButton.setVisibility(View.GONE);
            microprogramButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Empty on purpose. It exists only to give the container a click listener.
     */
    private static void ignoreClick(View v)
    {

    }

    // 小程序点击事件
    private void shareMicroprogram(View v)
    {

        // The install check runs first, so no analytics event is logged when WeChat is absent.
        if (!AppInstallChecker.isInstalled(activity, "com.tencent.mm"))
        {
            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
            return;
        }

        // Picks the analytics event name by item source. Sources not listed, including 1, fall to
        // the default event name.
        switch (getShareModel().getGoodsInfo().itemSource)
        {
            case 3:

                Analytics.onEvent("Mini-Program-Share-PinDuoDuo", "sum", "count");

                break;

            case 2:

                Analytics.onEvent("Mini-Program-Share-JD", "sum", "count");

                break;

            case 5:

                Analytics.onEvent("Mini-Program-Share-VIPS", "sum", "count");

                break;

            case 9:

                Analytics.onEvent("Mini-Program-Share-DouYin", "sum", "count");

                break;

            case 11:

                Analytics.onEvent("Mini-Program-Share-KuaiShou", "sum", "count");

                break;

            default:

                Analytics.onEvent("Official-Accounts-Share-taobao", "sum", "count");

                break;
        }

        // Uses the inherited loading dialog, which onMicroprogramResult dismisses whatever the
        // result status.
        loadingDialog.show();

        getShareModel().loadMicroprograms((result) -> {

            onMicroprogramResult(result);

        });

    }
    /**
     * Exactly one mini-program entry is shared straight away. Any other count, including zero,
     * opens the picker dialog with the list.
     */
    private void onMicroprogramResult(ShareModel.Result result)
    {
        loadingDialog.dismiss();

        switch (result.status)
        {
            case SUCCESS:

                // result.data is cast to a list of ShareMicroprogramInfo; the model must deliver
                // that type on SUCCESS.
                if (((List<ShareMicroprogramInfo>) result.data).size() == 1)
                {
                    // The goods text goes to the clipboard before WeChat is opened.
                    copyDefaultText();

                    // 拉微信
                    shareMiniProgram(((List<ShareMicroprogramInfo>) result.data).get(0));

                    // Marks the share, then refreshes now, or defers the refresh to the next
                    // foreground event for item source 1.
                    notifyShareChanged();
                    if (getShareModel().getGoodsInfo().itemSource == 1)
                    {
                        // 回到前台时再刷新
                        needRefresh = true;
                    }
                    else
                    {
                        // 主动刷新分享数据
                        getShareModel().refreshShareData(getLayoutInflater());
                    }
                }
                else
                {
                    // The dialog receives the model and the list. The selection callback below
                    // runs the post-share bookkeeping.
                    ShareMicroprogramDialog dialog = new ShareMicroprogramDialog(activity, getShareModel(), (List<ShareMicroprogramInfo>) result.data);

                    dialog.setOnSelectListener((position, shareMicroprogramInfo) -> {

                        onMicroprogramSelected(position, shareMicroprogramInfo);

                    }).show();
                }

                break;

            case FAILURE:

                ToastUtil.show(result.message);

                break;

            default:

                break;
        }

    }

    /**
     * Runs after a pick in the dialog. Unlike the single-entry path, it does not call
     * shareMiniProgram here; it only copies the text, marks the share and refreshes.
     */
    private void onMicroprogramSelected(int position, ShareMicroprogramInfo shareMicroprogramInfo)
    {
        copyDefaultText();

        notifyShareChanged();

        if (getShareModel().getGoodsInfo().itemSource == 1)
        {
            // 回到前台时再刷新
            needRefresh = true;
        }
        else
        {
            // 主动刷新分享数据
            getShareModel().refreshShareData(getLayoutInflater());
        }
    }

    // 拉起微信小程序
    private void shareMiniProgram(ShareMicroprogramInfo shareMicroprogramInfo)
    {
        // The goods share URL goes to the UMMin constructor.
        UMMin miniProgramObject = new UMMin(getShareModel().getGoodsInfo().shareUrl);

        // The thumbnail is the first gallery entry, so the gallery must be non-empty or get(0)
        // throws.
        UMImage thumb = new UMImage(activity, getShareModel().getGoodsInfo().commodityGallery.get(0));
        miniProgramObject.setThumb(thumb);

        // The commodity name is used for both the title and the description.
        miniProgramObject.setTitle(getShareModel().getGoodsInfo().commodityName);
        miniProgramObject.setDescription(getShareModel().getGoodsInfo().commodityName);

        // The page path and the origin id from the chosen entry tell WeChat which mini program and
        // page to open.
        miniProgramObject.setPath(shareMicroprogramInfo.page);
        miniProgramObject.setUserName(shareMicroprogramInfo.originId);

        // The inline listener behaves like QZoneShareListener: toasts on result and error, and
        // posts the error to the crash reporter.
        new ShareAction(activity)
                .withMedia(miniProgramObject)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtil.show(getString(R.string.share_succeed));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.show(getString(R.string.share_defeated));
                        CrashReport.postCatchedException(throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .share();
    }

    // 公众号点击事件
    private void shareToOfficialAccount(View v)
    {
        // The copy runs before the install check, so the text is copied even when WeChat is
        // missing.
        copyDefaultText();
        if (AppInstallChecker.isInstalled(activity, "com.tencent.mm"))
        {
            // Without storage permission, a local loading dialog covers the request. On grant,
            // v.performClick() re-enters this handler with permission now held, so the goods text
            // is copied a second time.
            if (!PermissionUtils.isGranted(PermissionConstants.STORAGE))
            {
                final LoadingDialog loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                PermissionUtils.permission(PermissionConstants.STORAGE)
                        .callback(new PermissionUtils.SimpleCallback()
                        {
                            @Override
                            public void onGranted()
                            {
                                v.performClick();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDenied()
                            {
                                ToastUtil.show(getString(R.string.storage_permission_denied));
                                loadingDialog.dismiss();
                            }
                        })
                        .request();

                return;
            }


            Analytics.onEvent("Official-Accounts-Share-taobao", "sum", "count");

            loadingDialog.show();

            // Asks the model to prepare the selected images with type argument 2; the QQ path
            // passes 1.
            getShareModel().prepareShareImages(getLayoutInflater(), imageAdapter.getSelectionMask(), 2, (result) -> {

                onOfficialAccountResult(result);

            });

        }
        else
        {
            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
        }
    }

    /**
     * An empty file list shares only the goods text to WeChat. Otherwise the prepared files are
     * converted and shared.
     */
    private void onOfficialAccountResult(ShareModel.Result result)
    {
        loadingDialog.dismiss();

        switch (result.status)
        {
            case SUCCESS:

                // result.data is cast to ArrayList; the model must deliver that type on SUCCESS.
                if (((ArrayList) result.data).isEmpty())
                {
                    WechatShareUtil.shareToWechat(activity, getShareModel().getGoodsInfo().goods_text);
                }
                else
                {
                    WechatShareUtil.shareToWechat(activity, ShareModel.convertFiles((List) result.data));
                }

                notifyShareChanged();
                if (getShareModel().getGoodsInfo().itemSource == 1)
                {
                    // 回到前台时再刷新
                    needRefresh = true;
                }
                else
                {
                    // 主动刷新分享数据
                    getShareModel().refreshShareData(getLayoutInflater());
                }

                break;

            case FAILURE:

                ToastUtil.show(result.message);

                break;

            default:

                break;
        }

    }

    /**
     * Unlike the share buttons, saving checks no installed app and does not copy the goods text.
     */
    private void saveLocalClick(View v)
    {
        if (!PermissionUtils.isGranted(PermissionConstants.STORAGE))
        {
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            PermissionUtils.permission(PermissionConstants.STORAGE)
                    .callback(new PermissionUtils.SimpleCallback()
                    {
                        @Override
                        public void onGranted()
                        {
                            // Re-runs this handler once permission is granted, continuing the save
                            // without a second tap.
                            v.performClick();
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onDenied()
                        {
                            ToastUtil.show(getString(R.string.storage_permission_denied));
                            loadingDialog.dismiss();
                        }
                    })
                    .request();

            return ;
        }

        // A mask of 0 means no image is selected, so only a hint is shown and nothing is saved.
        if (imageAdapter.getSelectionMask() == 0)
        {
            ToastUtil.show(getString(R.string.picture_save_hint));
        }
        else
        {
            // Analytics payload: a tab key, a channel key and a goods-type label chosen by item
            // source. Sources other than 2, 3, 5 and 9 use the default label.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Share-Tab", "Share-PengYouQuan");
            hashMap.put("Channel", "SaveImage");
            switch (getShareModel().getGoodsInfo().itemSource)
            {
                case 2:
                    hashMap.put("Goods-Type", "JD");
                    break;

                case 3:
                    hashMap.put("Goods-Type", "PinDuoDuo");
                    break;

                case 5:
                    hashMap.put("Goods-Type", "VIPS");
                    break;

                case 9:
                    hashMap.put("Goods-Type", "DouYin");
                    break;

                default:
                    hashMap.put("Goods-Type", "TaoBao");
                    break;
            }

            Analytics.onEvent("Good-Share", hashMap);

            // The share is marked before saveAlbum finishes, so it counts even if the save fails.
            notifyShareChanged();

            saveAlbum(new SaveCallback()
            {
                @Override
                public void onSuccess()
                {
                    ToastUtil.show(getString(R.string.picture_save_to_album));
                }

                @Override
                public void onFailure()
                {
                    ToastUtil.show(getString(R.string.save_fail));
                }
            });
        }
    }

    private void shareToQzone(View v)
    {
        copyDefaultText();

        // Requires the QQ package to be installed. Storage permission is handled as in the
        // official-account path.
        if (AppInstallChecker.isInstalled(activity, "com.tencent.mobileqq"))
        {
            if (!PermissionUtils.isGranted(PermissionConstants.STORAGE))
            {
                final LoadingDialog loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                PermissionUtils.permission(PermissionConstants.STORAGE)
                        .callback(new PermissionUtils.SimpleCallback()
                        {
                            @Override
                            public void onGranted()
                            {
                                v.performClick();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDenied()
                            {
                                ToastUtil.show(getString(R.string.storage_permission_denied));
                                loadingDialog.dismiss();
                            }
                        })
                        .request();

                return;
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Share-Tab", "Share-PengYouQuan");
            hashMap.put("Channel", "QZone");
            switch (getShareModel().getGoodsInfo().itemSource)
            {
                case 2:
                    hashMap.put("Goods-Type", "JD");
                    break;

                case 3:
                    hashMap.put("Goods-Type", "PinDuoDuo");
                    break;

                case 5:
                    hashMap.put("Goods-Type", "VIPS");
                    break;

                case 9:
                    hashMap.put("Goods-Type", "DouYin");
                    break;

                default:
                    hashMap.put("Goods-Type", "TaoBao");
                    break;
            }

            Analytics.onEvent("Good-Share", hashMap);

            // Shown here and dismissed in onQzoneResult whatever the result status.
            loadingDialog.show();

            // Type argument 1 selects QZone preparation in the model.
            getShareModel().prepareShareImages(getLayoutInflater(), imageAdapter.getSelectionMask(), 1, (result) -> {

                onQzoneResult(result);

            });

        }
        else
        {
            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_qq));
        }

    }

    /**
     * With no files, the goods text is posted as text. Otherwise every prepared file is posted as
     * an image.
     */
    private void onQzoneResult(ShareModel.Result result)
    {
        loadingDialog.dismiss();

        switch (result.status)
        {
            case SUCCESS:

                if (((ArrayList) result.data).isEmpty())
                {
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .withText(getShareModel().getGoodsInfo().goods_text)
                            .setCallback(new QZoneShareListener(this))
                            .share();
                }
                else
                {
                    // One UMImage per prepared file. For example, three files give umImages[0..2].
                    UMImage[] umImages = new UMImage[((ArrayList<File>) result.data).size()];
                    for (int i = 0; i < ((ArrayList<File>) result.data).size(); i++)
                    {
                        umImages[i] = new UMImage(activity, ((ArrayList<File>) result.data).get(i));
                    }
                    // The first image is its own thumbnail. This runs only when the list is
                    // non-empty, because the empty case took the other branch.
                    umImages[0].setThumb(umImages[0]);

                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .withMedias(umImages)
                            .setCallback(new QZoneShareListener(this)).share();

                }

                // Runs right after share() is called, so the share is marked whatever the QZone
                // callback later reports.
                notifyShareChanged();
                if (getShareModel().getGoodsInfo().itemSource == 1)
                {
                    // 回到前台时再刷新
                    needRefresh = true;
                }
                else
                {
                    // 主动刷新分享数据
                    getShareModel().refreshShareData(getLayoutInflater());
                }

                break;

            case FAILURE:

                ToastUtil.show(result.message);

                break;

            default:

                break;
        }

    }

    /**
     * For the moments channel, nothing is handed to WeChat directly. Images are saved to the
     * album, and a guide dialog then offers to open WeChat.
     */
    private void shareToWechatMoments(View v)
    {
        copyDefaultText();
        if (AppInstallChecker.isInstalled(activity, "com.tencent.mm"))
        {
            if (!PermissionUtils.isGranted(PermissionConstants.STORAGE))
            {
                final LoadingDialog loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                PermissionUtils.permission(PermissionConstants.STORAGE)
                        .callback(new PermissionUtils.SimpleCallback()
                        {
                            @Override
                            public void onGranted()
                            {
                                v.performClick();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDenied()
                            {
                                ToastUtil.show(getString(R.string.storage_permission_denied));
                                loadingDialog.dismiss();
                            }
                        })
                        .request();

                return;
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Share-Tab", "Share-PengYouQuan");
            hashMap.put("Channel", "PengYouQuan");
            switch (getShareModel().getGoodsInfo().itemSource)
            {
                case 2:
                    hashMap.put("Goods-Type", "JD");
                    break;

                case 3:
                    hashMap.put("Goods-Type", "PinDuoDuo");
                    break;

                case 5:
                    hashMap.put("Goods-Type", "VIPS");
                    break;

                case 9:
                    hashMap.put("Goods-Type", "DouYin");
                    break;

                default:
                    hashMap.put("Goods-Type", "TaoBao");
                    break;
            }

            Analytics.onEvent("Good-Share", hashMap);

            saveAlbum(new SaveCallback()
            {
                @Override
                public void onSuccess()
                {
                    // The third argument tells the guide dialog whether any image was selected,
                    // that is, whether the mask is non-zero.
                    new ShareGuideDialog(activity, true, imageAdapter.getSelectionMask() != 0, new DialogCallback()
                    {
                        @Override
                        public void onConfirm(Dialog dialog)
                        {
                            // Opening WeChat is confirmed through OpenAppConfirmHelper. The guide
                            // dialog is passed along with the listener.
                            OpenAppConfirmHelper.show(activity, "微信", new OpenWeChatConfirmListener(ShareToCircleFragment.this, dialog));
                        }

                        @Override
                        public void onCancel(Dialog dialog)
                        {
                            dialog.dismiss();
                        }

                    }).show();
                }

                @Override
                public void onFailure()
                {
                    // A failed album save is reported as a failed share.
                    ToastUtil.show(MainApplication.instance.getString(R.string.share_defeated));
                }
            });
        }
        else
        {
            ToastUtil.show(MainApplication.instance.getString(R.string.not_install_wx));
        }
    }

    /**
     * Syncs the select-all text and selected state with whether the model counts the given mask as
     * covering every image.
     */
    private void refreshSelectAll(int selection)
    {
        if (getShareModel().isAllImagesSelected(selection))
        {
            selectAllView.setText(getString(R.string.cancel_select_all_img));
            selectAllView.setSelected(true);
        }
        else
        {
            selectAllView.setText(getString(R.string.select_all_img));
            selectAllView.setSelected(false);
        }
    }

    /**
     * The host must be a ShareGoodsActivity, or this cast throws ClassCastException. All model
     * reads in this class go through here.
     */
    final ShareModel getShareModel()
    {
        return ((ShareGoodsActivity) activity).shareModel;
    }

    // key ： 类型 value 真正的文字
    private void showShareTexts(LinkedHashMap<String, String> texts, int selection)
    {
        shareTextContainer.removeAllViews();

        for (Map.Entry<String, String> entry : texts.entrySet())
        {
            String textType = entry.getKey();
            // && binds tighter than ||, so each key name is paired with its own mask test.
            if (TextUtils.equals(textType, "invite_text")
                    && getShareModel().isInviteTextSelected(selection)
                    || TextUtils.equals(textType, "command_word_text")
                    && getShareModel().isCommandTextSelected(selection)
                    || TextUtils.equals(textType, "shareText")
                    && getShareModel().isShareTextSelected(selection))
            {
                View itemView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_item_share_text_circle, shareTextContainer, false);
                TextView nicknameView = itemView.findViewById(R.id.tv_nickname);
                TextView contentView = itemView.findViewById(R.id.tv_text);

                nicknameView.setText(getShareModel().getGoodsInfo().nickname);
                String text = entry.getValue();
                contentView.setText(text);

                TextView copyView = itemView.findViewById(R.id.tv_copy);
                // The tag carries the text type to copyShareText, for analytics and for the
                // refresh decision.
                copyView.setTag(textType);
                copyView.setOnClickListener((v) -> {
                    copyShareText(text, v);
                });

                shareTextContainer.addView(itemView);

                // The touch area is enlarged after the row is added to the container.
                TouchAreaUtil.expand(copyView, SizeUtils.dp2px(14.0F), SizeUtils.dp2px(14.0F),
                        SizeUtils.dp2px(7.0F), SizeUtils.dp2px(7.0F));

            }
        }
    }

    /**
     * Copies the row's text, shows a toast, and reports a copy event keyed by the row's tag.
     */
    private void copyShareText(String text, View v)
    {
        ClipboardUtil.copy(v.getContext(), text);
        ToastUtil.show(v.getContext().getString(R.string.copy_success));

        String tag = (String) v.getTag();
        reportCopyEvent(tag);

        // Copying any text other than goods_text or invite_text, such as command_word_text or
        // shareText, sets needRefresh for the next foreground return.
        if (!TextUtils.equals(tag, "goods_text") && !TextUtils.equals(tag, "invite_text"))
        {
            needRefresh = true;
        }
    }

    /**
     * Callback from ImageAdapter after an image's selection bit changes.
     */
    interface ImgSelectChangeListener
    {
        void onImgSelectChange(int position);
    }

    /**
     * Serves grid slots from the gallery list, with the poster in slot 0. The selected images are
     * tracked as bits in selectionMask.
     */
    class ImageAdapter extends BaseAdapter
    {
        private ImgSelectChangeListener imgSelectListener;
        // 按位记录选中的图片，默认选中第一张
        private int selectionMask = 0x01;

        private ImageAdapter()
        {
        }

        @Override
        public int getCount()
        {
            // The slot count is the gallery size, so the poster takes the place of gallery entry 0
            // rather than adding a slot.
            return getShareModel().getGoodsInfo().commodityGallery.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getShareModel().getGoodsInfo().commodityGallery.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // convertView is ignored; every call inflates a fresh item view, hence the lint
            // suppression.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_share_circle_img, parent, false);
            ImageView imageView = view.findViewById(R.id.iv_img);
            ImageView selectView = view.findViewById(R.id.iv_select);
            TextView textView = view.findViewById(R.id.tv_poster);

            // Both click handlers read the slot position back from the view tag.
            imageView.setTag(position);
            imageView.setOnClickListener(this::onPreviewClick);

            selectView.setTag(position);
            selectView.setOnClickListener(this::onSelectClick);

            // Each slot's mark follows the selection mask; the poster slot shows the poster label.
            selectView.setSelected((selectionMask & (0x01 << position)) != 0);
            // Slot 0 loads the model's poster file and shows the poster label. Other slots load
            // their gallery URL.
            if (position == 0)
            {
                // 加载海报
                Glide.with(imageView)
                        .load(getShareModel().getPosterFile())
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.img_holder_square)
                                .error(R.mipmap.img_holder_square))
                        .into(imageView);

                textView.setVisibility(View.VISIBLE);
            }
            else
            {
                Glide.with(imageView)
                        .load(getShareModel().getGoodsInfo().commodityGallery.get(position))
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.img_holder_square)
                                .error(R.mipmap.img_holder_square))
                        .into(imageView);
                textView.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * The preview list copies the gallery and replaces entry 0 with the poster's absolute
         * path, or an empty string when there is no poster file. The list then lines up with the
         * grid slots.
         */
        private void onPreviewClick(View v)
        {
            List<String> list = new ArrayList<>(getShareModel().getGoodsInfo().commodityGallery);
            File file = getShareModel().getPosterFile();
            if (file != null)
            {
                list.set(0, file.getAbsolutePath());
            }
            else
            {
                list.set(0, "");
            }
            ImagePreview
                    .getInstance()
                    .setContext(activity)
                    .setLayoutId(R.layout.layout_preview_share_goods)
                    .setIndex((int) v.getTag())
                    .setImageList(list)
                    .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                    .setZoomTransitionDuration(500)
                    .setEnableClickClose(true)
                    .setEnableDragClose(true)
                    .setShowCloseButton(false)
                    .setShowDownButton(true)
                    .setShowIndicator(true)
                    .setErrorPlaceHolder(R.drawable.load_failed)
                    .setOnDownloadListener(new DownloadPictureUtil.OnDownloadListener()
                    {
                        @Override
                        public void onLoadFailed()
                        {
                            ToastUtil.show(getString(R.string.save_fail));
                        }

                        @Override
                        public void onLoadSuccess(File file, String s)
                        {
                            // A downloaded preview image is saved to the album, with a toast for
                            // each outcome.
                            DownloadPictureUtil.saveFileToAlbum(MainApplication.instance, file, s, new DownloadPictureUtil.OnSaveAlbumListener()
                            {
                                @Override
                                public void onSaveSuccess()
                                {
                                    ToastUtil.show(getString(R.string.picture_save_to_album));
                                }

                                @Override
                                public void onSaveFailed()
                                {
                                    ToastUtil.show("保存失败");
                                }
                            });
                        }

                        @Override
                        public void onLoadStart()
                        {

                        }
                    })
                    .start();
        }

        /**
         * Flips the mark's selected state, then mirrors it into the mask. For example, selecting
         * position 2 on mask 1 gives 1 | 4 = 5, and deselecting it gives 5 & ~4 = 1.
         */
        private void onSelectClick(View v)
        {
            int position = (int) v.getTag();
            v.setSelected(!v.isSelected());
            if (v.isSelected())
            {
                selectionMask |= 0x01 << position;
            }
            else
            {
                selectionMask &= ~(0x01 << position);
            }
            if (imgSelectListener != null)
            {
                imgSelectListener.onImgSelectChange(position);
            }
        }

        public void setOnImgSelectChangeListener(ImgSelectChangeListener listener)
        {
            imgSelectListener = listener;
        }

        public int getSelectionMask()
        {
            return selectionMask;
        }

        /**
         * Sets the whole mask at once, to the model's all-images mask or to 0. It marks only the
         * item views currently in the grid; views built later read the mask in getView.
         */
        public void selectAll(boolean bSelect)
        {
            if (bSelect)
            {
                selectionMask = getShareModel().getAllImagesMask();
                for (int i = 0; i < imageGrid.getChildCount(); i++)
                {
                    View child = imageGrid.getChildAt(i);
                    ((ImageView) child.findViewById(R.id.iv_select)).setSelected(true);
                }
            }
            else
            {
                selectionMask = 0;
                for (int i = 0; i < imageGrid.getChildCount(); i++)
                {
                    View child = imageGrid.getChildAt(i);
                    ((ImageView) child.findViewById(R.id.iv_select)).setSelected(false);
                }
            }
        }
    }

    /**
     * Puts the goods text on the clipboard and shows a fixed toast. Most share buttons call this
     * first.
     */
    public void copyDefaultText()
    {

        ClipboardUtil.copy(activity, getShareModel().getGoodsInfo().goods_text);

        ToastUtil.show("分享文案已复制");
    }

    /**
     * Saves the selected images through the model behind the inherited loading dialog. The dialog
     * is dismissed before either callback, and a null callback is allowed.
     */
    private void saveAlbum(SaveCallback callback)
    {
        loadingDialog.show();

        getShareModel().saveImages(getLayoutInflater(), imageAdapter.getSelectionMask(), new SaveCallback()
        {
            @Override
            public void onSuccess()
            {
                loadingDialog.dismiss();

                if (callback != null)
                {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure()
            {
                loadingDialog.dismiss();

                if (callback != null)
                {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Sets the host activity's hasShared flag and passes the current goods info back to the model
     * through updateGoodsInfo.
     */
    void notifyShareChanged()
    {
        ((ShareGoodsActivity) activity).hasShared = true;
        getShareModel().updateGoodsInfo(getShareModel().getGoodsInfo());
    }

    /**
     * Maps item source to a goods-type label, with TaoBao as the fallback. It then logs one event
     * per copy id; invite_text and unknown ids log nothing.
     */
    private void reportCopyEvent(String copyId)
    {
        String goodsType = "";

        switch (getShareModel().getGoodsInfo().itemSource)
        {
            case 2:

                goodsType = "JD";

                break;

            case 3:

                goodsType = "PinDuoDuo";

                break;

            case 5:

                goodsType = "VIPS";

                break;

            case 9:

                goodsType = "DouYin";

                break;

            default:

                goodsType = "TaoBao";

                break;
        }

        switch (copyId)
        {
            case "goods_text":

                Analytics.onEvent("CopyText", "Goods-Type", goodsType);

                break;

            case "command_word_text":

                Analytics.onEvent("CopyCode", "Goods-Type", goodsType);

                break;

            case "shareText":

                Analytics.onEvent("CopyLink", "Goods-Type", goodsType);

                break;

            default:

                break;
        }

    }
}
