package com.facebook.flash.app.settings;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.network.BlockedUsersResponse;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableMap;

/**
 * Lists the users this account has blocked, filled by a single fetch when the screen is created.
 */
public class BlockUsersActivity
  extends android.support.v7.app.AppCompatActivity
{
  BlockedUsersAdapter adapter;
  private AppLifecycle loader;
  private NetworkExecutor networkExecutor;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.blocked_users_layout);
    // Injection must come before the adapter is attached and the loader is used below. Otherwise
    // both fields are null.
    InjectionRegistry.inject(BlockUsersActivity.class, this);
    android.support.v7.app.ActionBar localActionBar = getSupportActionBar();
    localActionBar.setTitle(R.string.blocked_users_title);
    localActionBar.setDisplayHomeAsUpEnabled(true);
    RecyclerView localRecyclerView = (RecyclerView)findViewById(R.id.blocked_users_recycler_view);
    localRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
    localRecyclerView.setAdapter(adapter);
    // The request is keyed "blocked_users". BlockUsersActivity$1 adds the returned users to the
    // adapter.
    loader.execute("blocked_users", networkExecutor.fetchAsync("blocked_users", ImmutableMap.of(), BlockedUsersResponse.class), new BlockUsersActivity$1(this));
  }
  
  @Override
  protected void onDestroy()
  {
    // Cancels pending loader work before the activity is torn down.
    loader.cancelAll();
    super.onDestroy();
  }
  
  /**
   * Called by the injector to set the network executor, loader and adapter.
   */
  static void inject(BlockUsersActivity paramBlockUsersActivity, NetworkExecutor paramNetworkExecutor, AppLifecycle paramAppLifecycle, BlockedUsersAdapter paramBlockedUsersAdapter)
  {
    paramBlockUsersActivity.networkExecutor = paramNetworkExecutor;
    paramBlockUsersActivity.loader = paramAppLifecycle;
    paramBlockUsersActivity.adapter = paramBlockedUsersAdapter;
  }
}
