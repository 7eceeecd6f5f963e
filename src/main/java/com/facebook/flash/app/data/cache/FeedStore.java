package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.data.LocalItemCache;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.model.ItemRecord;
import com.facebook.flash.app.data.model.SenderProfile;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * The user's contacts as the screens use them: loaded once on the background executor, handed to
 * load callbacks and passed on to listeners on the main-thread executor, with the local record of
 * each thread (when it was last written to, sent to or opened) kept in the LocalItemCache.
 */
@javax.inject.Singleton
public class FeedStore implements ContactMessageListener {
  private final AccountStore accountStore;
  private final LocalItemCache itemCache;
  private final ContactStore contactStore;
  private final AccountManager accountManager;
  private final ExecutorService mainExecutor;
  private final ExecutorService backgroundExecutor;
  private final List<LoadCallback<Contact>> pendingCallbacks = new ArrayList<LoadCallback<Contact>>();
  private final Set<ContactMessageListener> listeners = new LinkedHashSet<ContactMessageListener>();
  private boolean loading;
  boolean loaded;

  public FeedStore(AccountStore accountStore, LocalItemCache itemCache, ContactStore contactStore,
      AccountManager accountManager, @MainThread ExecutorService mainExecutor,
      @Background ExecutorService backgroundExecutor) {
    this.accountStore = accountStore;
    this.itemCache = itemCache;
    this.contactStore = contactStore;
    this.accountManager = accountManager;
    this.mainExecutor = mainExecutor;
    this.backgroundExecutor = backgroundExecutor;
  }

  // Overload used by the generated provider.
  public FeedStore(AccountStore accountStore, LocalItemCache itemCache, ContactStore contactStore,
      AccountManager accountManager, @MainThread ExecutorService mainExecutor,
      @Background ExecutorService backgroundExecutor, byte ignored) {
    this(accountStore, itemCache, contactStore, accountManager, mainExecutor, backgroundExecutor);
  }

  /**
   * Starts the load once: the contacts and the local records are read on the background executor,
   * then the pending callbacks get the contacts as they are then, on the main-thread executor.
   */
  public final void load() {
    synchronized (this) {
      if (loading) {
        return;
      }
      loading = true;
    }
    backgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        itemCache.init();
        accountStore.loadContacts();
        accountStore.addListener(FeedStore.this);
        mainExecutor.execute(new Runnable() {
          @Override
          public void run() {
            // Read now, not when the load ran: a callback added since then has had no word of the
            // contacts that came in between.
            final ImmutableList<Contact> contacts = accountStore.getContacts();
            List<LoadCallback<Contact>> callbacks;
            synchronized (FeedStore.this) {
              loaded = true;
              callbacks = new ArrayList<LoadCallback<Contact>>(pendingCallbacks);
              pendingCallbacks.clear();
            }
            for (LoadCallback<Contact> callback : callbacks) {
              callback.onLoaded(contacts);
            }
          }
        });
      }
    });
  }

  /**
   * The callback gets the contacts on the main-thread executor: at once when they are loaded,
   * otherwise once the load (started here if needed) is done.
   */
  public final void loadContacts(final LoadCallback<Contact> callback) {
    boolean ready;
    synchronized (this) {
      ready = loaded;
      if (!ready) {
        pendingCallbacks.add(callback);
      }
    }
    if (ready) {
      final ImmutableList<Contact> contacts = accountStore.getContacts();
      mainExecutor.execute(new Runnable() {
        @Override
        public void run() {
          callback.onLoaded(contacts);
        }
      });
    } else {
      load();
    }
  }

  public final synchronized void addListener(ContactMessageListener listener) {
    listeners.add(listener);
  }

  public final synchronized void removeListener(ContactMessageListener listener) {
    listeners.remove(listener);
  }

  public final List<Contact> getContacts() {
    return accountStore.getContacts();
  }

  public final Contact getContact(String id) {
    return accountStore.getContact(id);
  }

  /** Null for an id with no contact; the current user is known from the account. */
  public final SenderProfile getProfile(String id) {
    Contact contact = accountStore.getContact(id);
    return contact == null ? null : new SenderProfile(contact);
  }

  /** By username; null when no contact has it. */
  public final SenderProfile findProfile(String username) {
    for (Contact contact : accountStore.getContacts()) {
      if (username != null && username.equals(contact.username())) {
        return new SenderProfile(contact);
      }
    }
    return null;
  }

  /** Records that the thread was written to (type 1) or sent to (type 2) now. */
  public final void updateThread(String threadId, byte type) {
    long now = System.currentTimeMillis();
    itemCache.init();
    itemCache.putItem(threadId, new ItemRecord(threadId, type, now, now));
  }

  public final void updateStatus(String threadId, byte type) {
    updateThread(threadId, type);
  }

  /** Drops the local record of a thread. */
  public final void deleteItem(String threadId) {
    itemCache.init();
    itemCache.removeItem(threadId);
  }

  @Override
  public final void onContactAdded(final Contact contact) {
    for (final ContactMessageListener listener : snapshot()) {
      mainExecutor.execute(new Runnable() {
        @Override
        public void run() {
          listener.onContactAdded(contact);
        }
      });
    }
  }

  @Override
  public final void onContactUpdated(final Contact contact) {
    for (final ContactMessageListener listener : snapshot()) {
      mainExecutor.execute(new Runnable() {
        @Override
        public void run() {
          listener.onContactUpdated(contact);
        }
      });
    }
  }

  @Override
  public final void onContactRemoved(final Contact contact) {
    for (final ContactMessageListener listener : snapshot()) {
      mainExecutor.execute(new Runnable() {
        @Override
        public void run() {
          listener.onContactRemoved(contact);
        }
      });
    }
  }

  private synchronized List<ContactMessageListener> snapshot() {
    return new ArrayList<ContactMessageListener>(listeners);
  }
}
