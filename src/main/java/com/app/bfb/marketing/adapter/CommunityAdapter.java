/*
 * Fills item_feed rows through the nested Holder and sends every tap to one OnItemOperateListener.
 * Button listeners and the picture callback read the row's position at the moment of the tap, not
 * at bind, so a row that has moved reports where it sits now. isSpecialTab is fixed at
 * construction. It picks which buttons show and which save callback runs. Holder's bind does the
 * row's text and picture work, and FaddishGoodsAdapter calls it too.
 */
package com.app.bfb.marketing.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bfb.R;
import com.app.bfb.marketing.entities.CommunityItemDataInfo2;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import unnamed.DensityUtils;

/**
 * Posts of a community tab. Posts of the special tab (tabid 1) carry goods: copy the password,
 * save the pictures with the poster, share the post. Other posts: save and share their pictures.
 */
public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.Holder> {

    /**
     * Each method gets the position found at tap time and the post at that position in items.
     */
    public interface OnItemOperateListener {
        /** isClickGoods: a goods picture (the post has several goods) was tapped; index is the goods' or the picture's index. */
        void onItemClick(int position, boolean isClickGoods, int index, CommunityItemDataInfo2 item);

        void onGoodsClick(int position, CommunityItemDataInfo2 item);

        void onSavePictures(int position, CommunityItemDataInfo2 item);

        void onCopyPassword(int position, CommunityItemDataInfo2 item);

        void onShareItem(int position, CommunityItemDataInfo2 item);

        void onShareImages(int position, CommunityItemDataInfo2 item);

        void onCopyText(int position, CommunityItemDataInfo2 item);

        void onCopyComment(int position, CommunityItemDataInfo2 item);

        void onSaveAllPictures(int position, CommunityItemDataInfo2 item);
    }

    /**
     * Kept by reference; getItemCount and every tap read it live, so the caller must notify the
     * adapter after changing it.
     */
    private final List<CommunityItemDataInfo2> items;
    /**
     * True shows copy-password and share, hides share-images, and sends save to onSavePictures;
     * false does the reverse and sends save to onSaveAllPictures.
     */
    private final boolean isSpecialTab;
    /**
     * May be null or set after binding; each tap checks it at that moment.
     */
    private OnItemOperateListener listener;

    public CommunityAdapter(List<CommunityItemDataInfo2> items, boolean isSpecialTab) {
        this.items = items;
        this.isSpecialTab = isSpecialTab;
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only resolves
        // the layout params.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // Picture taps come back through ImageClick; the position is looked up when tapped, not
        // taken from the bind argument.
        holder.bind(items.get(position), (isGoods, index) -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), isGoods, index, items.get(holder.getAdapterPosition()));
            }
        });
        // Set on every bind because a recycled holder keeps its last visibility; share and
        // copyPassword move together, shareImages the opposite way.
        holder.copyPassword.setVisibility(isSpecialTab ? View.VISIBLE : View.GONE);
        holder.share.setVisibility(isSpecialTab ? View.VISIBLE : View.GONE);
        holder.shareImages.setVisibility(isSpecialTab ? View.GONE : View.VISIBLE);
        // Listeners are replaced on every bind; each Action only picks which listener method gets
        // the position and post.
        onClick(holder, holder.goods, (l, p, item) -> l.onGoodsClick(p, item));
        onClick(holder, holder.copyText, (l, p, item) -> l.onCopyText(p, item));
        onClick(holder, holder.copyComment, (l, p, item) -> l.onCopyComment(p, item));
        onClick(holder, holder.copyPassword, (l, p, item) -> l.onCopyPassword(p, item));
        onClick(holder, holder.share, (l, p, item) -> l.onShareItem(p, item));
        onClick(holder, holder.shareImages, (l, p, item) -> l.onShareImages(p, item));
        onClick(holder, holder.save, (l, p, item) -> {
            if (isSpecialTab) {
                l.onSavePictures(p, item);
            } else {
                l.onSaveAllPictures(p, item);
            }
        });
    }

    private interface Action {
        void run(OnItemOperateListener listener, int position, CommunityItemDataInfo2 item);
    }

    /**
     * Taps while no listener is set, or after the row has lost its adapter position (NO_POSITION),
     * are dropped.
     */
    private void onClick(final Holder holder, View view, final Action action) {
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                action.run(listener, position, items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A picture of a post was tapped: a goods picture (isGoods) or one of the post's pictures. */
    interface ImageClick {
        /**
         * index counts from 0 in item.goods when isGoods is true, else in item.image.
         */
        void onImage(boolean isGoods, int index);
    }

    /** The views of item_feed, shared with FaddishGoodsAdapter. */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView content, goodsName, goodsPrice, comment, copyComment, copyText, copyPassword, save, shareImages, share;
        final LinearLayout images;
        final View goods, commentBox;

        Holder(View view) {
            super(view);
            content = view.findViewById(R.id.feed_content);
            images = view.findViewById(R.id.feed_images);
            goods = view.findViewById(R.id.feed_goods);
            goodsName = view.findViewById(R.id.feed_goods_name);
            goodsPrice = view.findViewById(R.id.feed_goods_price);
            commentBox = view.findViewById(R.id.feed_comment_box);
            comment = view.findViewById(R.id.feed_comment);
            copyComment = view.findViewById(R.id.feed_copy_comment);
            copyText = view.findViewById(R.id.feed_copy_text);
            copyPassword = view.findViewById(R.id.feed_copy_password);
            save = view.findViewById(R.id.feed_save);
            shareImages = view.findViewById(R.id.feed_share_images);
            share = view.findViewById(R.id.feed_share);
        }

        /** Several goods show their pictures; otherwise the post's pictures are shown. */
        void bind(CommunityItemDataInfo2 item, ImageClick click) {
            // String.valueOf gives the text "null" for a null content rather than throwing; the
            // text is parsed as HTML.
            content.setText(Html.fromHtml(String.valueOf(item.content)));
            // A null or empty goods list hides the goods panel; only the first goods fills name
            // and price.
            boolean hasGoods = item.goods != null && !item.goods.isEmpty();
            goods.setVisibility(hasGoods ? View.VISIBLE : View.GONE);
            if (hasGoods) {
                CommunityItemDataInfo2.Goods first = item.goods.get(0);
                goodsName.setText(first.commodityName);
                // Locale.ROOT keeps the dot separator: a coupon price of 12.5 prints "券后 ¥12.50";
                // goods_status false prints "已抢光".
                goodsPrice.setText(first.goods_status
                        ? String.format(Locale.ROOT, "券后 ¥%.2f", first.getUseCouponPrice()) : "已抢光");
            }
            commentBox.setVisibility(TextUtils.isEmpty(item.commits) ? View.GONE : View.VISIBLE);
            comment.setText(Html.fromHtml(String.valueOf(item.commits)));
            share.setText(itemView.getContext().getString(R.string.feed_share_count, item.share_count));
            // Clears pictures left by the post this recycled row showed before.
            images.removeAllViews();
            // Goods pictures show only for two or more goods. E.g. 3 goods and 5 images give 3
            // goods pictures; 1 goods and 5 images give 5 post pictures; no goods and a null image
            // list give none.
            boolean goodsImages = hasGoods && item.goods.size() > 1;
            int count = goodsImages ? item.goods.size() : item.image == null ? 0 : item.image.size();
            for (int i = 0; i < count; i++) {
                final int index = i;
                ImageView image = new ImageView(itemView.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setOnClickListener(v -> click.onImage(goodsImages, index));
                // Each picture is an 80dp square with a 6dp gap on its right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(80), DensityUtils.dp2px(80));
                params.rightMargin = DensityUtils.dp2px(6);
                images.addView(image, params);
                // Reads from the same list that count came from, so i stays in range.
                Glide.with(image).load(goodsImages ? item.goods.get(i).commodityImg : item.image.get(i).img).into(image);
            }
        }
    }
}
