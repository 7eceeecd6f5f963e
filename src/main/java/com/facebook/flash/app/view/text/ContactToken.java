package com.facebook.flash.app.view.text;

import com.facebook.flash.omnistore.syncprotocol.Contact;

/**
 * A chip for a selected contact, shown as the contact's name.
 */
public class ContactToken extends Token {
  private final Contact contact;

  public ContactToken(final Contact contact) {
    this.contact = contact;
  }

  @Override
  public Contact getData() {
    return contact;
  }

  @Override
  public String getText() {
    return contact.name();
  }
}
