package com.facebook.flash.app.inject;

import com.facebook.flash.omnistore.syncprotocol.Contact;

/**
 * A {@link ContactSelectorFragment} list item.
 *
 * A {@link ContactSelectorFragment} list item is either a {@link Contact}, in which case it is
 * also either selected or not selected, or a section header text.
 */
public final class ChatListItem {
  /**
   * Header items always have a null contact, and contact items always have a null text.
   */
  private String text;
  private Contact contact;
  private int type;
  /**
   * False by default. It matters only for contact items and is set through clicks or by removing a
   * chip.
   */
  private boolean selected;

  /**
   * Creates a new section header list item with the given text.
   *
   * @param text the header text of this list item.
   */
  public ChatListItem(final String text) {
    this.text = text;
    this.contact = null;
    this.type = ChatListItem.TYPE_TEXT;
  }

  /**
   * Creates a new list item represented by the given contact.
   *
   * @param contact the contact that this list item represents.
   */
  public ChatListItem(final Contact contact) {
    this.text = null;
    this.contact = contact;
    this.type = ChatListItem.TYPE_CONTACT;
  }

  public String getText() {
    return text;
  }

  /**
   * @return the contact associated with this list item.
   */
  public Contact getContact() {
    return contact;
  }

  /**
   * @return the type of this list item, either {@link #TYPE_TEXT} or {@link #TYPE_CONTACT}.
   */
  public int getType() {
    return type;
  }

  /**
   * Change the selection status of this list item.
   *
   * @param selected either {@code true} if this item is selected or {@code false} otherwise.
   */
  public void setSelected(final boolean selected) {
    this.selected = selected;
  }

  /**
   * @return {@code true} if this item is selected, or {@code false} otherwise.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * The type values are only compared for equality. TYPE_TEXT marks header items, which filtering
   * leaves out.
   */
  public static final int TYPE_CONTACT = 7;
  public static final int TYPE_TEXT = 0;
}
