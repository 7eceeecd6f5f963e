/*
 * Screen that lists the user's contacts in two sections of one RecyclerView. Status 3 contacts
 * appear in a name-sorted friends section, and status 1 or 4 contacts in a recency-sorted
 * following section. onViewCreated injects dependencies, builds both sections, fills them from one
 * FeedStore load and then subscribes to contact events. onDestroyView unsubscribes. Add, remove
 * and update events move Friends between sections by friendshipStatus, and entries are matched by
 * userId through Friend.equals.
 */
package com.facebook.flash.app.friends;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsFragment extends Navigator implements ContactMessageListener {
  /**
   * The ListConfig set as the RecyclerView's adapter; both sections are added to it.
   */
  private ListConfig adapter;

  FriendsListAdapter friendsSection;

  SearchResultsAdapter suggestionsSection;

  private RecyclerView recyclerView;

  private FriendViewProvider friendsStore;

  private FriendsListAdapterFactory friendsPresenter;

  private FeedStore contactsStore;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_add_friends, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // This must run before anything below, because friendsPresenter, friendsStore and
    // contactsStore stay null until injected.
    InjectionRegistry.injectMembers(MyFriendsFragment.class, this);
    recyclerView = (RecyclerView) view.findViewById(R.id.add_friends_recycler_view);

    adapter = new ListConfig();
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext()));
    // The parent fragment must be a Navigator, or this cast throws ClassCastException.
    friendsSection = friendsPresenter.create(
        (Navigator) getParentFragment(),
        new NameComparator(),
        getContext().getString(R.string.friends_on_flash_title),
        adapter,
        getContext());

    suggestionsSection = friendsStore.createView(
        null,
        (Navigator) getParentFragment(),
        new RecencyComparator(),
        getContext().getString(R.string.following_section),
        adapter,
        HowFound.FRIENDS_CENTER);

    adapter.addSection(friendsSection);
    adapter.addSection(suggestionsSection);

    contactsStore.loadContacts(new LoadCallback<Contact>() {
      @Override
      public void onLoaded(ImmutableList<Contact> notCachedContacts) {
        // Both lists are sized for the whole batch, since either may take every contact. Contacts
        // with status 0, 2 or 5 land in neither list.
        List<Friend> friends = new ArrayList<Friend>(notCachedContacts.size());
        List<Friend> suggestions = new ArrayList<Friend>(notCachedContacts.size());

        for (int i = 0, l = notCachedContacts.size(); i < l; i++) {
          Contact iContact = notCachedContacts.get(i);
          byte status = iContact.friendshipStatus();

          // Status 3 goes to the friends section, 1 and 4 to the following section.
          if (status == 3) {
            friends.add(new Friend(iContact));
          } else if (status == 1 || status == 4) {
            suggestions.add(new Friend(iContact));
          }
        }
        friendsSection.addAll(friends);
        suggestionsSection.addAll(suggestions);
      }
    });
    // Subscribes after the initial load is requested. onDestroyView removes the listener, so each
    // created view has one registration.
    contactsStore.addListener(this);
  }

  /**
   * Parameter names differ from the fields they fill: the FriendViewProvider goes to friendsStore
   * and the FeedStore to contactsStore.
   */
  static void injectDependencies(MyFriendsFragment instance,
                                 FriendViewProvider contactsStore,
                                 FriendsListAdapterFactory friendsPresenter,
                                 FeedStore feedStore) {
    instance.friendsStore = contactsStore;
    instance.friendsPresenter = friendsPresenter;
    instance.contactsStore = feedStore;
  }

  @Override
  public void onDestroyView() {
    recyclerView = null;
    contactsStore.removeListener(this);
    super.onDestroyView();
  }

  @Override
  public final void onContactAdded(Contact contact) {
    Friend friend = new Friend(contact);
    // Status 1 or 4 joins following and status 3 joins friends. There is no default, so a contact
    // with status 0, 2 or 5 adds nothing.
    switch(friend.friendshipStatus) {
      case 1:
        // fall through
      case 4:
        suggestionsSection.add(friend);
        break;
      case 3:
        friendsSection.add(friend);
    }
  }

  @Override
  public final void onContactRemoved(Contact contact) {
    // Removal matches by userId, so a Friend rebuilt from the removed contact finds its entry
    // whatever its other fields hold.
    Friend friend = new Friend(contact);
    friendsSection.remove(friend);
    suggestionsSection.remove(friend);
  }

  @Override
  public final void onContactUpdated(Contact contact) {
    // For 1 or 4, following gets the contact and it leaves friends. For 3, friends gets the
    // contact and following only refreshes an existing entry. For 5 it leaves both sections. Any
    // other status only refreshes entries already present.
    Friend friend = new Friend(contact);
    byte status = friend.friendshipStatus;
    switch (status) {
      case 1:
        // fall through
      case 4:
        friendsSection.remove(friend);
        suggestionsSection.addOrUpdate(friend);
        break;
      case 3:
        friendsSection.addOrUpdate(friend);
        suggestionsSection.updateIfPresent(friend);
        break;
      case 5:
        friendsSection.remove(friend);
        suggestionsSection.remove(friend);
        break;
      default:
        friendsSection.updateIfPresent(friend);
        suggestionsSection.updateIfPresent(friend);
    }
  }

}
