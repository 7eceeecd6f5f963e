package com.facebook.flash.app.data.model;

import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * A one-to-one thread's counterpart: the contact.
 */
public class ContactThreadItem implements ThreadItem {

  private final Contact contact;

  public ContactThreadItem(final Contact contact) {
    this.contact = contact;
  }

  public final Contact getContact() {
    return contact;
  }

  @Override
  public final String getId() {
    return contact.id();
  }

  /** The contact's name, or the username when the contact has no name. */
  @Override
  public final String getName() {
    return Strings.isNullOrEmpty(contact.name()) ? contact.username() : contact.name();
  }

  /** A new list each call: the presence strip sorts it in place. */
  @Override
  public final List<ChatParticipant> getParticipants() {
    return Lists.newArrayList(new ChatParticipant(contact.id(), getName()));
  }
}
