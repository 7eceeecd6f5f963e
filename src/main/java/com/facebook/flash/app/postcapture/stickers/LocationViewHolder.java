/*
 * Plain row holder for the location list; it adds nothing to RecyclerView's holder.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LocationViewHolder extends RecyclerView.ViewHolder {
    public LocationViewHolder(View itemView) { super(itemView); }
}
