package com.facebook.flash.app.settings;

import com.facebook.flash.app.network.BlockedUsersResponse;
import com.facebook.flash.common.ApiCallback;
import com.google.common.collect.ImmutableList;

/**
 * Turns a blocked-users response into BlockedUser rows for the adapter.
 */
final class BlockUsersActivity$1
  extends ApiCallback
{
  final BlockUsersActivity activity;
  
  BlockUsersActivity$1(BlockUsersActivity paramBlockUsersActivity)
  {
    activity = paramBlockUsersActivity;
  }
  
  @Override
  public final void onSuccess(Object paramObject)
  {
    handleResponse((BlockedUsersResponse)paramObject);
  }
  
  // A failed fetch leaves the list as it is
  @Override
  protected final void onFailure(Throwable paramThrowable) {}
  
  private void handleResponse(BlockedUsersResponse paramBlockedUsersResponse)
  {
    // A null response or a null id array adds nothing.
    if ((paramBlockedUsersResponse != null) && (paramBlockedUsersResponse.getUser_ids() != null))
    {
      ImmutableList.Builder localBuilder = ImmutableList.builder();
      int i = 0;
      // Names and usernames are read at the same index as the ids. For example, 3 ids need at
      // least 3 names and 3 usernames, or the loop throws.
      int j = paramBlockedUsersResponse.getUser_ids().length;
      while (i < j)
      {
        localBuilder.add(new BlockedUser(paramBlockedUsersResponse.getUser_ids()[i], paramBlockedUsersResponse.getUser_names()[i], paramBlockedUsersResponse.getUser_usernames()[i]));
        i += 1;
      }
      activity.adapter.addItems(localBuilder.build());
    }
  }
}
