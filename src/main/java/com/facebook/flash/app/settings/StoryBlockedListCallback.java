/*
 * Handles the reply for the custom story screen's blocked list. On failure it asks the activity to
 * show a dialog. On success it keeps only contacts with friendshipStatus 1 or 3, sorts them by
 * display name, and appends each to the activity's contact adapter with its blocked flag. Contacts
 * marked blocked are also added to the activity's selected contacts.
 */
package com.facebook.flash.app.settings;

import com.facebook.flash.app.network.StoryBlockedListResponse;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class StoryBlockedListCallback extends ApiCallback {
    final CustomStorySettingsActivity activity;
    /**
     * The contact list given at construction, which is filtered and sorted on success.
     */
    private ImmutableList<Contact> contacts;
    /**
     * Ids from the reply, looked up per contact; a null blockedIds list leaves it empty, so no
     * contact is marked blocked.
     */
    private final Set<String> blockedIds = new HashSet<>();

    public StoryBlockedListCallback(CustomStorySettingsActivity customStorySettingsActivity, ImmutableList<Contact> contacts) {
        this.activity = customStorySettingsActivity;
        this.contacts = contacts;
    }

    @Override
    protected final void onFailure(Throwable th) {
        this.activity.showFetchFailureDialog();
    }

    @Override
    public final void onSuccess(Object obj) {
        handleResponse((StoryBlockedListResponse) obj);
    }

    private void handleResponse(StoryBlockedListResponse storyBlockedListResponse) {
        // Notifies the activity that the list arrived before any item is added.
        CustomStorySettingsActivity.onBlockedListReceived(this.activity);
        if (storyBlockedListResponse.blockedIds != null) {
            for (String id : storyBlockedListResponse.blockedIds) {
                this.blockedIds.add(id);
            }
        }
        List<Contact> arrayList = new ArrayList<>();
        int size = this.contacts.size();
        for (int i = 0; i < size; i++) {
            Contact contact = this.contacts.get(i);
            if (contact.friendshipStatus() == 3 || contact.friendshipStatus() == 1) {
                arrayList.add(contact);
            }
        }
        Collections.sort(arrayList, new ContactNameComparator(this));
        for (Contact contact : arrayList) {
            boolean blocked = this.blockedIds.contains(contact.id());
            // Example: with blockedIds {"7"}, a kept contact with id "7" joins selectedContacts
            // and is shown blocked, while one with id "8" is only shown, unblocked.
            if (blocked) {
                this.activity.selectedContacts.add(contact);
            }
            this.activity.contactAdapter.addItem(new ContactItem(contact, blocked));
        }
    }

    /**
     * Orders the custom story list by name, ignoring case; a contact without a name goes by username.
     */
    static final class ContactNameComparator implements Comparator<Contact> {
      final StoryBlockedListCallback callback;

      ContactNameComparator(StoryBlockedListCallback callback) {
        this.callback = callback;
      }

      @Override
      public final int compare(Contact first, Contact second) {
        return String.CASE_INSENSITIVE_ORDER.compare(label(first), label(second));
      }

      private static String label(Contact contact) {
        // A null or empty name falls back to the username, and a null username to "". So names
        // "Alice" and "" with username "bob" compare as "Alice" against "bob", and Alice sorts
        // first.
        return Strings.isNullOrEmpty(contact.name()) ? Strings.nullToEmpty(contact.username()) : contact.name();
      }
    }
}
