package com.facebook.flash.app.postcapture.send;

import com.facebook.R;

/**
 * The title row over a section of the send list. Its priority is the even number between the
 * priorities of the rows around it, so it sorts just above its section's rows: 2 public stories,
 * 4 recent, 6 suggested, 8 friends, 10 people you may know. A header that follows another section
 * is drawn with its top and bottom dividers.
 */
public final class SectionHeaderItem implements SortableItem {
  private final int priority;
  private final boolean topBottom;
  private final String title;
  private final String description;

  public SectionHeaderItem(int priority, boolean topBottom, String title) {
    this(priority, topBottom, title, null);
  }

  public SectionHeaderItem(int priority, boolean topBottom, String title, String description) {
    this.priority = priority;
    this.topBottom = topBottom;
    this.title = title;
    this.description = description;
  }

  /** Every section title has the same color. */
  public static int getTitleColor() {
    return R.color.text_secondary;
  }

  public String getTitle() {
    return title;
  }

  public boolean isTopBottom() {
    return topBottom;
  }

  public boolean hasDescription() {
    return description != null && !description.isEmpty();
  }

  public String getDescription() {
    return description;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  /** Unique among the rows, since no other row's sort time is this small and negative. */
  @Override
  public long getSortTime() {
    return -priority;
  }

  /** Headers of one priority are the same header. */
  @Override
  public int compareTo(SortableItem other) {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SectionHeaderItem && ((SectionHeaderItem) o).priority == priority;
  }

  @Override
  public int hashCode() {
    return priority;
  }
}
