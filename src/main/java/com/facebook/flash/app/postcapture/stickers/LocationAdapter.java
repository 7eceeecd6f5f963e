/*
 * Shows location search results as rows of title and subtitle in a RecyclerView list. setEntries
 * replaces the whole list and redraws. Each bound row stores its title as the view tag, and one
 * shared click listener turns a tapped row's tag into a LocationSticker posted on
 * StickerSelectionBus.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every row; it reads the title that bindRow stored in the tag, and it is attached
     * only in bindRow.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StickerSelectionBus.notifySelected(new LocationSticker((String)view.getTag()));
        }
    };

    private final List<LocationEntry> entries = new ArrayList<>();
    private final Context context;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((LocationViewHolder)holder, position);
    }

    public LocationAdapter(Context context) { this.context = context; }

    private LocationViewHolder createRow(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.location_row, parent, false);
        return new LocationViewHolder(view);
    }

    /**
     * Fills a possibly recycled row from entries at position; the tag and listener are set on
     * every bind, so a reused view never keeps a previous row's title.
     */
    private void bindRow(LocationViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView title = (TextView)itemView.findViewById(R.id.location_title);
        TextView subtitle = (TextView)itemView.findViewById(R.id.location_subtitle);
        LocationEntry data = entries.get(position);
        title.setText(data.title);
        subtitle.setText(data.subtitle);
        itemView.setTag(data.title);
        itemView.setOnClickListener(clickListener);
    }

    @Override
    public final int getItemCount() { return entries.size(); }

    /**
     * Copies the given collection into the adapter's own list, so later changes to the caller's
     * collection do not show; an empty collection clears the list.
     */
    public final void setEntries(Collection<LocationEntry> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
        notifyDataSetChanged();
    }
}
