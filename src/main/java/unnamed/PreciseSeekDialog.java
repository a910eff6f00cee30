/*
 * Shows a piece of text together with the server's lookup result for it, in one of two layouts
 * chosen by the reply's meta code. A 200 reply shows a goods card for the first goods_info item;
 * any other code shows a search panel that echoes results.content. Card buttons open the detail,
 * buy, share or transform through ApiClient requests routed by the item's itemSource. Detail, buy
 * and share requests dismiss the dialog and call onFinish on success. Search-panel buttons pass a
 * platform number and the content to OnSeekListener.onSeek. render and refresh reuse the views
 * bound in onCreate, so onCreate has to run before refresh.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.base.widget.dialog.HintDialogV2;
import com.app.bfb.goods.activity.CommodityDetail;
import com.app.bfb.goods.activity.DouYinCommodityDetail;
import com.app.bfb.goods.activity.JDCommodityDetail;
import com.app.bfb.goods.activity.KuaiShouGoodsDetailActivity;
import com.app.bfb.goods.activity.PTCommodityDetail;
import com.app.bfb.goods.activity.WeiPinHuiGoodsDetailActivity;
import com.app.bfb.goods.activity.XianYuGoodsDetailActivity;
import com.app.bfb.goods.entities.CommonLinkInfo;
import com.app.bfb.goods.entities.DouYinLinkInfo;
import com.app.bfb.goods.entities.GoodsInfo;
import com.app.bfb.goods.entities.JDTransferUrlInfo;
import com.app.bfb.goods.entities.KuaiShouLinkInfo;
import com.app.bfb.goods.entities.PTUrlInfo;
import com.app.bfb.goods.entities.PreciseSeekInfo;
import com.app.bfb.goods.entities.TaoCommandInfo;
import com.app.bfb.goods.entities.WeiPinHuiLinkInfo;
import com.app.bfb.share.activity.ShareGoodsActivity;
import com.app.bfb.share.entities.ShareInfo;
import com.app.bfb.web_view.TbAuthActivity;
import com.app.bfb.web_view.WebViewActivity;
import com.app.bfb.web_view.X5NoRewardActivity;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PreciseSeekDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Host callbacks. onSeek receives a platform number and the text to search, onCancel follows
     * either cancel button, and onFinish follows an action that ends the dialog's flow.
     */
    public interface OnSeekListener {
        void onSeek(int mode, String query);
        void onCancel();
        void onFinish();
    }

    /**
     * Modes for the request methods. MODE_BUY becomes "1" and MODE_SHARE becomes "2" in their tag,
     * type or buyType parameter.
     */
    public static final int MODE_BUY = 0;
    public static final int MODE_SHARE = 1;

    /**
     * Host activity, used for launches and package checks. CommandTransformCallback and
     * PtAppConfirmListener also read it.
     */
    public final Activity activity;
    /**
     * Lookup result on display; refresh replaces it. Card handlers read goods_info.get(0), which
     * relies on render closing the dialog when that list is empty.
     */
    private BasicResult<PreciseSeekInfo> result;
    /**
     * Package-private so CommandTransformCallback can call onFinish. It may be null, and every
     * call site checks it first.
     */
    OnSeekListener seekListener;
    /**
     * Raw text from the constructor or refresh. startTransform sends it as command and
     * requestCommandLink sends it as content.
     */
    private String content;
    /**
     * Either the host BaseActivity's loadingDialog or a HUD made only for this dialog. In the
     * first case, show and dismiss here act on the host's shared HUD.
     */
    KProgressHUD progressHud;

    //精准搜索
    View fuzzyRoot;
    ImageView image;
    /**
     * Goods-card container; render shows it and hides fuzzyRoot when isSuccess is true.
     */
    View preciseRoot;
    TextView title;
    TextView coupon;
    TextView shareGain;
    TextView compare;
    TextView truthPrice;
    TextView originalPrice;
    TextView discount;
    TextView buy;
    TextView detail;
    TextView transform;

    //模糊搜索
    TextView seekContent;
    /**
     * Search-panel platform buttons. getSearchType reads only the selected state of seekJd and
     * seekPdd.
     */
    TextView seekTb;
    TextView seekPdd;
    TextView seekJd;
    TextView seekDouyin;
    TextView seekWeipinhui;
    TextView seekKuaishou;
    TextView seekXianyu;
    TextView seekAlibaba;
    /**
     * Neither view gets a click listener; render toggles them by itemSource and commissionType.
     */
    TextView seeGoodsDetails;
    TextView liveGoods;

    //抖音佣金
    LinearLayout douyinContainer;
    /**
     * Shows the formatted commission for itemSource 9 items with commissionType 1, in place of
     * shareGain.
     */
    TextView douyinShare;


    //抖音CPS佣金和直接佣金
    LinearLayout douyinDetailLayout;
    /**
     * Shows directCommissionTip; tapping its layout opens the goods detail.
     */
    TextView douyinDetailShare;

    /**
     * Arguments are stored only here because the views don't exist until onCreate inflates them
     * and calls render.
     */
    public PreciseSeekDialog(@NonNull Activity context, @NonNull BasicResult<PreciseSeekInfo> info, @NonNull String substring) {
        super(context);
        activity = context;
        result = info;
        content = substring;
        // A BaseActivity host provides its loadingDialog. Any other activity gets a new HUD that
        // the user can't cancel.
        if (context instanceof BaseActivity) {
            progressHud = ((BaseActivity)context).loadingDialog;
        } else {
            progressHud = KProgressHUD.create(context).setCancellable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent, so layout params on the layout file's root view are
        // dropped.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_clipboard, null);
        setContentView(view);
        // Back presses and outside taps don't close the dialog. Within this class it closes only
        // through the cancel buttons, the empty-result check in render, and finished actions.
        setCancelable(false);
        // render writes to the bound views, so binding has to come first.
        bindViews(view);
        render();
    }

    /**
     * Redraws the existing views with a new result and text. It relies on onCreate having bound
     * them, because it doesn't inflate anything.
     */
    public void refresh(@NonNull BasicResult<PreciseSeekInfo> info, @NonNull String substring) {
        result = info;
        content = substring;
        render();
    }

    public void setOnSeekListener(OnSeekListener l) {
        seekListener = l;
    }

    private void bindViews(View root) {
        // A missing view throws when its listener is set. That stops binding at that point, prints
        // the exception, and leaves every later field null.
        try {
            preciseRoot = root.findViewById(R.id.cl_root_precise);
            image = root.findViewById(R.id.iv_img);
            image.setOnClickListener(this);
            title = root.findViewById(R.id.tv_title);
            coupon = root.findViewById(R.id.tv_coupon);
            shareGain = root.findViewById(R.id.tv_share_gain);
            compare = root.findViewById(R.id.tv_compare);
            truthPrice = root.findViewById(R.id.tv_truth_price);
            originalPrice = root.findViewById(R.id.tv_original_price);
            discount = root.findViewById(R.id.tv_discount);
            root.findViewById(R.id.tv_share).setOnClickListener(this);
            buy = root.findViewById(R.id.tv_buy);
            buy.setOnClickListener(this);
            detail = root.findViewById(R.id.tv_detail);
            detail.setOnClickListener(this);
            transform = root.findViewById(R.id.tv_transform);
            transform.setOnClickListener(this);
            root.findViewById(R.id.tv_cancel_precise).setOnClickListener(this);

            this.fuzzyRoot = root.findViewById(R.id.cl_root);
            seekContent = root.findViewById(R.id.tv_seek_content);
            seekTb = root.findViewById(R.id.tv_seek_tb);
            seekTb.setOnClickListener(this);
            seekPdd = root.findViewById(R.id.tv_seek_pdd);
            seekPdd.setOnClickListener(this);
            seekJd = root.findViewById(R.id.tv_seek_jd);
            seekJd.setOnClickListener(this);
            seekDouyin = root.findViewById(R.id.tv_seek_douyin);
            seekDouyin.setOnClickListener(this);
            seekWeipinhui = root.findViewById(R.id.tv_seek_weipinhui);
            seekWeipinhui.setOnClickListener(this);
            seekKuaishou = root.findViewById(R.id.tv_seek_kuaishou);
            seekKuaishou.setOnClickListener(this);
            root.findViewById(R.id.tv_search).setOnClickListener(this);
            root.findViewById(R.id.tv_cancel).setOnClickListener(this);
            douyinContainer = root.findViewById(R.id.dy_ll_container);
            douyinShare = root.findViewById(R.id.tv_dy_share);

            douyinDetailLayout = root.findViewById(R.id.tv_dy_detail_ll);
            douyinDetailShare = root.findViewById(R.id.tv_dy_detail_share);

            // This layout is optional; the null check keeps its absence from aborting the rest of
            // the binding.
            if (null != douyinDetailLayout) {
                douyinDetailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads result when tapped, so after refresh it opens the detail for the
                        // current first item.
                        openGoodsDetail(activity, result.results.goods_info.get(0));
                    }
                });
            }

            seekXianyu = root.findViewById(R.id.tv_seek_xianyu);
            seekXianyu.setOnClickListener(this);
            seekAlibaba = root.findViewById(R.id.tv_seek_alibaba);
            seekAlibaba.setOnClickListener(this);

            seeGoodsDetails = root.findViewById(R.id.see_goods_details);
            liveGoods = root.findViewById(R.id.tv_live_goods);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One map per click collects the Goods-Type and Search-Button values for the Smart-Search
        // or Password-Search event.
        HashMap<String, String> eventParams = new HashMap<>();
        switch (v.getId()) {
            // Each platform button logs Search-All and Smart-Search and then searches with its own
            // number: 9 here, then 3, 2, 1 and 5 below, and 11 for the later button.
            case R.id.tv_seek_douyin:
                Analytics.onEvent("Search-All", "Goods-Type", "DouYin");
                eventParams.put("Goods-Type", "DouYin");
                eventParams.put("Search-Button", "DouYin");
                Analytics.onEvent("Smart-Search", eventParams);
                startSeek(9);
                break;
            case R.id.tv_seek_pdd:
                Analytics.onEvent("Search-All", "Goods-Type", "PinDuoDuo");
                eventParams.put("Goods-Type", "PinDuoDuo");
                eventParams.put("Search-Button", "PinDuoDuo");
                Analytics.onEvent("Smart-Search", eventParams);
                startSeek(3);
                break;
            case R.id.tv_seek_jd:
                Analytics.onEvent("Search-All", "Goods-Type", "JD");
                eventParams.put("Goods-Type", "JD");
                eventParams.put("Search-Button", "JD");
                Analytics.onEvent("Smart-Search", eventParams);
                startSeek(2);
                break;
            case R.id.tv_seek_tb:
                Analytics.onEvent("Search-All", "Goods-Type", "TaoBao");
                eventParams.put("Goods-Type", "TaoBao");
                eventParams.put("Search-Button", "TaoBao");
                Analytics.onEvent("Smart-Search", eventParams);
                startSeek(1);
                break;
            case R.id.tv_seek_weipinhui:
                Analytics.onEvent("Search-All", "Goods-Type", "VIPS");
                eventParams.put("Goods-Type", "VIPS");
                eventParams.put("Search-Button", "VIPS");
                Analytics.onEvent("Smart-Search", eventParams);
                startSeek(5);
                break;
            // The image and the detail button share this path.
            case R.id.iv_img:
            case R.id.tv_detail:
                // itemSource 4 items do nothing here; render also hides seeGoodsDetails for them.
                if (result.results.goods_info.get(0).itemSource == 4) {
                    break;
                }
                // The clipboard is cleared before the detail request, so it stays cleared even if
                // that request fails.
                ClipboardUtil.clear(getContext());
                openGoodsDetail(activity, result.results.goods_info.get(0));
                eventParams.put("Goods-Type", this.getGoodsTypeName());
                eventParams.put("Search-Button", this.getDetailButtonName(v.getId()));
                Analytics.onEvent("Password-Search", eventParams);
                break;
            // Share, buy and transform all clear the clipboard first and need a logged-in user.
            // Without one, the account SDK starts on the top activity and no Password-Search event
            // is sent.
            case R.id.tv_share:
                ClipboardUtil.clear(getContext());
                if (UserSession.isLoggedIn()) {
                    startShare();
                    eventParams.put("Goods-Type", this.getGoodsTypeName());
                    eventParams.put("Search-Button", "Share");
                    Analytics.onEvent("Password-Search", eventParams);
                } else {
                    AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                }
                break;
            case R.id.tv_buy:
                ClipboardUtil.clear(getContext());
                if (UserSession.isLoggedIn()) {
                    startBuy();
                    eventParams.put("Goods-Type", this.getGoodsTypeName());
                    eventParams.put("Search-Button", "Buy");
                    Analytics.onEvent("Password-Search", eventParams);
                } else {
                    AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                }
                break;
            case R.id.tv_transform:
                ClipboardUtil.clear(getContext());
                if (UserSession.isLoggedIn()) {
                    startTransform();
                    eventParams.put("Goods-Type", this.getGoodsTypeName());
                    eventParams.put("Search-Button", "PasswordTool");
                    Analytics.onEvent("Password-Search", eventParams);
                } else {
                    AppJumper.initAccountSdk(ActivityTracker.getInstance().getTopActivity());
                }
                break;
            // getSearchType turns the selected platform button into a number. That number picks
            // the Goods-Type logged with Search-All before the search starts.
            case R.id.tv_search:
                int type = getSearchType();
                if (type == 1) {
                    eventParams.put("Goods-Type", "TaoBao");
                    Analytics.onEvent("Search-All", "Goods-Type", "TaoBao");
                } else if (type == 2) {
                    eventParams.put("Goods-Type", "JD");
                    Analytics.onEvent("Search-All", "Goods-Type", "JD");
                } else if (type == 3) {
                    eventParams.put("Goods-Type", "PinDuoDuo");
                    Analytics.onEvent("Search-All", "Goods-Type", "PinDuoDuo");
                } else if (type == 9) {
                    eventParams.put("Goods-Type", "DouYin");
                    Analytics.onEvent("Search-All", "Goods-Type", "DouYin");
                } else if (type == 5) {
                    eventParams.put("Goods-Type", "VIPS");
                    Analytics.onEvent("Search-All", "Goods-Type", "VIPS");
                } else if (type == 11) {
                    eventParams.put("Goods-Type", "KuaiShou");
                    Analytics.onEvent("Search-All", "Goods-Type", "KuaiShou");
                }
                eventParams.put("Search-Button", "Search");
                Analytics.onEvent("Smart-Search", eventParams);
                startSeek(type);
                break;
            case R.id.tv_seek_kuaishou:
                Analytics.onEvent("Search-All", "Goods-Type", "KuaiShou");
                eventParams.put("Goods-Type", "KuaiShou");
                eventParams.put("Search-Button", "KuaiShou");
                Analytics.onEvent("Smart-Search", eventParams);
                startSeek(11);
                break;
            // Both cancel buttons dismiss, call onCancel and clear the clipboard only when the
            // server set clear_shear_switch. Only the card's cancel logs a Close event.
            case R.id.tv_cancel_precise:
            case R.id.tv_cancel:
                dismiss();
                // The check is read after dismiss, from the result that is still held.
                if (result.results.clear_shear_switch) {
                    ClipboardUtil.clear(getContext());
                }

                if (v.getId() == R.id.tv_cancel_precise) {
                    eventParams.put("Goods-Type", this.getGoodsTypeName());
                    eventParams.put("Search-Button", "Close");
                    Analytics.onEvent("Password-Search", eventParams);
                }

                if (seekListener != null) {
                    seekListener.onCancel();
                }
                break;
            // These two buttons search with 13 and 14 and log no event.
            case R.id.tv_seek_xianyu:
                startSeek(13);
                break;
            case R.id.tv_seek_alibaba:
                startSeek(14);
                break;
        }
    }

    /**
     * True only for meta code 200; render uses it to choose between the card and the search panel.
     */
    public boolean isSuccess() {
        return result.meta.code == 200;
    }

    /**
     * Each view that is toggled gets its visibility set on both sides of its check, so refresh can
     * reuse the views for a different item.
     */
    public void render() {
        if (isSuccess()) {
            preciseRoot.setVisibility(View.VISIBLE);
            fuzzyRoot.setVisibility(View.GONE);
            // 数据为空
            if (result.results.goods_info.isEmpty()) {
                // A successful response with no items closes the dialog, posted so that it closes
                // after show() when this runs from onCreate. The return also skips the
                // non_promotion_tops toast.
                getWindow().getDecorView().post(this::dismiss);
                if (seekListener != null) {
                    seekListener.onFinish();
                }
                return;
            }
            // Only the first item is drawn, and the other handlers also read only the first item.
            GoodsInfo goods = result.results.goods_info.get(0);
            // Center-cropped and rounded on the top corners only, with a 12dp radius; the square
            // placeholder shows while loading and on error.
            Glide.with(image).load(goods.commodityImg).apply(new RequestOptions()
                            .placeholder(R.mipmap.img_holder_square)
                            .error(R.mipmap.img_holder_square)
                            .transform(new CenterCrop(), new RoundedCornersTransformation(
                                    DensityUtils.dp2px(12.0F), 0, RoundedCornersTransformation.CornerType.TOP)))
                    .into(image);
            title.setText(
                    TitleFormatter.format(goods.commodityName, goods.itemSource, goods.isTMall(), 2));
            // A zero coupon hides the label; otherwise it shows the formatted amount followed by
            // the coupon suffix.
            if (MoneyFormatter.isZero(goods.couponPrice)) {
                coupon.setVisibility(View.GONE);
            } else {
                coupon.setVisibility(View.VISIBLE);
                coupon.setText(String.format("%s元券", MoneyFormatter.formatCoupon(String.valueOf(goods.couponPrice))));
            }
            // Share gain needs a non-zero commission and a logged-in user. The itemSource 9 block
            // below may hide it again.
            if (!MoneyFormatter.isZero(goods.getCommission()) && UserSession.isLoggedIn()) {
                shareGain.setVisibility(View.VISIBLE);
                shareGain.setText(String.format(MainApplication.instance.getString(R.string.share_gain),
                        MoneyFormatter.formatPrice(String.valueOf(goods.getCommission()))));
            } else {
                shareGain.setVisibility(View.GONE);
            }

            // 真实价格
            String truth;
            // A non-zero group price takes precedence; otherwise the price after coupon is shown
            // behind a smaller currency sign.
            if (MoneyFormatter.isZero(goods.assembleGroupPrice)) {
                truth = MoneyFormatter.formatPrice(String.valueOf(goods.getUseCouponPrice()));
            } else {
                truth = MoneyFormatter.formatPrice(String.valueOf(goods.assembleGroupPrice));
            }
            SpanUtils.with(truthPrice).append("¥").setFontSize(12, true)
                    .append(truth).setFontSize(18, true).create();

            // 原价
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            // Struck through by the paint flags set just above.
            originalPrice.setText(String.format(
                    MainApplication.instance.getString(R.string.Rmb), MoneyFormatter.formatPrice(String.valueOf(goods.originalPrice))
            ));
            // The original price is hidden only when there is neither a coupon nor a discount
            // (hasDiscount); either one on its own keeps it visible.
            if (MoneyFormatter.isZero(goods.couponPrice) && !goods.hasDiscount()) {
                originalPrice.setVisibility(View.GONE);
            } else {
                originalPrice.setVisibility(View.VISIBLE);
            }

            // 打折
            if (TextUtils.isEmpty(goods.discount)) {
                // A null or empty discount hides the label; otherwise the value is shown with the
                // discount suffix.
                discount.setVisibility(View.GONE);
            } else {
                discount.setVisibility(View.VISIBLE);
                discount.setText(String.format("%s折", goods.discount));
            }

            // 比较
            if (result.results.thanprice_switch && goods.isCompare) {
                // When the server's thanprice_switch and the item's isCompare are both set, the
                // compare badge and the detail button replace buy; otherwise buy shows alone.
                compare.setVisibility(View.VISIBLE);
                buy.setVisibility(View.GONE);
                detail.setVisibility(View.VISIBLE);
            } else {
                compare.setVisibility(View.GONE);
                buy.setVisibility(View.VISIBLE);
                detail.setVisibility(View.GONE);
            }

            // 分享赚
            if (shareGain.getVisibility() == View.VISIBLE && compare.getVisibility() == View.VISIBLE) {
                // When both badges show, they form one split shape, with left corners on shareGain
                // and right corners on compare. Otherwise each badge is rounded on every corner.
                shareGain.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_solid_ffeded_corners_left_2, null));
                compare.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_gradient_lr_7f03fd_6434ff_corners_right_2, null));
            } else {
                shareGain.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_solid_ffeded_corners_2, null));
                compare.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_gradient_lr_7f03fd_6434ff_corners_2, null));
            }

            // 转链
            if (result.results.transfer_switch) {
                // The transform button follows the server's transfer_switch.
                transform.setVisibility(View.VISIBLE);
            } else {
                transform.setVisibility(View.GONE);
            }

            //抖音佣金
            if (goods.itemSource == 9) {
                // For itemSource 9, commissionType 0 hides both commission views. Type 1 shows
                // douyinContainer with the commission and hides shareGain. Any other value shows
                // the detail layout and leaves shareGain as set above.
                if (goods.commissionType == 0) {
                    douyinContainer.setVisibility(View.GONE);
                    douyinDetailLayout.setVisibility(View.GONE);
                } else {
                    if (goods.commissionType == 1) {
                        douyinDetailLayout.setVisibility(View.GONE);
                        douyinShare.setText(String.format(MainApplication.instance.getString(R.string.share_gain),
                                MoneyFormatter.formatPrice(String.valueOf(goods.getCommission()))));
                        douyinContainer.setVisibility(View.VISIBLE);
                        shareGain.setVisibility(View.GONE);
                    } else {
                        douyinDetailLayout.setVisibility(View.VISIBLE);
                        douyinContainer.setVisibility(View.GONE);
                    }
                    // Written for every non-zero type, even when its layout stays hidden.
                    douyinDetailShare.setText(goods.directCommissionTip);
                }
            } else {
                douyinContainer.setVisibility(View.GONE);
                douyinDetailLayout.setVisibility(View.GONE);
            }
            if (goods.itemSource == 4) {
                // Matches the click path that ignores image and detail taps for itemSource 4.
                seeGoodsDetails.setVisibility(View.GONE);
            } else {
                seeGoodsDetails.setVisibility(View.VISIBLE);
            }

            if (goods.itemSource == 1 && goods.commissionType == 2) {
                // Shown only for itemSource 1 with commissionType 2.
                liveGoods.setVisibility(View.VISIBLE);
            } else {
                liveGoods.setVisibility(View.GONE);
            }

        } else {
            // A failed lookup shows the server's content text, not the local content field.
            preciseRoot.setVisibility(View.GONE);
            fuzzyRoot.setVisibility(View.VISIBLE);
            seekContent.setText(result.results.content);
        }

        if (!TextUtils.isEmpty(result.results.non_promotion_tops)) {
            // Toasted after either layout is drawn, whenever the server sent a non-empty message.
            ToastUtil.show(result.results.non_promotion_tops);
        }
    }

    /**
     * Fetches full details for the given item and opens the detail screen that matches the source
     * in the response. A TreeMap keeps the parameters in key order.
     */
    private void openGoodsDetail(Activity context, GoodsInfo goods) {
        progressHud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("goods_id", goods.commodityID);
        params.put("item_source", String.valueOf(goods.itemSource));
        params.put("is_network_commodity", String.valueOf(goods.is_network_commodity));
        // is_pdd_customer_search and search_id are sent only when the flag is 1; goods_sign and
        // zs_duo_id are sent only when non-empty.
        if (goods.is_pdd_customer_search == 1) {
            params.put("is_pdd_customer_search", String.valueOf(goods.is_pdd_customer_search));
            params.put("search_id", goods.search_id);
        }
        if (!TextUtils.isEmpty(goods.goods_sign)) {
            params.put("goods_sign", goods.goods_sign);
        }
        if (!TextUtils.isEmpty(goods.zs_duo_id)) {
            params.put("zs_duo_id", goods.zs_duo_id);
        }
        // Put even when null; TreeMap accepts null values.
        params.put("sceneId", goods.sceneId);
        params.put("adCode", goods.adCode);
        ApiClient.getInstance().getGoodsDetail(params, new HttpCallback<BasicResult<GoodsInfo>>() {
            @Override
            public void onSuccess(BasicResult<GoodsInfo> result) {
                // Dismissed first, so every reply below runs with the HUD closed.
                progressHud.dismiss();
                if (result.meta.code == 200) {
                    // Routes on itemSource from the detail response, not from the card item, so
                    // the server can send the user to a different screen than the card suggests.
                    switch (result.results.itemSource) {
                        case 1:
                            CommodityDetail.start(context, result.results, false, false);
                            break;
                        case 2:
                            JDCommodityDetail.start(context, result.results, false, false);
                            break;

                        case 3:
                            PTCommodityDetail.start(context, result.results, false, false);
                            break;

                        case 9:
                            DouYinCommodityDetail.start(context, result.results, false, false);
                            break;

                        case 5:
                            WeiPinHuiGoodsDetailActivity.start(context, result.results, false, false);
                            break;

                        case 11:
                            KuaiShouGoodsDetailActivity.start(context, result.results, false, false);
                            break;


                        case 13:
                        case 14:
                            // 13 and 14 share one screen, and they are the only cases whose last
                            // flag is true.
                            XianYuGoodsDetailActivity.start(context, result.results, false, true);
                            break;

                        default:
                            // An unknown source toasts the version-too-low string, yet the dialog
                            // is still dismissed and onFinish still runs.
                            ToastUtil.show(getContext().getString(R.string.version_too_low));
                            break;
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }

                } else if (result.meta.code == 30001) {
                    // For 30001 the item opens in X5NoRewardActivity with the response's goods_url
                    // and the card item's source and id, and the flow finishes as on 200.
                    X5NoRewardActivity.start(context, goods.itemSource,
                            result.results.goods_url, goods.commodityID, false);
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }

                } else if (result.meta.code == -10004) {
                    // -10004 is acted on only for itemSource 1 responses, through
                    // TaobaoAuthLoginCallback. Any other source gets no feedback, and the dialog
                    // stays open.
                    if (result.results.itemSource == 1) {
                        AlibcLogin.getInstance().showLogin(new TaobaoAuthLoginCallback(context, result));
                    }
                } else {
                    // Other codes keep the dialog open and show the server message.
                    ToastUtil.show(result.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);

            }
        });
    }

    /**
     * Routes buy by the first item's itemSource. Each request method dismisses the HUD itself, so
     * only the default branch closes it here.
     */
    private void startBuy() {
        progressHud.show();
        // render has already guaranteed a first item, because an empty list closes the dialog.
        GoodsInfo goods = result.results.goods_info.get(0);
        switch (goods.itemSource) {
            case 1:
                requestTaoCommand(MODE_BUY);
                break;
            case 2:
                requestJdTransfer(MODE_BUY);
                break;
            case 3:
                requestPtUrl(MODE_BUY);
                break;
            case 9:
                requestDouyinLink(MODE_BUY);
                break;
            case 5:
                requestWeiPinHuiLink(MODE_BUY);
                break;
            case 11:
                requestKuaiShouLink(MODE_BUY);
                break;
            case 14:
                requestCommonLink(MODE_BUY);
                break;
            case 4:
                requestCommandLink(MODE_BUY);
                break;
            default:
                // Unsupported sources close the HUD at once and toast the version-too-low string.
                progressHud.dismiss();
                ToastUtil.show(getContext().getString(R.string.version_too_low));
                break;
        }
    }

    /**
     * Same routing as startBuy, with MODE_SHARE.
     */
    private void startShare() {
        progressHud.show();
        GoodsInfo goods = result.results.goods_info.get(0);
        switch (goods.itemSource) {
            case 1:
                requestTaoCommand(MODE_SHARE);
                break;
            case 2:
                requestJdTransfer(MODE_SHARE);
                break;
            case 3:
                requestPtUrl(MODE_SHARE);
                break;
            case 9:
                requestDouyinLink(MODE_SHARE);
                break;
            case 5:
                requestWeiPinHuiLink(MODE_SHARE);
                break;
            case 11:
                requestKuaiShouLink(MODE_SHARE);
                break;
            case 14:
                requestCommonLink(MODE_SHARE);
                break;
            case 4:
                requestCommandLink(MODE_SHARE);
                break;
            default:
                progressHud.dismiss();
                ToastUtil.show(getContext().getString(R.string.version_too_low));
                break;
        }
    }

    /**
     * Gets the link for itemSource 1. coupon_id is sent only when present, and a null or empty
     * promotionId is sent as an empty string.
     */
    private void requestTaoCommand(final int mode) {
        Map<String, String> params = new TreeMap<>();
        params.put("shopid", result.results.goods_info.get(0).commodityID);
        if (!TextUtils.isEmpty(result.results.goods_info.get(0).coupon_id)) {
            params.put("coupon_id", result.results.goods_info.get(0).coupon_id);
        }
        // Unlike the later requests, the mode is tested against MODE_BUY here, so any value other
        // than MODE_BUY counts as share.
        params.put("tag", mode == MODE_BUY ? "1" : "2");
        params.put("bizSceneId", result.results.goods_info.get(0).sceneId);
        params.put("promotionId", !TextUtils.isEmpty(result.results.goods_info.get(0).promotionId) ? result.results.goods_info.get(0).promotionId : "");
        params.put("commissionType", String.valueOf(result.results.goods_info.get(0).commissionType));
        ApiClient.getInstance().getTaoCommand(params, new HttpCallback<BasicResult<TaoCommandInfo>>() {
            @Override
            public void onSuccess(BasicResult<TaoCommandInfo> r) {
                progressHud.dismiss();
                // On 200 the share screen or the in-app path runs first, and then the dialog is
                // dismissed and onFinish is called.
                if (r.meta.code == 200) {
                    if (mode == MODE_SHARE) {
                        shareTaoCommand(r.results);
                    } else {
                        openTaobaoCommand(r.results);
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }
                } else if (r.meta.code == -10004) {
                    // -10004 starts Alibc login. After login the auth page opens with the
                    // response's meta.msg as its url, through the result launcher named by the
                    // host's activityResultApi extra.
                    AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int i, String s, String s1) {
                            ActivityTracker.getInstance().startForResult(activity.getIntent().getStringExtra("activityResultApi"),
                                    new Intent(activity, TbAuthActivity.class).putExtra("url", r.meta.msg),
                                    result -> onAuthResult(result));
                        }

                        // A cancel toasts the DATA extra; anything else toasts success and posts
                        // AuthSuccessEvent. The Alibc session is logged out either way, and the
                        // dialog stays open so the action can be tapped again.
                        private void onAuthResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_CANCELED) {
                                ToastUtil.show(result.getData() != null ? result.getData().getStringExtra("DATA") : null);
                            } else {
                                ToastUtil.show(MainApplication.instance.getString(R.string.auth_success));
                                // 更新授权状态
                                EventBus.getDefault().post(
                                        new AuthSuccessEvent()
                                );
                            }
                            AlibcLogin.getInstance().logout(new EmptyLoginCallback());
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
                            // Login failures are also reported with their code and message.
                            ErrorReporter.report(i, s);
                        }
                    });
                } else {
                    // Other codes keep the dialog open and only toast the message.
                    ToastUtil.show(r.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Gets the link for itemSource 2. The 80001 reply falls back to requestJdItemLink, which drops
     * the coupon.
     */
    private void requestJdTransfer(final int mode) {
        Map<String, String> params = new TreeMap<>();
        params.put("tag", mode == MODE_SHARE ? "2" : "1");
        params.put("item_id", result.results.goods_info.get(0).commodityID);
        // 有优惠券则填充优惠券链接，否则填充京东商品链接
        if (!MoneyFormatter.isZero(result.results.goods_info.get(0).couponPrice)) {
            // A non-zero coupon sends couponUrl. Otherwise a fixed item-page template is filled
            // with the commodity id; for example, id 123 replaces the %s placeholder.
            params.put("coupon_url", result.results.goods_info.get(0).couponUrl);
        } else {
            params.put("item_url", String.format(
                    "https://item.m.jd.com/product/%s.html", result.results.goods_info.get(0).commodityID
            ));
        }
        // The coupon fallback below sends neither promotionId nor commissionType.
        params.put("promotionId", !TextUtils.isEmpty(result.results.goods_info.get(0).promotionId) ? result.results.goods_info.get(0).promotionId : "");
        params.put("commissionType", String.valueOf(result.results.goods_info.get(0).commissionType));
        ApiClient.getInstance().getJdTransferUrl(params, new HttpCallback<BasicResult<JDTransferUrlInfo>>() {
            @Override
            public void onSuccess(BasicResult<JDTransferUrlInfo> result) {
                progressHud.dismiss();
                if (result.meta.code == 200) {
                    if (mode == MODE_BUY) {
                        openJdUrl(result.results);
                    } else {
                        shareJdUrl(result.results);
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }
                } else if (result.meta.code == 80001) { // 80001：优惠券已抢光
                    // For buy, a two-button hint dialog on the top activity asks before retrying
                    // without the coupon. For share, the retry starts straight away.
                    if (mode == MODE_BUY) {
                        Map<String, String> body = new LinkedHashMap<>();
                        body.put(HintDialogV2.KEY_TITLE, "优惠券已抢光");
                        body.put(HintDialogV2.KEY_CONTENT, "是否继续购买？");
                        HintDialogV2.Builder builder = new HintDialogV2.Builder();
                        builder.setTexts(body);
                        builder.setType(HintDialogV2.Builder.Type.TYPE_TWO);
                        builder.addButton(ActivityTracker.getInstance().getTopActivity().getString(R.string.cancel));
                        builder.addButton("继续购买");
                        new HintDialogV2(ActivityTracker.getInstance().getTopActivity(), builder, new HintDialogV2.Callback() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();

                                // The HUD was dismissed at the start of onSuccess;
                                // requestJdItemLink shows it again.
                                requestJdItemLink(mode);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        requestJdItemLink(mode);
                    }
                } else {
                    ToastUtil.show(result.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);
            }
        });
    }
    /**
     * Retry without a coupon. It sends only tag, item_id and the item-page URL, and handles only
     * 200 or a message toast.
     */
    private void requestJdItemLink(final int mode) {
        progressHud.show();
        Map<String, String> params = new TreeMap<>();
        params.put("tag", mode == MODE_SHARE ? "2" : "1");
        params.put("item_id", result.results.goods_info.get(0).commodityID);
        // The same template as requestJdTransfer, used whether or not the item has a coupon.
        params.put("item_url", String.format("https://item.m.jd.com/product/%s.html", result.results.goods_info.get(0).commodityID));
        ApiClient.getInstance().getJdTransferUrl(params, new HttpCallback<BasicResult<JDTransferUrlInfo>>() {
            @Override
            public void onSuccess(BasicResult<JDTransferUrlInfo> result) {
                progressHud.dismiss();
                if (result.meta.code == 200) {
                    if (mode == MODE_BUY) {
                        openJdUrl(result.results);
                    } else {
                        shareJdUrl(result.results);
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }
                } else {
                    ToastUtil.show(result.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);
            }
        });
    }
    /**
     * Gets the link for itemSource 3. search_id, goods_sign and zs_duo_id are sent only when
     * non-empty.
     */
    private void requestPtUrl(final int mode) {
        Map<String, String> params = new TreeMap<>();
        params.put("shopid", result.results.goods_info.get(0).commodityID);
        // fanli_je carries the item's commission, and check is always "1".
        params.put("fanli_je", String.valueOf(result.results.goods_info.get(0).getCommission()));
        params.put("type", mode == MODE_SHARE ? "2" : "1");
        params.put("check", "1");
        if (!TextUtils.isEmpty(result.results.goods_info.get(0).search_id)) {
            params.put("search_id", result.results.goods_info.get(0).search_id);
        }
        if (!TextUtils.isEmpty(result.results.goods_info.get(0).goods_sign)) {
            params.put("goods_sign", result.results.goods_info.get(0).goods_sign);
        }
        if (!TextUtils.isEmpty(result.results.goods_info.get(0).zs_duo_id)) {
            params.put("zs_duo_id", result.results.goods_info.get(0).zs_duo_id);
        }
        params.put("promotionId", !TextUtils.isEmpty(result.results.goods_info.get(0).promotionId) ? result.results.goods_info.get(0).promotionId : "");
        params.put("commissionType", String.valueOf(result.results.goods_info.get(0).commissionType));
        ApiClient.getInstance().getPtUrl(params, new HttpCallback<BasicResult<PTUrlInfo>>() {
            @Override
            public void onSuccess(BasicResult<PTUrlInfo> result) {
                progressHud.dismiss();
                if (result.meta.code == 200) {
                    switch (mode) {
                        case MODE_BUY:
                            openPtUrl(result.results);
                            break;
                        case MODE_SHARE:
                            sharePtUrl(result.results);
                            break;
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }
                } else if (result.meta.code == -10004) {
                    // For -10004 with the package installed, a confirm dialog opens that carries a
                    // PinduoduoDialogListener built from schema_url. Without the package,
                    // mobile_url opens in the web view. The search dialog stays open in both
                    // cases.
                    if (AppInstallChecker.isInstalled(activity, "com.xunmeng.pinduoduo")) {
                        OpenAppConfirmHelper.show(activity, "拼多多", new PinduoduoDialogListener(activity, result.results.schema_url));
                    } else {
                        WebViewActivity.start(activity, result.results.mobile_url);
                    }
                } else {
                    ToastUtil.show(result.meta.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Gets the link for itemSource 9, reading code, data and msg from a BasicInfo reply instead of
     * meta and results.
     */
    private void requestDouyinLink(final int mode) {
        Map<String, String> params = new TreeMap<>();
        params.put("buyType", mode == MODE_SHARE ? "2" : "1");
        params.put("goodsId", result.results.goods_info.get(0).commodityID);
        // Only commissionType 1 is passed through. Every other value, 2 included, is sent as "0";
        // for example, a type-2 item is requested as "0".
        if (result.results.goods_info.get(0).commissionType == 1) {
            params.put("commissionType", "1");
        } else {
            params.put("commissionType", "0");
        }
        params.put("promotionId", !TextUtils.isEmpty(result.results.goods_info.get(0).promotionId) ? result.results.goods_info.get(0).promotionId : "");

        // Any code other than 200 only toasts; no auth step exists for this source.
        ApiClient.getInstance().getDouYinLink(params, new HttpCallback<BasicInfo<DouYinLinkInfo>>() {
            @Override
            public void onSuccess(BasicInfo<DouYinLinkInfo> result) {
                progressHud.dismiss();
                if (result.code == 200) {
                    switch (mode) {
                        case MODE_BUY:
                            openDouyinUrl(result.data);
                            break;
                        case MODE_SHARE:
                            shareDouyinUrl(result.data);
                            break;
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }
                } else {
                    ToastUtil.show(result.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Gets the link for itemSource 5 and also sends the item's name and prices.
     */
    private void requestWeiPinHuiLink(final int mode) {
        Map<String, String> params = new TreeMap<>();
        params.put("buyType", mode == MODE_SHARE ? "2" : "1");
        params.put("goodsId", result.results.goods_info.get(0).commodityID);
        params.put("goodsName", result.results.goods_info.get(0).commodityName);
        // goodsPrice is the original price, and goodsRealPrice is the price after coupon.
        params.put("goodsPrice", String.valueOf(result.results.goods_info.get(0).originalPrice));
        params.put("goodsRealPrice", String.valueOf(result.results.goods_info.get(0).getUseCouponPrice()));
        params.put("adCode", result.results.goods_info.get(0).adCode);
        params.put("promotionId", !TextUtils.isEmpty(result.results.goods_info.get(0).promotionId) ? result.results.goods_info.get(0).promotionId : "");
        params.put("commissionType", String.valueOf(result.results.goods_info.get(0).commissionType));

        ApiClient.getInstance().getWeiPinHuiLink(params, new HttpCallback<BasicInfo<WeiPinHuiLinkInfo>>() {
            @Override
            public void onSuccess(BasicInfo<WeiPinHuiLinkInfo> result) {
                progressHud.dismiss();
                // On 200 the link opens or is shared. On -10004 the auth URL and mini-program info
                // from data go to AppJumper instead, and the dialog stays open.
                if (result.code == 200) {
                    switch (mode) {
                        case MODE_BUY:
                            openWeiPinHuiUrl(result.data);
                            break;
                        case MODE_SHARE:
                            shareWeiPinHuiUrl(result.data);
                            break;
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }
                } else if (result.code == -10004) {
                    // 需要跳转到对应的授权地址上
                    AppJumper.openVipShopOrMiniProgram(activity, result.data.mobileAuthUrl, result.data.wxMiniAppInfo.appSourceId, result.data.wxMiniAppInfo.pagePath);
                } else {
                    ToastUtil.show(result.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Gets the link for itemSource 11 with only the common parameters.
     */
    private void requestKuaiShouLink(final int mode) {
        Map<String, String> params = new TreeMap<>();
        params.put("buyType", mode == MODE_SHARE ? "2" : "1");
        params.put("goodsId", result.results.goods_info.get(0).commodityID);
        params.put("promotionId", !TextUtils.isEmpty(result.results.goods_info.get(0).promotionId) ? result.results.goods_info.get(0).promotionId : "");
        params.put("commissionType", String.valueOf(result.results.goods_info.get(0).commissionType));
        ApiClient.getInstance().getKuaiShouLink(params, new HttpCallback<BasicInfo<KuaiShouLinkInfo>>() {
            @Override
            public void onSuccess(BasicInfo<KuaiShouLinkInfo> result) {
                progressHud.dismiss();
                if (result.code == 200) {
                    switch (mode) {
                        case MODE_BUY:
                            openKuaiShouUrl(result.data);
                            break;
                        case MODE_SHARE:
                            shareKuaiShouUrl(result.data);
                            break;
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }
                } else {
                    ToastUtil.show(result.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Gets the link for itemSource 14. The buy path hands the URL to openCommonUrl.
     */
    private void requestCommonLink(final int mode) {
        Map<String, String> params = new TreeMap<>();
        params.put("buyType", mode == MODE_SHARE ? "2" : "1");
        params.put("goodsId", result.results.goods_info.get(0).commodityID);
        params.put("promotionId", !TextUtils.isEmpty(result.results.goods_info.get(0).promotionId) ? result.results.goods_info.get(0).promotionId : "");
        params.put("commissionType", String.valueOf(result.results.goods_info.get(0).commissionType));
        ApiClient.getInstance().getGoodsLink(params, new HttpCallback<BasicInfo<CommonLinkInfo>>() {
            @Override
            public void onSuccess(BasicInfo<CommonLinkInfo> result) {
                progressHud.dismiss();
                if (result.code == 200) {
                    switch (mode) {
                        case MODE_BUY:
                            openCommonUrl(result.data);
                            break;
                        case MODE_SHARE:
                            shareCommonLink(result.data);
                            break;
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }
                } else {
                    ToastUtil.show(result.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Gets the link for itemSource 4. It sends the raw content text instead of a goods id. On 200,
     * buy opens a mini app and share uses shareCommonLinkDirect.
     */
    private void requestCommandLink(final int mode) {
        Map<String, String> params = new TreeMap<>();
        params.put("buyType", mode == MODE_SHARE ? "2" : "1");
        // This is the only link request built from the text rather than from the card item.
        params.put("content", content);
        params.put("promotionId", !TextUtils.isEmpty(result.results.goods_info.get(0).promotionId) ? result.results.goods_info.get(0).promotionId : "");
        params.put("commissionType", String.valueOf(result.results.goods_info.get(0).commissionType));
        ApiClient.getInstance().getCommandLink(params, new HttpCallback<BasicInfo<CommonLinkInfo>>() {
            @Override
            public void onSuccess(BasicInfo<CommonLinkInfo> result) {
                progressHud.dismiss();
                if (result.code == 200) {
                    switch (mode) {
                        case MODE_BUY:
                            openCommonMiniApp(result.data);
                            break;
                        case MODE_SHARE:
                            shareCommonLinkDirect(result.data);
                            break;
                    }
                    dismiss();
                    if (seekListener != null) {
                        seekListener.onFinish();
                    }
                } else {
                    ToastUtil.show(result.msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHud.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 打开淘宝商品：tkljump为1时直接按链接打开，否则先复制淘口令，口令为空时改用链接方式打开。
     * @param result 淘口令接口返回的数据
     */
    private void openTaobaoCommand(TaoCommandInfo result) {
        if (result.tkljump == 1) {
            // With the package installed, the URL opens natively through AlibcTrade, with the
            // SDK's native-failure fallback set to none.
            if (AppInstallChecker.isInstalled(activity, "com.taobao.taobao")) {
                ToastUtil.show("正在打开淘宝");
                AlibcShowParams openParams = new AlibcShowParams();
                openParams.setOpenType(OpenType.Native);
                openParams.setClientType("taobao");
                openParams.setBackUrl("alisdk://");
                openParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);
                AlibcTrade.openByUrl(activity, "", result.url, null, new WebViewClient(), new WebChromeClient(), openParams, null, null, new TradeLogCallback());
            } else {
                // Without the app, the in-app web view opens the URL and receives the first item's
                // commodity id.
                WebViewActivity.start(activity, result.url, this.result.results.goods_info.get(0).commodityID);
            }

        } else if (!TextUtils.isEmpty(result.kl)) {
            // The command is copied first, and only then is the app launched by its package name.
            ClipboardUtil.copy(activity, result.kl);
            ToastUtil.show("复制淘口令成功");
            if (AppInstallChecker.isInstalled(activity, "com.taobao.taobao")) {
                ToastUtil.show("正在打开淘宝");
                ClipboardUtil.openApp(activity, "com.taobao.taobao");
            } else {
                WebViewActivity.start(activity, result.url, this.result.results.goods_info.get(0).commodityID);
            }
        } else {
            // Reached when tkljump isn't 1 and kl is empty. This branch uses an inline callback
            // that logs failures the same way TradeLogCallback does.
            ToastUtil.show("复制淘口令时出错，使用链接方式打开");
            // If the URL is also empty, a second error toast is shown and nothing opens.
            if (!TextUtils.isEmpty(result.url)) {
                AlibcShowParams openParams = new AlibcShowParams();
                openParams.setOpenType(OpenType.Native);
                openParams.setClientType("taobao");
                openParams.setBackUrl("alisdk://");
                openParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);
                AlibcTrade.openByUrl(activity, "", result.url, null, new WebViewClient(), new WebChromeClient(), openParams, null, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        AlibaLogger.log("----------alibaba---------" + errMsg);
                    }
                });
            } else {
                ToastUtil.show("使用链接方式打开出错，请稍后重试");
            }
        }
    }

    /**
     * Opens the link through the Kepler web view service, with the user's customer info and the
     * fixed argument 15.
     */
    private void openJdUrl(JDTransferUrlInfo result) {
        try {
            KeplerAttachParameter param = new KeplerAttachParameter();
            param.setCustomerInfo(UserSession.getCustomerInfo());
            // If either caught exception is thrown, the same URL opens in the in-app web view,
            // tagged with the commodity id.
            KeplerApiManager.getWebViewService().openJDUrlPage(result.url, param, activity, null, 15);
        } catch (KeplerBufferOverflowException | JSONException e) {
            e.printStackTrace();
            WebViewActivity.start(activity, result.url, this.result.results.goods_info.get(0).commodityID);
        }
    }

    /**
     * An installed package gets a confirmation through PtAppConfirmListener, which opens
     * mobile_url. Otherwise, or when the check throws SecurityException, short_url opens in the
     * web view.
     */
    private void openPtUrl(PTUrlInfo result) {
        try {
            if (AppInstallChecker.isInstalled(activity, "com.xunmeng.pinduoduo")) {
                OpenAppConfirmHelper.show(activity, "拼多多", new PtAppConfirmListener(this, result));
            } else {
                WebViewActivity.start(activity, result.short_url, this.result.results.goods_info.get(0).commodityID);
            }
        } catch (SecurityException e) {
            WebViewActivity.start(activity, result.short_url, this.result.results.goods_info.get(0).commodityID);
        }
    }

    /**
     * Platform URLs are passed directly to AppJumper without any checks here.
     */
    private void openDouyinUrl(DouYinLinkInfo result) {
        AppJumper.openDouyin(activity, result.url);
    }

    /**
     * Reads wxMiniAppInfo for the mini-program source id and page path.
     */
    private void openWeiPinHuiUrl(WeiPinHuiLinkInfo result) {
        AppJumper.openVipShopOrMiniProgram(activity, result.url, result.wxMiniAppInfo.appSourceId, result.wxMiniAppInfo.pagePath);
    }

    private void openKuaiShouUrl(KuaiShouLinkInfo result) {
        AppJumper.openKuaishou(activity, result.url);
    }

    private void openCommonUrl(CommonLinkInfo result) {
        AppJumper.open1688(activity, result.url);
    }

    private void openCommonMiniApp(CommonLinkInfo result) {
        AppJumper.openAlibabaOrMiniApp(activity, result.url, result.wxMiniAppInfo);
    }

    /**
     * Each share helper builds ShareInfo from the first card item, adds the link reply and starts
     * ShareGoodsActivity. All but the two common-link helpers also log Goods-Details-Share.
     */
    private void shareTaoCommand(TaoCommandInfo result) {
        Analytics.onEvent("Goods-Details-Share", "Goods-Type", "TaoBao");
        ShareInfo shareInfo = ShareInfo.create(this.result.results.goods_info.get(0));
        shareInfo.setShareInfo(result);
        ShareGoodsActivity.start(activity, shareInfo);
    }

    private void shareJdUrl(JDTransferUrlInfo result) {
        Analytics.onEvent("Goods-Details-Share", "Goods-Type", "JD");
        ShareInfo shareInfo = ShareInfo.create(this.result.results.goods_info.get(0));
        shareInfo.setShareInfo(result);
        ShareGoodsActivity.start(activity, shareInfo);
    }

    private void sharePtUrl(PTUrlInfo result) {
        Analytics.onEvent("Goods-Details-Share", "Goods-Type", "PinDuoDuo");
        ShareInfo shareInfo = ShareInfo.create(this.result.results.goods_info.get(0));
        shareInfo.setShareInfo(result);
        ShareGoodsActivity.start(activity, shareInfo);
    }

    private void shareDouyinUrl(DouYinLinkInfo result) {
        Analytics.onEvent("Goods-Details-Share", "Goods-Type", "DouYin");
        ShareInfo shareInfo = ShareInfo.create(this.result.results.goods_info.get(0));
        shareInfo.setShareInfo(result);
        ShareGoodsActivity.start(activity, shareInfo);
    }

    private void shareWeiPinHuiUrl(WeiPinHuiLinkInfo result) {
        Analytics.onEvent("Goods-Details-Share", "Goods-Type", "VIPS");
        ShareInfo shareInfo = ShareInfo.create(this.result.results.goods_info.get(0));
        shareInfo.setShareInfo(result);
        ShareGoodsActivity.start(activity, shareInfo);
    }

    private void shareKuaiShouUrl(KuaiShouLinkInfo result) {
        Analytics.onEvent("Goods-Details-Share", "Goods-Type", "KuaiShou");
        ShareInfo shareInfo = ShareInfo.create(this.result.results.goods_info.get(0));
        shareInfo.setShareInfo(result);
        ShareGoodsActivity.start(activity, shareInfo);
    }

    private void shareCommonLink(CommonLinkInfo result) {
        ShareInfo shareInfo = ShareInfo.create(this.result.results.goods_info.get(0));
        shareInfo.setShareInfo(result);
        ShareGoodsActivity.start(activity, shareInfo);
    }

    /**
     * Does the same as shareCommonLink; requestCommandLink's share mode calls this one.
     */
    private void shareCommonLinkDirect(CommonLinkInfo result) {
        ShareInfo shareInfo = ShareInfo.create(this.result.results.goods_info.get(0));
        shareInfo.setShareInfo(result);
        ShareGoodsActivity.start(activity, shareInfo);
    }

    /**
     * Sends the raw text as command. CommandTransformCallback closes the HUD and handles the
     * reply, and it does not dismiss this dialog.
     */
    private void startTransform() {
        progressHud.show();
        Map<String, String> params = new HashMap<>();
        params.put("command", content);
        ApiClient.getInstance().transformCommand(params, new CommandTransformCallback(this));
    }

    /**
     * Returns 2 when seekJd is selected, otherwise 3 when seekPdd is selected, otherwise 1. If
     * both are selected, seekJd wins and the result is 2.
     */
    private int getSearchType() {
        int type;
        if(seekJd.isSelected()){
            type = 2;
        }else{
            if(seekPdd.isSelected()){
                type = 3;
            }else{
                type = 1;
            }
        }
        return type;
    }

    /**
     * Clears the clipboard even when no listener is set, and searches with the server's content
     * rather than the local content field.
     */
    private void startSeek(int mode) {
        ClipboardUtil.clear(getContext());
        if (seekListener != null) {
            seekListener.onSeek(mode, result.results.content);
        }
    }

    /**
     * Maps itemSource to the Goods-Type label. 1 and any unlisted source, such as 4, 13 or 14,
     * give "TaoBao".
     */
    private String getGoodsTypeName() {
        String type = "TaoBao";
        switch(result.results.goods_info.get(0).itemSource) {
            case 1:
                type = "TaoBao";
                break;
            case 2:
                type = "JD";
                break;
            case 3:
                type = "PinDuoDuo";
                break;
            case 9:
                type = "DouYin";
                break;
            case 5:
                type = "VIPS";
                break;
            case 11:
                type = "KuaiShou";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Only sources 1 and 3 tell the detail button apart from the image. For example, source 3
     * gives "Details - Bijia-PinDuoDuo" for tv_detail and "Details - Picture-PinDuoDuo" for the
     * image. Unlisted sources keep the default label.
     */
    private String getDetailButtonName(int viewId) {
        String name = "Details - Picture-TaoBao";
        switch(result.results.goods_info.get(0).itemSource) {
            case 1:
                name = (viewId == R.id.tv_detail) ? "Details - Bijia-TaoBao" : "Details - Picture-TaoBao";
                break;
            case 2:
                name = "Details - Picture-JD";
                break;
            case 3:
                name = (viewId == R.id.tv_detail) ? "Details - Bijia-PinDuoDuo" : "Details - Picture-PinDuoDuo";
                break;
            case 9:
                name = "Details - Picture-DouYin";
                break;
            case 5:
                name = "Details - Picture-VIPS";
                break;
            case 11:
                name = "Details - Picture-KuaiShou";
                break;
            default:
                break;
        }
        return name;
    }

}
