/*
 * Plain holder that wraps a row view and keeps no extra state.
 */
package com.facebook.flash.app.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BlockedUserViewHolder extends RecyclerView.ViewHolder {
    public BlockedUserViewHolder(View view) {
        super(view);
    }
}
