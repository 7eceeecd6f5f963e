/*
 * A four-column grid of stickers for the picker. The constructor injects the asset model, builds a
 * StickerSheetAdapter with it, and sizes cells by view type: the location and divider rows span
 * the full width and each regular sticker takes one column. The adapter is attached only while the
 * view is in a window.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.facebook.flash.app.model.asset.AssetListModel;
import com.facebook.inject.InjectionRegistry;

public class StickerSheet
        extends RecyclerView {
    private AssetListModel stickers;
    StickerSheetAdapter adapter;

    public StickerSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection must come first, since StickerSheetAdapter's constructor calls loadAll on
        // stickers.
        InjectionRegistry.inject(StickerSheet.class, this);
        adapter = new StickerSheetAdapter(this.getContext(), stickers);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // Span sizes out of 4: view types 0 and 1 take the whole row and type 2 takes a
                // quarter, e.g. positions 2 to 5 share one row.
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 4;
                    case 1:
                        return 4;
                    case 2:
                        return 1;
                    default:
                        throw new IllegalArgumentException(
                                "viewtype: " + viewType + " is not valid");
                }
            }
        });
        this.setLayoutManager(layoutManager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setAdapter(adapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setAdapter(null);
    }

    static void setStickers(StickerSheet sheet, AssetListModel stickers) {
        sheet.stickers = stickers;
    }
}
