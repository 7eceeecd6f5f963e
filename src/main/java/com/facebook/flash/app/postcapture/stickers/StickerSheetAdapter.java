/*
 * Feeds the sticker grid: position 0 is a location sticker row, position 1 a divider, and every
 * later position a loaded sticker offset by two. The constructor makes itself the loader's
 * listener and starts loading from the asset model; when categories arrive it requests the default
 * key, and onItemsLoaded swaps in that key's items and redraws. A tap on a sticker posts a
 * ModelStickerItem on StickerSelectionBus, while a tap on the location row only notifies
 * StickerListenerHolder.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.app.model.AssetCategory;
import com.facebook.flash.app.model.AssetRegistry;
import com.facebook.flash.app.model.ResultListener;
import com.facebook.flash.app.model.asset.AssetListModel;
import com.facebook.flash.app.model.asset.LocalAsset;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class StickerSheetAdapter
        extends RecyclerView.Adapter<StickerViewHolder>
        implements View.OnClickListener, ResultListener<LocalAsset> {
    private Context context;
    private AssetListModel stickerStore;
    /**
     * Starts empty, so the sheet shows just the two fixed rows until the default items load.
     */
    private List<LocalAsset> items;
    private AssetRegistry<LocalAsset> loader;
    /**
     * Pixel padding for each regular sticker view, read once from resources.
     */
    private final int padding;

    /**
     * Used only for the location row; regular stickers use this adapter's own onClick.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            StickerListenerHolder.notifyListener();
        }
    };

    @Override
    public final StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(StickerViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The listener is set before loadAll, so a load that reports back at once still reaches this
     * adapter.
     */
    public StickerSheetAdapter(Context context, AssetListModel stickerStore) {
        this.items = ImmutableList.of();
        this.context = context;
        this.stickerStore = stickerStore;
        this.loader = new AssetRegistry<>();
        loader.setListener(this);
        padding = context.getResources().getDimensionPixelSize(
                R.dimen.sticker_picker_sticker_padding);
        stickerStore.loadAll(loader);
    }

    /**
     * Only regular sticker views get this listener, so the cast to StickerView holds.
     */
    @Override
    public final void onClick(View v) {
        StickerView view = (StickerView) v;
        StickerSelectionBus.notifySelected(new ModelStickerItem(
                view.getSticker()));
    }

    private StickerViewHolder createHolder(ViewGroup parent, int viewType) {
        StickerViewHolder viewHolder = null;
        switch (viewType) {
            case 0: // location sticker
                viewHolder = new StickerViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.location_sticker_layout, parent, false));
                break;
            case 1: // divider
                viewHolder = new StickerViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.divider_layout, parent, false));
                break;
            case 2: // regular sticker
                StickerView stickerView = new StickerView(context);
                stickerView.setPadding(padding);
                stickerView.setOnClickListener(this);
                viewHolder = new StickerViewHolder(stickerView);
                break;
            default :
                throw new IllegalArgumentException(
                        "viewtype: " + viewType + " is not valid");
        }
        return viewHolder;
    }

    /**
     * Depends on position only: 0 and 1 are the fixed rows and any other position is a sticker,
     * e.g. position 5 is type 2 and shows items[3].
     */
    @Override
    public final int getItemViewType(int position) {
        int viewType;
        switch (position) {
            case 0:
                viewType = 0; // location sticker
                break;
            case 1:
                viewType = 1; // divider
                break;
            default:
                viewType = 2; // regular sticker
                break;
        }
        return viewType;
    }

    private void bindHolder(StickerViewHolder viewHolder, int position) {
        // The holder's type came from getItemViewType for this position, so these cases match
        // those in createHolder.
        int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case 0: // location sticker
                viewHolder.itemView.setOnClickListener(itemClickListener);
                return;
            case 1: // divider
                // nothing to do: static content
                return;
            case 2: // regular sticker, offset by the two leading rows
                ((StickerView) viewHolder.itemView).setSticker(items.get(position - 2));
                break;
            default:
                throw new IllegalArgumentException("viewtype: " + viewType + " is not valid");
        }
    }

    @Override
    public final int getItemCount() {
        // Two more than the loaded items for the fixed rows, so an empty list still gives 2.
        return items.size() + 2;
    }

    @Override
    public final void onItemsLoaded() {
        // Replaces the list wholesale with the items loaded under the default key and redraws
        // every row.
        items = loader.getItems("default");
        notifyDataSetChanged();
    }

    @Override
    public final void onCategoriesAdded(List<AssetCategory> categories) {
        // Only a non-empty batch of new categories triggers loading the default key; the redraw
        // happens either way.
        if (!categories.isEmpty()) {
            stickerStore.loadByKey("default", loader);
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onCleared() {
        // No-op.
    }
}
