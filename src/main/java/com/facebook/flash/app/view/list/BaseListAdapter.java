package com.facebook.flash.app.view.list;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.view.View;

import java.util.Collection;

/**
 * One section of a {@link ListConfig}: its items, kept in a SortedList, and how to show them.
 * Rows of sections with the same {@link #getViewType()} share recycled views, so such sections
 * must create the same kind of view.
 *
 * <p>The item methods below change the list and then refresh the config. Items are matched by
 * equals, so an updated copy of an item replaces the one shown.
 */
public abstract class BaseListAdapter<T> {

  /** {@link #getItemType()} of a section that shows one fixed row, whatever its items. */
  public static final int ITEM_TYPE_SINGLE_ROW = 9;

  protected final SortedList<T> items;
  protected final ListConfig sections;
  private final String title;

  /**
   * @param sections the config this section belongs to; it still has to be added to it
   * @param title the header shown above the rows, or null for none
   */
  public BaseListAdapter(final SortedList<T> items, final ListConfig sections, final String title) {
    this.items = items;
    this.sections = sections;
    this.title = title;
  }

  /** Creates a row view for this section. */
  public abstract View createView(Context context);

  /** Shows the item at the position of this section in the holder's view. */
  public abstract void bindView(ViewHolder holder, int position);

  /** The RecyclerView view type of this section's rows. */
  public abstract int getViewType();

  /**
   * The kind of section: 0 shows one row per item, {@link #ITEM_TYPE_SINGLE_ROW} one fixed row.
   */
  public int getItemType() {
    return 0;
  }

  /** Rows this section shows. */
  public int getRowCount() {
    return getItemType() == ITEM_TYPE_SINGLE_ROW ? 1 : items.size();
  }

  public int getColumnCount() {
    return 1;
  }

  /** The colour resource of the header, 0 for the default. */
  public int getAccentColor() {
    return 0;
  }

  public String getSectionTitle() {
    return title;
  }

  /** A second header line under the title, or null for none. */
  public String getSectionDescription() {
    return null;
  }

  public T getItem(final int position) {
    return items.get(position);
  }

  public int size() {
    return items.size();
  }

  public void add(final T item) {
    items.add(item);
    refresh();
  }

  public void addAll(final Collection<T> newItems) {
    items.addAll(newItems);
    refresh();
  }

  /** Replaces all items. */
  public void setItems(final Collection<T> newItems) {
    items.beginBatchedUpdates();
    items.clear();
    items.addAll(newItems);
    items.endBatchedUpdates();
    refresh();
  }

  public void remove(final T item) {
    final int index = find(item);
    if (index >= 0) {
      items.removeItemAt(index);
      refresh();
    }
  }

  /** Replaces the matching item, and does nothing when there is none. */
  public void updateIfPresent(final T item) {
    final int index = find(item);
    if (index >= 0) {
      items.updateItemAt(index, item);
      refresh();
    }
  }

  /** Replaces the matching item, or adds the item when there is none. */
  public void addOrUpdate(final T item) {
    final int index = find(item);
    if (index >= 0) {
      items.updateItemAt(index, item);
    } else {
      items.add(item);
    }
    refresh();
  }

  public void clear() {
    items.clear();
    refresh();
  }

  /** Tells the config that this section's rows changed. */
  public void refresh() {
    if (sections != null) {
      sections.refresh();
    }
  }

  private int find(final T item) {
    // A linear search, because an updated item may sort elsewhere than the one it replaces.
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).equals(item)) {
        return i;
      }
    }
    return -1;
  }
}
