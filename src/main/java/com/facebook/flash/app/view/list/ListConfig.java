package com.facebook.flash.app.view.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.flash.common.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The RecyclerView adapter of a list made of sections ({@link BaseListAdapter}s), shown one after
 * the other in the order they were added. A section with a title and at least one row gets a
 * header row above its rows.
 */
public class ListConfig extends RecyclerView.Adapter<ViewHolder> {
  /** View type of the header rows, above every section's own view type. */
  static final int HEADER_VIEW_TYPE = Integer.MAX_VALUE;

  private final List<BaseListAdapter<?>> sections = new ArrayList<BaseListAdapter<?>>();
  private RecyclerView recyclerView;
  private int mode;

  public void addSection(final BaseListAdapter<?> section) {
    sections.add(section);
    notifyDataSetChanged();
  }

  public void addSection(final int index, final BaseListAdapter<?> section) {
    sections.add(index, section);
    notifyDataSetChanged();
  }

  public void removeSection(final int index) {
    sections.remove(index);
    notifyDataSetChanged();
  }

  /** The number of sections. */
  public int getCount() {
    return sections.size();
  }

  /** The number of items in all sections, not counting headers. */
  public int getResultCount() {
    int count = 0;
    for (final BaseListAdapter<?> section : sections) {
      count += section.size();
    }
    return count;
  }

  /** Shows every section's current rows again. */
  public void refresh() {
    notifyDataSetChanged();
  }

  /** The list's display mode, kept for its owner. */
  public int getMode() {
    return mode;
  }

  public void setMode(final int mode) {
    this.mode = mode;
  }

  /** Scrolls the list so that the row at the position shows. */
  public void scrollTo(final int position) {
    if (recyclerView != null) {
      recyclerView.scrollToPosition(position);
    }
  }

  @Override
  public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
    this.recyclerView = null;
  }

  @Override
  public int getItemCount() {
    int count = 0;
    for (final BaseListAdapter<?> section : sections) {
      count += rowsWithHeader(section);
    }
    return count;
  }

  @Override
  public int getItemViewType(final int position) {
    final int[] place = locate(position);
    return place[1] < 0 ? HEADER_VIEW_TYPE : sections.get(place[0]).getViewType();
  }

  @Override
  public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final Context context = parent.getContext();
    final View view;
    if (viewType == HEADER_VIEW_TYPE) {
      view = new SectionHeaderView(context);
    } else {
      view = sectionOfType(viewType).createView(context);
    }
    if (view.getLayoutParams() == null) {
      view.setLayoutParams(new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    final int[] place = locate(position);
    final BaseListAdapter<?> section = sections.get(place[0]);
    if (place[1] < 0) {
      ((SectionHeaderView) holder.view).bind(
          section.getSectionTitle(), section.getSectionDescription(), section.getAccentColor());
    } else {
      section.bindView(holder, place[1]);
    }
  }

  private static int rowsWithHeader(final BaseListAdapter<?> section) {
    final int rows = section.getRowCount();
    return rows > 0 && section.getSectionTitle() != null ? rows + 1 : rows;
  }

  /**
   * Returns {section index, row in the section}, the row being -1 for the section's header.
   */
  private int[] locate(final int position) {
    int offset = position;
    for (int i = 0; i < sections.size(); i++) {
      final BaseListAdapter<?> section = sections.get(i);
      final int size = rowsWithHeader(section);
      if (offset < size) {
        final boolean hasHeader = size > section.getRowCount();
        return new int[] {i, hasHeader ? offset - 1 : offset};
      }
      offset -= size;
    }
    throw new IndexOutOfBoundsException("No row " + position + " in " + getItemCount());
  }

  private BaseListAdapter<?> sectionOfType(final int viewType) {
    for (final BaseListAdapter<?> section : sections) {
      if (section.getViewType() == viewType) {
        return section;
      }
    }
    throw new IllegalStateException("No section of view type " + viewType);
  }

  /**
   * A section's title in its accent colour, with its description below.
   */
  static final class SectionHeaderView extends LinearLayout {
    final TextView title;
    final TextView description;
    private final ColorStateList defaultTitleColors;

    SectionHeaderView(final Context context) {
      super(context);
      setOrientation(VERTICAL);
      final int padding = DensityUtils.dpToPx(16);
      setPadding(padding, DensityUtils.dpToPx(12), padding, DensityUtils.dpToPx(4));
      title = new TextView(context);
      title.setTypeface(Typeface.DEFAULT_BOLD);
      description = new TextView(context);
      defaultTitleColors = title.getTextColors();
      addView(title);
      addView(description);
    }

    void bind(final String titleText, final String descriptionText, final int colorRes) {
      title.setText(titleText);
      if (colorRes != 0) {
        title.setTextColor(ContextCompat.getColor(getContext(), colorRes));
      } else {
        title.setTextColor(defaultTitleColors);
      }
      description.setText(descriptionText);
      description.setVisibility(descriptionText == null ? GONE : VISIBLE);
    }
  }
}
