package com.facebook.flash.app.view.list;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.view.View;
import android.widget.TextView;

import com.facebook.flash.common.DensityUtils;

/**
 * A section of one line of text, such as a subtitle above the other sections. Its only item is
 * the string resource shown.
 */
public class SubtitleItem extends BaseListAdapter<Integer> {
  /** View type of the subtitle rows. */
  private static final int VIEW_TYPE = 100;

  public SubtitleItem(final ListConfig sections) {
    super(new SortedList<Integer>(Integer.class, new ItemDiffCallback<Integer>()), sections, null);
  }

  /**
   * Shows the string resource in place of any earlier one.
   */
  public void setText(final Integer stringRes) {
    items.clear();
    items.add(stringRes);
    refresh();
  }

  @Override
  public View createView(final Context context) {
    final TextView text = new TextView(context);
    final int padding = DensityUtils.dpToPx(16);
    text.setPadding(padding, padding, padding, padding);
    return text;
  }

  @Override
  public void bindView(final ViewHolder holder, final int position) {
    ((TextView) holder.view).setText(getItem(position));
  }

  @Override
  public int getViewType() {
    return VIEW_TYPE;
  }
}
