package com.facebook.flash.app.settings;

import com.facebook.flash.omnistore.syncprotocol.Contact;

/**
 * One row of the custom story list: a contact and whether the story is hidden from them.
 */
public final class ContactItem {
  private final Contact contact;
  private boolean blocked;

  public ContactItem(Contact contact, boolean blocked) {
    this.contact = contact;
    this.blocked = blocked;
  }

  public Contact getContact() {
    return contact;
  }

  public boolean isBlocked() {
    return blocked;
  }

  public void setBlocked(boolean blocked) {
    this.blocked = blocked;
  }
}
