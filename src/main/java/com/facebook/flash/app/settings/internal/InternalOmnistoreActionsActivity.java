/*
 * Reads the injected stores once in onCreate and lists four collections (inbox, contacts, groups
 * and events). Each row is titled by the collection's key from the account manager and shows a
 * pluralised object count. The counts are a snapshot taken when the screen is built and do not
 * refresh while it stays open. A tap copies the key through the base class's clipboard helper.
 */
package com.facebook.flash.app.settings.internal;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.facebook.R;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.module.ContactStore;
import com.facebook.flash.omnistore.module.EventStore;
import com.facebook.flash.omnistore.module.GroupStore;
import com.facebook.flash.omnistore.module.MessageStore;

/**
 * The local sync store: each of the user's collections with the number of objects it holds. A
 * click copies the collection's key.
 */
public class InternalOmnistoreActionsActivity extends ClipboardSettingsActivity {

  MessageStore messageStore;
  ContactStore contactStore;
  GroupStore groupStore;
  EventStore eventStore;
  AccountManager accountManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before the rows are built, because each addRow call below reads a store and the
    // account manager.
    com.facebook.inject.InjectionRegistry.inject(InternalOmnistoreActionsActivity.class, this);
    PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
    setPreferenceScreen(screen);
    // Each count is the size of the whole list the store returns at this moment.
    addRow(screen, accountManager.getInboxCollectionKey(), messageStore.getMessages().size());
    addRow(screen, accountManager.getContactsCollectionKey(), contactStore.getContacts().size());
    addRow(screen, accountManager.getGroupsCollectionKey(), groupStore.getGroups().size());
    addRow(screen, accountManager.getEventsCollectionKey(), eventStore.getEvents().size());
  }

  @Override
  String getScreenTitle() {
    return getString(R.string.omnistore);
  }

  private void addRow(PreferenceScreen screen, final String collectionKey, int count) {
    Preference row = new Preference(this);
    row.setTitle(collectionKey);
    // count is passed twice: once to choose the plural form, and once as the number shown in it.
    row.setSummary(getResources().getQuantityString(R.plurals.omnistore_objects, count, count));
    row.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        copyToClipboard(InternalOmnistoreActionsActivity.this, collectionKey);
        // Returning true marks the click as handled.
        return true;
      }
    });
    screen.addPreference(row);
  }

  /** Called by OmnistoreActionsActivityInjector. */
  static void injectFields(InternalOmnistoreActionsActivity activity, MessageStore messageStore,
      ContactStore contactStore, GroupStore groupStore, EventStore eventStore,
      AccountManager accountManager) {
    activity.messageStore = messageStore;
    activity.contactStore = contactStore;
    activity.groupStore = groupStore;
    activity.eventStore = eventStore;
    activity.accountManager = accountManager;
  }
}
