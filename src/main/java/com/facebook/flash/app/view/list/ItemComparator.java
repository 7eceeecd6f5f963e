package com.facebook.flash.app.view.list;

/**
 * SortedList callback for sections in an order: subclasses compare two items of the section,
 * which they cast to their item type. Items are matched by equals.
 */
@SuppressWarnings("rawtypes")
public abstract class ItemComparator extends ItemDiffCallback {

  @Override
  public abstract int compare(Object left, Object right);
}
