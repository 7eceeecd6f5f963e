/*
 * Sortable wrapper around a SendRecipient; equality and hash code follow the recipient.
 */
package com.facebook.flash.app.postcapture.send;

public final class SendItem implements SortableItem, PostItem {

  private final SendRecipient item;

  public SendItem(SendRecipient item) {
    this.item = item;
  }

  @Override
  public int getPriority() {
    return 9;
  }

  @Override
  public long getSortTime() {
    // The recipient id must be a decimal number, or Long.parseLong throws NumberFormatException.
    return Long.parseLong(item.getId());
  }

  @Override
  public int compareTo(SortableItem other) {
    // SendItems compare by recipient name; any other SortableItem counts as equal.
    if (!(other instanceof SendItem)) {
      return 0;
    }
    SendRecipient theirItem = ((SendItem) other).getItem();
    return this.item.getName().compareTo(theirItem.getName());
  }

  @Override
  public SendRecipient getItem() {
    return this.item;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    SendItem that = (SendItem) o;
    return this.item.equals(that.item);
  }

  @Override
  public int hashCode() {
    return this.item.hashCode();
  }
}
