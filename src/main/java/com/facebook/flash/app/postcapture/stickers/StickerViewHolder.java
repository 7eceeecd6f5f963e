/*
 * Plain holder for every row type in the sticker grid; it adds nothing to RecyclerView's holder.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class StickerViewHolder extends RecyclerView.ViewHolder {
    public StickerViewHolder(View itemView) { super(itemView); }
}
