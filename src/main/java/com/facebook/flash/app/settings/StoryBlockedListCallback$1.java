package com.facebook.flash.app.settings;

import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.base.Strings;

import java.util.Comparator;

/**
 * Orders the custom story list by name, ignoring case; a contact without a name goes by username.
 */
final class StoryBlockedListCallback$1 implements Comparator<Contact> {
  final StoryBlockedListCallback callback;

  StoryBlockedListCallback$1(StoryBlockedListCallback callback) {
    this.callback = callback;
  }

  @Override
  public final int compare(Contact first, Contact second) {
    return String.CASE_INSENSITIVE_ORDER.compare(label(first), label(second));
  }

  private static String label(Contact contact) {
    return Strings.isNullOrEmpty(contact.name()) ? Strings.nullToEmpty(contact.username()) : contact.name();
  }
}
