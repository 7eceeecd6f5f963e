package com.facebook.flash.app.data.callback;

import com.facebook.flash.omnistore.syncprotocol.Contact;

/**
 * Told when a contact of the signed-in user is added, changed or removed in the contacts
 * collection.
 */
public interface ContactMessageListener {

  void onContactAdded(Contact contact);

  void onContactUpdated(Contact contact);

  void onContactRemoved(Contact contact);
}
