/*
 * Holds one row view and turns a click on it into an onItemClick call on the adapter's listener,
 * passing the item at the holder's current position.
 */
package com.facebook.flash.app.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BlockableUserViewHolder extends RecyclerView.ViewHolder {
    final BlockableUserAdapter adapter;
    public View rowView;

    public BlockableUserViewHolder(BlockableUserAdapter blockableUserAdapter, View view) {
        super(view);
        this.adapter = blockableUserAdapter;
        this.rowView = view;
        this.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position is read at click time rather than at bind time, so it follows
                // inserts made after binding. A click that yields NO_POSITION is dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    adapter.blockToggleListener.onItemClick(adapter.items.get(position), view);
                }
            }
        });
    }
}
