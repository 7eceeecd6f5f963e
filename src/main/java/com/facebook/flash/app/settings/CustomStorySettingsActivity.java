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

/**
 * Picks the contacts for custom story privacy. The choice is sent when the screen is destroyed.
 */
public class CustomStorySettingsActivity
  extends android.support.v7.app.AppCompatActivity
  implements BlockToggleListener
{
  /**
   * A set, so toggling the same contact on twice keeps a single entry. It relies on Contact
   * equality.
   */
  final Set<Contact> selectedContacts = new HashSet<Contact>();
  BlockableUserAdapter contactAdapter;
  private FeedStore contactStore;
  /**
   * Privacy is sent on destroy only when this flag is true.
   */
  boolean changed = false;
  AppLifecycle loader;
  NetworkExecutor networkExecutor;
  private OmnistoreClient omnistoreClient;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.custom_story_settings_activity);
    InjectionRegistry.inject(CustomStorySettingsActivity.class, this);
    android.support.v7.app.ActionBar localActionBar = getSupportActionBar();
    localActionBar.setTitle(R.string.custom_story_setting_title);
    localActionBar.setDisplayHomeAsUpEnabled(true);
    setupRecyclerView();
  }
  
  private void setupRecyclerView()
  {
    RecyclerView localRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
    localRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    // The toggle listener is set before the adapter is attached, so no row can be toggled without
    // it.
    contactAdapter.setBlockToggleListener(this);
    localRecyclerView.setAdapter(contactAdapter);
    localRecyclerView.setHasFixedSize(true);
    // Contacts load first. ContactsLoadedCallback then fetches the story blocked list.
    contactStore.loadContacts(new ContactsLoadedCallback(this));
  }
  
  @Override
  public final void onItemClick(ContactItem paramContactItem, View paramView)
  {
    changed = true;
    // The toggled view must be a BlockedUserRow, or this cast throws.
    BlockedUserRow localBlockedUserRow = (BlockedUserRow)paramView;
    // The item, the row and the selected set are updated together so all three stay in step.
    if (paramContactItem.isBlocked())
    {
      paramContactItem.setBlocked(false);
      localBlockedUserRow.setBlocked(false);
      selectedContacts.remove(paramContactItem.getContact());
      return;
    }
    paramContactItem.setBlocked(true);
    localBlockedUserRow.setBlocked(true);
    selectedContacts.add(paramContactItem.getContact());
  }
  
  @Override
  protected void onDestroy()
  {
    // Sends the ids of the selected contacts under "CUSTOM". An empty selection sends an empty
    // list.
    super.onDestroy();
    if (changed)
    {
      ArrayList<String> localArrayList = new ArrayList<String>();
      Iterator<Contact> localIterator = selectedContacts.iterator();
      while (localIterator.hasNext()) {
        localArrayList.add(localIterator.next().id());
      }
      omnistoreClient.setStoryPrivacy("CUSTOM", localArrayList, true);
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
    // The dialog cannot be cancelled, so only OK dismisses it. The shown dialog is returned.
    return new AlertDialog.Builder(this).setMessage(R.string.story_settings_fetch_failure_dialog).setPositiveButton(android.R.string.ok, null).setCancelable(false).show();
  }
  
  /**
   * Called by the injector to set the store, adapter, client, executor and loader.
   */
  static void inject(CustomStorySettingsActivity paramCustomStorySettingsActivity, FeedStore paramFeedStore, BlockableUserAdapter paramBlockableUserAdapter, OmnistoreClient paramOmnistoreClient, NetworkExecutor paramNetworkExecutor, AppLifecycle paramAppLifecycle)
  {
    paramCustomStorySettingsActivity.contactStore = paramFeedStore;
    paramCustomStorySettingsActivity.contactAdapter = paramBlockableUserAdapter;
    paramCustomStorySettingsActivity.omnistoreClient = paramOmnistoreClient;
    paramCustomStorySettingsActivity.networkExecutor = paramNetworkExecutor;
    paramCustomStorySettingsActivity.loader = paramAppLifecycle;
  }

  /**
   * Once contacts are loaded, this fetches the story blocked list and hands both to
   * StoryBlockedListCallback.
   */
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
      // Uses the activity's package-private loader and executor. The request key is
      // "story_blocked_users".
      activity.loader.execute("story_blocked_users", activity.networkExecutor.fetchAsync("story_blocked_users", ImmutableMap.of(), StoryBlockedListResponse.class), new StoryBlockedListCallback(activity, contacts));
    }
  }
}
