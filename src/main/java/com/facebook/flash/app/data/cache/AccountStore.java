package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.omnistore.callback.ResultConsumer;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps contact id to contact, over the contacts collection. Filled on the first load and kept up
 * to date from the collection's deltas; listeners hear of every contact added, updated or removed.
 */
@javax.inject.Singleton
public class AccountStore implements ResultConsumer {
  private final Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();
  private final Set<ContactMessageListener> listeners = new LinkedHashSet<ContactMessageListener>();
  private final OmnistoreSyncHandler syncHandler;
  private final ContactStore contactStore;
  private boolean initialized;

  public AccountStore(OmnistoreSyncHandler syncHandler, ContactStore contactStore) {
    this.syncHandler = syncHandler;
    this.contactStore = contactStore;
  }

  // Overload used by the generated provider.
  public AccountStore(OmnistoreSyncHandler syncHandler, ContactStore contactStore, byte ignored) {
    this(syncHandler, contactStore);
  }

  /**
   * Reads the collection and registers for its deltas, once; later calls do nothing until
   * refreshContacts.
   */
  public final synchronized void loadContacts() {
    if (!initialized) {
      initialized = true;
      // Held strongly by this store, which the handler keeps only weakly.
      syncHandler.addCollectionListener(contactStore.getCollectionKey(), this);
      readContacts();
    }
  }

  /** Reads the collection again, replacing what is held. */
  public final synchronized void refreshContacts() {
    initialized = false;
    loadContacts();
  }

  private void readContacts() {
    List<Contact> stored = contactStore.getContacts();
    contacts.clear();
    for (Contact contact : stored) {
      contacts.put(contact.id(), contact);
    }
  }

  public final synchronized ImmutableList<Contact> getContacts() {
    loadContacts();
    return ImmutableList.copyOf(contacts.values());
  }

  /** Null when no contact has that id. */
  public final synchronized Contact getContact(String id) {
    loadContacts();
    return id == null ? null : contacts.get(id);
  }

  public final synchronized void addListener(ContactMessageListener listener) {
    listeners.add(listener);
  }

  public final synchronized void removeListener(ContactMessageListener listener) {
    listeners.remove(listener);
  }

  @Override
  public final void consume(Object object) {
    Contact contact = (Contact) object;
    Contact old;
    ImmutableList<ContactMessageListener> toTell;
    synchronized (this) {
      old = contacts.put(contact.id(), contact);
      toTell = ImmutableList.copyOf(listeners);
    }
    for (ContactMessageListener listener : toTell) {
      if (old == null) {
        listener.onContactAdded(contact);
      } else {
        listener.onContactUpdated(contact);
      }
    }
  }

  @Override
  public final void consumeKey(String key) {
    Contact old;
    ImmutableList<ContactMessageListener> toTell;
    synchronized (this) {
      old = contacts.remove(key);
      toTell = ImmutableList.copyOf(listeners);
    }
    // An unknown key tells no one.
    if (old != null) {
      for (ContactMessageListener listener : toTell) {
        listener.onContactRemoved(old);
      }
    }
  }
}
