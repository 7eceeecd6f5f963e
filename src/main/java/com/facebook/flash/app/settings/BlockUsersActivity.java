/*
 * Shows the users the account has blocked. onCreate sets up the action bar and a RecyclerView
 * bound to the injected adapter, then starts one asynchronous "blocked_users" fetch through the
 * loader. BlockedUsersCallback turns the response's parallel id, name and username arrays into
 * BlockedUser items and hands them to the adapter in one batch. Injection has to run before the
 * adapter and loader are read, and onDestroy calls cancelAll on the loader before the activity's
 * own teardown.
 */
package com.facebook.flash.app.settings;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.network.BlockedUsersResponse;
import com.facebook.flash.app.view.list.CustomLinearLayoutManager;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public class BlockUsersActivity
  extends android.support.v7.app.AppCompatActivity
{
  /**
   * Package-private so the static BlockedUsersCallback can reach it through its activity
   * reference.
   */
  BlockedUsersAdapter adapter;
  private AppLifecycle loader;
  private NetworkExecutor networkExecutor;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.blocked_users_layout);
    // Must come before setAdapter and loader.execute, because both read fields that only this call
    // fills.
    InjectionRegistry.inject(BlockUsersActivity.class, this);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.blocked_users_title);
    actionBar.setDisplayHomeAsUpEnabled(true);
    RecyclerView recyclerView = (RecyclerView)findViewById(R.id.blocked_users_recycler_view);
    recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    // The request is keyed "blocked_users". BlockedUsersCallback adds the returned users to the
    // adapter.
    loader.execute("blocked_users", networkExecutor.fetchAsync("blocked_users", ImmutableMap.of(), BlockedUsersResponse.class), new BlockedUsersCallback(this));
  }
  
  @Override
  protected void onDestroy()
  {
    // Runs before super.onDestroy, while the activity is still intact.
    loader.cancelAll();
    super.onDestroy();
  }
  
  /**
   * Sets the three fields that onCreate reads; any of them left null fails at setAdapter or
   * loader.execute.
   */
  static void inject(BlockUsersActivity activity, NetworkExecutor networkExecutor, AppLifecycle loader, BlockedUsersAdapter adapter)
  {
    activity.networkExecutor = networkExecutor;
    activity.loader = loader;
    activity.adapter = adapter;
  }

  static final class BlockedUsersCallback
    extends ApiCallback
  {
    final BlockUsersActivity activity;
  
    BlockedUsersCallback(BlockUsersActivity activity)
    {
      this.activity = activity;
    }
  
    @Override
    public final void onSuccess(Object response)
    {
      handleResponse((BlockedUsersResponse)response);
    }
  
    // A failed fetch leaves the list as it is
    @Override
    protected final void onFailure(Throwable error) {}
  
    private void handleResponse(BlockedUsersResponse response)
    {
      // A null response or a null id array adds nothing. The id array's length drives the loop, so
      // the name and username arrays must be non-null and at least as long; for example, 3 ids
      // with only 2 names fails on the third item.
      if ((response != null) && (response.getUser_ids() != null))
      {
        ImmutableList.Builder users = ImmutableList.builder();
        int i = 0;
        int count = response.getUser_ids().length;
        while (i < count)
        {
          users.add(new BlockedUser(response.getUser_ids()[i], response.getUser_names()[i], response.getUser_usernames()[i]));
          i += 1;
        }
        // One list is built in server order and passed once; an empty id array passes an empty
        // list.
        activity.adapter.addItems(users.build());
      }
    }
  }
}
