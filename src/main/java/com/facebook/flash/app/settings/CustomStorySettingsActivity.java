/*
 * Lets the user pick the contacts in a custom story audience. Contacts load from the FeedStore
 * first; ContactsLoadedCallback then fetches "story_blocked_users" and passes both to
 * StoryBlockedListCallback. Taps flip an item's blocked flag, its row's look and its membership in
 * selectedContacts, and set changed. When the activity is destroyed, and only if something was
 * tapped, the ids in selectedContacts are sent to the Omnistore client as the "CUSTOM" story
 * privacy.
 */
package com.facebook.flash.app.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.network.StoryBlockedListResponse;
import com.facebook.flash.app.view.list.rows.BlockedUserRow;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CustomStorySettingsActivity
  extends android.support.v7.app.AppCompatActivity
  implements BlockToggleListener
{
  /**
   * A set, so adding a contact that is already selected leaves a single entry; how Contact defines
   * equality decides what counts as the same contact.
   */
  final Set<Contact> selectedContacts = new HashSet<Contact>();
  BlockableUserAdapter contactAdapter;
  private FeedStore contactStore;
  /**
   * Only taps set this. Opening and leaving without a tap sends nothing in onDestroy.
   */
  boolean changed = false;
  AppLifecycle loader;
  NetworkExecutor networkExecutor;
  private OmnistoreClient omnistoreClient;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.custom_story_settings_activity);
    InjectionRegistry.inject(CustomStorySettingsActivity.class, this);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.custom_story_setting_title);
    actionBar.setDisplayHomeAsUpEnabled(true);
    setupRecyclerView();
  }
  
  private void setupRecyclerView()
  {
    RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    // The activity receives the adapter's row taps through onItemClick.
    contactAdapter.setBlockToggleListener(this);
    recyclerView.setAdapter(contactAdapter);
    recyclerView.setHasFixedSize(true);
    // Contacts load first. ContactsLoadedCallback then fetches the story blocked list.
    contactStore.loadContacts(new ContactsLoadedCallback(this));
  }
  
  @Override
  public final void onItemClick(ContactItem item, View view)
  {
    // Set on every tap, even one that undoes an earlier tap: tapping a contact twice leaves it
    // unselected, yet the full list is still sent on destroy.
    changed = true;
    // Assumes the tapped view is a BlockedUserRow; any other view type throws ClassCastException.
    BlockedUserRow row = (BlockedUserRow)view;
    if (item.isBlocked())
    {
      item.setBlocked(false);
      row.setBlocked(false);
      selectedContacts.remove(item.getContact());
      return;
    }
    item.setBlocked(true);
    row.setBlocked(true);
    selectedContacts.add(item.getContact());
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (changed)
    {
      ArrayList<String> contactIds = new ArrayList<String>();
      Iterator<Contact> iterator = selectedContacts.iterator();
      while (iterator.hasNext()) {
        contactIds.add(iterator.next().id());
      }
      // The ids come out in HashSet order, not tap order, and an empty selection sends an empty
      // list.
      omnistoreClient.setStoryPrivacy("CUSTOM", contactIds, true);
    }
  }
  
  /**
   * The server's list arrived: the selection is rebuilt from it, as StoryBlockedListCallback adds
   * the contacts it names.
   */
  static void onBlockedListReceived(CustomStorySettingsActivity activity)
  {
    activity.selectedContacts.clear();
  }
  
  final AlertDialog showFetchFailureDialog()
  {
    // Not cancelable, so only the OK button, which has no listener of its own, dismisses it.
    return new AlertDialog.Builder(this).setMessage(R.string.story_settings_fetch_failure_dialog).setPositiveButton(android.R.string.ok, null).setCancelable(false).show();
  }
  
  static void inject(CustomStorySettingsActivity activity, FeedStore contactStore, BlockableUserAdapter contactAdapter, OmnistoreClient omnistoreClient, NetworkExecutor networkExecutor, AppLifecycle loader)
  {
    activity.contactStore = contactStore;
    activity.contactAdapter = contactAdapter;
    activity.omnistoreClient = omnistoreClient;
    activity.networkExecutor = networkExecutor;
    activity.loader = loader;
  }

  static final class ContactsLoadedCallback
    implements LoadCallback<Contact>
  {
    final CustomStorySettingsActivity activity;
  
    ContactsLoadedCallback(CustomStorySettingsActivity activity)
    {
      this.activity = activity;
    }
  
    @Override
    public final void onLoaded(ImmutableList<Contact> contacts)
    {
      // The blocked list is fetched only after contacts arrive, and the loaded contacts go with it
      // to StoryBlockedListCallback.
      activity.loader.execute("story_blocked_users", activity.networkExecutor.fetchAsync("story_blocked_users", ImmutableMap.of(), StoryBlockedListResponse.class), new StoryBlockedListCallback(activity, contacts));
    }
  }
}
