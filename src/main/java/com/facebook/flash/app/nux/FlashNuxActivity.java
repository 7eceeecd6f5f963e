/*
 * Shows a contact list in two sections, one fed by contacts with friendship status 2 and one by
 * status 0, under a subtitle picked from AppSettings. onCreate injects dependencies, builds both
 * sections on one shared ListConfig adapter and fills them from a one-time contact load. It then
 * registers as a FeedStore listener, so later additions, removals and updates move friends between
 * the sections. Leaving by back or by the skip item clears NuxManager's shown flag and turns the
 * nux setting off.
 */
package com.facebook.flash.app.nux;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.activity.AnalyticsActivity;
import com.facebook.flash.app.data.callback.ContactMessageListener;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.friends.AddedMeAdapter;
import com.facebook.flash.app.friends.AddedMeAdapterFactory;
import com.facebook.flash.app.friends.Friend;
import com.facebook.flash.app.friends.FriendButtonColor;
import com.facebook.flash.app.friends.FriendRankComparator;
import com.facebook.flash.app.friends.FriendsAdapter;
import com.facebook.flash.app.friends.FriendsAdapterProvider;
import com.facebook.flash.app.friends.RecencyComparator;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class FlashNuxActivity extends AnalyticsActivity implements ContactMessageListener {
  
  private RecyclerView recyclerView;
  private ListConfig adapter;
  
  private FeedStore feedStore;
  private FriendsAdapterProvider friendsAdapterProvider;
  private AddedMeAdapterFactory addedMeAdapterFactory;
  private AppSettings appSettings;
  private NuxManager nuxManager;

  /**
   * Package-private sections; the load callback and all three listener methods write to these two,
   * so both are built before the activity registers as a listener.
   */
  AddedMeAdapter addedMeSection;
  FriendsAdapter suggestedSection;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nux_activity);
    // Must come before the sections are created: it fills feedStore, both factories, appSettings
    // and nuxManager through injectFields, and they are null until then.
    InjectionRegistry.inject(FlashNuxActivity.class, this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.add_friends_title);
    setSupportActionBar(toolbar);

    recyclerView = (RecyclerView) findViewById(R.id.nux_recycler_view);
    
    adapter = new ListConfig();
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));

    // The added-me section sorts with RecencyComparator and the suggested section with
    // FriendRankComparator; both render into the same adapter.
    addedMeSection = addedMeAdapterFactory.create(null, null, new RecencyComparator(), getString(R.string.added_me_section), adapter, FriendButtonColor.GREEN, false, HowFound.NUX);
    suggestedSection = friendsAdapterProvider.create(null, null, new FriendRankComparator(), adapter, FriendButtonColor.GREEN, false, HowFound.NUX);
    
    // Splits each loaded contact by status: 2 goes to addedMeList, 0 to suggestions, and any other
    // status is dropped. Both lists are presized to the full count because either could take every
    // contact.
    feedStore.loadContacts(new LoadCallback<Contact>() {
      @Override
      public final void onLoaded(ImmutableList<Contact> contacts) {
        List<Friend> addedMeList = new ArrayList<Friend>(contacts.size());
        List<Friend> suggestions = new ArrayList<Friend>(contacts.size());
        for (int i = 0, size = contacts.size(); i < size; ++i) {
          Contact contact = contacts.get(i);
          byte friendshipStatus = contact.friendshipStatus();
          if (friendshipStatus == 2) {
            addedMeList.add(new Friend(contact));
          } else if (friendshipStatus == 0) {
            suggestions.add(new Friend(contact));
          }
        }
        addedMeSection.setItems(addedMeList);
        suggestedSection.setItems(suggestions);
      }
    });

    com.facebook.flash.app.view.list.SubtitleItem subtitle = new com.facebook.flash.app.view.list.SubtitleItem(adapter);
    boolean hasAutoFriended = appSettings.isAutoFriendingEnabled();
    int subtitleRes =
        hasAutoFriended ? R.string.friend_nux_subtitle_with_autofriending
            : R.string.friend_nux_subtitle;
    subtitle.setText(Integer.valueOf(subtitleRes));

    adapter.addSection(subtitle);
    adapter.addSection(addedMeSection);
    adapter.addSection(suggestedSection);
    // Registered last, so change events arrive only once every section exists; onDestroy's
    // removeListener undoes it.
    feedStore.addListener(this);
  }

  /**
   * Called by NuxActivityInjector; the parameter names differ from the fields, for example
   * contactStore becomes feedStore.
   */
  static void injectFields(FlashNuxActivity instance, FeedStore contactStore,
      FriendsAdapterProvider friendSuggestions, AddedMeAdapterFactory sectionFactory,
      AppSettings prefs, NuxManager nuxManager) {
    instance.feedStore = contactStore;
    instance.friendsAdapterProvider = friendSuggestions;
    instance.addedMeAdapterFactory = sectionFactory;
    instance.appSettings = prefs;
    instance.nuxManager = nuxManager;
  }

  @Override
  public final void onContactAdded(Contact contact) {
    Friend friend = new Friend(contact);
    switch (friend.friendshipStatus) {
      case 2:
        addedMeSection.add(friend);
        break;
      case 0:
        suggestedSection.add(friend);
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    markNuxDone();
    super.onBackPressed();
  }

  /**
   * Used by both back and skip: clears the flag that showIfNeeded set and turns the nux setting
   * off.
   */
  private void markNuxDone() {
    nuxManager.clearShown();
    appSettings.setNuxEnabled(false);
  }

  @Override
  public final void onContactRemoved(Contact contact) {
    Friend friend = new Friend(contact);
    addedMeSection.remove(friend);
    suggestedSection.remove(friend);
  }

  @Override
  public final void onContactUpdated(Contact contact) {
    Friend friend = new Friend(contact);
    switch (friend.friendshipStatus) {
      case 2:
        addedMeSection.addOrUpdate(friend);
        suggestedSection.updateIfPresent(friend);
        break;
      case 0:
        addedMeSection.updateIfPresent(friend);
        suggestedSection.addOrUpdate(friend);
        break;
      case 5:
        addedMeSection.remove(friend);
        suggestedSection.remove(friend);
        break;
      default:
        addedMeSection.updateIfPresent(friend);
        suggestedSection.updateIfPresent(friend);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    recyclerView = null;
    adapter = null;
    // Stops FeedStore from calling into this destroyed activity.
    feedStore.removeListener(this);
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.nux_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Skip ends the flow the same way back does; returning true consumes the selection.
    if (item.getItemId() == R.id.action_skip) {
      markNuxDone();
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
