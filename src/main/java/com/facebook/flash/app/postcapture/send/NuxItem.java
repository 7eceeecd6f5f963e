package com.facebook.flash.app.postcapture.send;

/**
 * A row of advice in the send list, with an image (0 for none), a title and a message, all
 * resource ids. It goes with the own story row, priority 1, and after it.
 */
public final class NuxItem implements SortableItem {
  public final int imageRes;
  public final int title;
  public final int message;

  public NuxItem(int imageRes, int title, int message) {
    this.imageRes = imageRes;
    this.title = title;
    this.message = message;
  }

  @Override
  public int getPriority() {
    return 1;
  }

  /** Its title's resource id, which no row of the story or of a person has. */
  @Override
  public long getSortTime() {
    return title;
  }

  /** After the own story row. */
  @Override
  public int compareTo(SortableItem other) {
    return other instanceof NuxItem ? 0 : 1;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof NuxItem && ((NuxItem) o).title == title;
  }

  @Override
  public int hashCode() {
    return title;
  }
}
