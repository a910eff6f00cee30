/*
 * Fills hot-goods posts into the item_feed rows CommunityAdapter uses, borrowing its Holder for
 * the views and picture binding. Every tap goes to one OnItemOperateListener, which is checked
 * when the tap happens. Positions are read at tap time, so a moved row reports where it sits now.
 * There is no tab flag and no visibility setting here, so save always asks for all pictures.
 */
package com.app.bfb.marketing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bfb.R;
import com.app.bfb.marketing.entities.CommunityItemDataInfo2;

import java.util.List;

/**
 * Posts of the hot-goods feed: each carries goods, so every row copies the password, saves the
 * pictures with the poster, shares the post and shares its pictures.
 */
public class FaddishGoodsAdapter extends RecyclerView.Adapter<CommunityAdapter.Holder> {

    /**
     * CommunityAdapter's actions without onSavePictures; position is read at tap time.
     */
    public interface OnItemOperateListener {
        /** isClickGoods: a goods picture (the post has several goods) was tapped; imagePosition is the goods' or the picture's index. */
        void onItemClick(int position, boolean isClickGoods, int imagePosition, CommunityItemDataInfo2 item);

        void onGoodsClick(int position, CommunityItemDataInfo2 item);

        void onSaveAllPictures(int position, CommunityItemDataInfo2 item);

        void onCopyPassword(int position, CommunityItemDataInfo2 item);

        void onShareItem(int position, CommunityItemDataInfo2 item);

        void onShareImages(int position, CommunityItemDataInfo2 item);

        void onCopyText(int position, CommunityItemDataInfo2 item);

        void onCopyComment(int position, CommunityItemDataInfo2 item);
    }

    /**
     * Kept by reference; the caller must notify the adapter after changing it.
     */
    private final List<CommunityItemDataInfo2> items;
    private OnItemOperateListener listener;

    public FaddishGoodsAdapter(List<CommunityItemDataInfo2> items) {
        this.items = items;
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CommunityAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reaches Holder's package-private fields and bind because both adapters share a package.
        return new CommunityAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CommunityAdapter.Holder holder, int position) {
        holder.bind(items.get(position), (isGoods, index) -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), isGoods, index, items.get(holder.getAdapterPosition()));
            }
        });
        onClick(holder, holder.goods, (l, p, item) -> l.onGoodsClick(p, item));
        onClick(holder, holder.copyText, (l, p, item) -> l.onCopyText(p, item));
        onClick(holder, holder.copyComment, (l, p, item) -> l.onCopyComment(p, item));
        onClick(holder, holder.copyPassword, (l, p, item) -> l.onCopyPassword(p, item));
        // Save always maps to onSaveAllPictures; nothing here depends on a tab.
        onClick(holder, holder.save, (l, p, item) -> l.onSaveAllPictures(p, item));
        onClick(holder, holder.share, (l, p, item) -> l.onShareItem(p, item));
        onClick(holder, holder.shareImages, (l, p, item) -> l.onShareImages(p, item));
    }

    private interface Action {
        void run(OnItemOperateListener listener, int position, CommunityItemDataInfo2 item);
    }

    private void onClick(final CommunityAdapter.Holder holder, View view, final Action action) {
        // Drops taps when no listener is set or the row has no adapter position.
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
}
