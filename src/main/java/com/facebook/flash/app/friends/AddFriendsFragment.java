/*
 * Shows contacts in an added-me section and a friends section, followed by a suggestions section,
 * and keeps the two contact sections in step with the contact store. onViewCreated relies on
 * setDependencies having run through injection. It builds the ListConfig and its sections, loads
 * the contacts once, then registers as a ContactMessageListener. The onContact callbacks route
 * each change by the contact's friendshipStatus into the matching section. onDestroyView drops the
 * view state and unregisters, so a later onViewCreated rebuilds everything against a new
 * ListConfig.
 */
package com.facebook.flash.app.friends;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.friends.emptystate.EmptyStateAdapter;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.FriendshipStatus;
import com.facebook.flash.omnistore.util.EnumChecks;
import com.facebook.inject.InjectionRegistry;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsFragment extends NavigationFragment implements ContactMessageListener {
  /**
   * This field, the two factories and contactsStore are set only through setDependencies and stay
   * null until injection runs.
   */
  FlashEventLogger analytics;
  AddedMeAdapter addedMeSection;
  FriendsAdapter friendsSection;
  private ListConfig adapter;
  private RecyclerView recyclerView;
  private AddedMeAdapterFactory friendsFactory;
  private FriendsAdapterProvider friendRowFactory;
  private EmptyStateAdapter suggestionsSection;
  private FeedStore contactsStore;

  @Override
  protected int getThemeResId() {
    return R.style.Theme_Light_Friends;
  }

  @Override
  protected View createView(LayoutInflater inflater,
                            ViewGroup container) {
    return inflater.inflate(R.layout.fragment_add_friends, container, false);
  }

  /** A tab of FriendsFragment, under its app bar and tabs: no toolbar of its own. */
  @Override
  public int getHeaderLayoutId() {
    return 0;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Injection must come first, because the factory and store fields used below are filled here.
    InjectionRegistry.inject(AddFriendsFragment.class, this);
    recyclerView = (RecyclerView) view.findViewById(R.id.add_friends_recycler_view);
    // One ListConfig holds all three sections: each section is given it at creation and then added
    // to it through addSection.
    adapter = new ListConfig();
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext()));
    // The Navigator cast requires the parent fragment to implement Navigator. The null first
    // argument is the search bar, so this section has none. Rows are ordered by RecencyComparator.
    addedMeSection =
      friendsFactory.create(null,
        (Navigator) getParentFragment(),
        new RecencyComparator(),
        getContext().getString(R.string.added_me_section),
        adapter,
        FriendButtonColor.GREEN,
        true,
        HowFound.FRIENDS_CENTER);

    // Uses the same settings as the added-me section, but rows are ordered by FriendRankComparator
    // and no header string is passed.
    friendsSection =
      friendRowFactory.create(null,
        (Navigator) getParentFragment(),
        new FriendRankComparator(),
        adapter,
        FriendButtonColor.GREEN,
        true, HowFound.FRIENDS_CENTER);

    // Sections are added in this order, added-me then friends, and the suggestions section is
    // added after them below.
    adapter.addSection(addedMeSection);
    adapter.addSection(friendsSection);

    contactsStore.loadContacts(new LoadCallback<Contact>() {
      @Override
      public void onLoaded(ImmutableList<Contact> contacts) {
        // Both lists are sized for the worst case, where every contact lands in one of them.
        List<Friend> addedMeList = new ArrayList<>(contacts.size());
        List<Friend> friendsList = new ArrayList<>(contacts.size());

        int size = contacts.size();
        for (int i = 0; i < size; i++) {
          Contact contact = contacts.get(i);
          byte friendshipStatus = contact.friendshipStatus();
          // Only statuses 2 and 0 are listed. A contact with any other status stays out until an
          // update moves it to 0 or 2 (see onContactUpdated).
          if (friendshipStatus == 2) {
            addedMeList.add(new Friend(contact));
          } else if (friendshipStatus == 0) {
            friendsList.add(new Friend(contact));
          }
        }
        // Each section gets its whole list in one addAll call after the loop, and the load event
        // is logged only after both.
        addedMeSection.addAll(addedMeList);
        friendsSection.addAll(friendsList);
        analytics.logEvent(FlashEvents.flashFriendsLoaded, null);
      }
    });

    // Guarded so that each view creates and adds the suggestions section only once.
    if (suggestionsSection == null) {
      // The parent must be a FriendsFragment, since its search click listener is passed in.
      suggestionsSection = new EmptyStateAdapter(getCoordinator(), adapter,
          ((FriendsFragment) getParentFragment()).getSearchClickListener());
      adapter.addSection(suggestionsSection);
    }

    // Registration happens after loadContacts is called, and onDestroyView removes it.
    this.contactsStore.addListener(this);
  }

  /**
   * Called by the injection binder. All four dependencies must be set before onViewCreated uses
   * them.
   */
  static void setDependencies(AddFriendsFragment fragment,
                              AddedMeAdapterFactory friendsFactory,
                              FriendsAdapterProvider friendRowFactory,
                              FeedStore contactsStore,
                              FlashEventLogger analytics) {
    fragment.friendsFactory = friendsFactory;
    fragment.friendRowFactory = friendRowFactory;
    fragment.contactsStore = contactsStore;
    fragment.analytics = analytics;
  }

  @Override
  public void onDestroyView() {
    // Clearing suggestionsSection lets the guard in onViewCreated build a fresh suggestions
    // section for the next view.
    adapter = null;
    recyclerView = null;
    suggestionsSection = null;
    contactsStore.removeListener(this);
    super.onDestroyView();
  }

  @Override
  public void onContactAdded(Contact c) {
    // Statuses other than 0 and 2 are ignored, matching the split done on load.
    Friend addedFriend = new Friend(c);
    switch (addedFriend.friendshipStatus) {
      case 0:
        friendsSection.add(addedFriend);
        break;
      case 2:
        addedMeSection.add(addedFriend);
        break;
    }
  }

  @Override
  public void onContactRemoved(Contact c) {
    // The contact is removed from both sections, whichever one holds it.
    Friend removedFried = new Friend(c);
    addedMeSection.remove(removedFried);
    friendsSection.remove(removedFried);
  }

  @Override
  public void onContactUpdated(Contact contact) {
    EnumChecks.checkValue(FriendshipStatus.class, contact.friendshipStatus());
    Friend updatedFriend = new Friend(contact);
    // Example: a contact moving from 2 to 0 is added to or updated in the friends section, while
    // the added-me section only refreshes a copy it already holds. Status 5 removes it from both,
    // and any other value only refreshes existing copies.
    switch (updatedFriend.friendshipStatus) {
      case 0:
        addedMeSection.updateIfPresent(updatedFriend);
        friendsSection.addOrUpdate(updatedFriend);
        break;
      case 2:
        addedMeSection.addOrUpdate(updatedFriend);
        friendsSection.updateIfPresent(updatedFriend);
        break;
      case 5:
        addedMeSection.remove(updatedFriend);
        friendsSection.remove(updatedFriend);
        break;
      default:
        addedMeSection.updateIfPresent(updatedFriend);
        friendsSection.updateIfPresent(updatedFriend);
        break;
    }
  }
}
