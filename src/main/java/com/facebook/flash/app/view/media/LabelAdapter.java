/*
 * Shows a growing list of strings in a RecyclerView, one plain TextView per row.
 * onCreateViewHolder always wraps a new TextView in a LabelViewHolder, onBindViewHolder casts it
 * back to set its text and style, and addItems appends strings and refreshes the list.
 */
package com.facebook.flash.app.view.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;

import java.util.ArrayList;
import java.util.List;

public final class LabelAdapter extends RecyclerView.Adapter {

  private final Context context;

  private final List<String> items = new ArrayList<String>();

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(
      final ViewGroup parent,
      final int viewType) {
    return createLabelViewHolder();
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    bindLabel((LabelViewHolder) holder, position);
  }

  public LabelAdapter(final Context context) {
    this.context = context;
  }

  private LabelViewHolder createLabelViewHolder() {
    return new LabelViewHolder(new TextView(context));
  }

  private void bindLabel(final LabelViewHolder holder, final int position) {
    // The holder's itemView is always the TextView made in createLabelViewHolder, so this cast
    // holds for holders from this adapter.
    final TextView viewHolder = (TextView) holder.itemView;

    viewHolder.setText(items.get(position));
    // A plain float size is taken in sp units.
    viewHolder.setTextSize(16);
    final int padding = context.getResources().getDimensionPixelSize(
        R.dimen.default_padding);
    // Padding is vertical only, so the text starts at the row's left edge.
    viewHolder.setPadding(0, padding, 0, padding);
    viewHolder.setTextColor(context.getResources().getColor(
        R.color.text_primary));

  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  public final void addItems(final List<String> newItems) {
    items.addAll(newItems);
    // Refreshes the whole list rather than the inserted range; duplicate strings are kept.
    notifyDataSetChanged();
  }
}
