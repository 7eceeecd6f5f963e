/*
 * Comparable item that also exposes a priority and a sort time.
 */
package com.facebook.flash.app.postcapture.send;

public interface SortableItem extends Comparable<SortableItem> {
  int getPriority();

  long getSortTime();
}
