package com.facebook.flash.app.settings;

import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.network.StoryBlockedListResponse;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

/**
 * Once contacts are loaded, this fetches the story blocked list and hands both to
 * StoryBlockedListCallback.
 */
final class CustomStorySettingsActivity$1
  implements LoadCallback<Contact>
{
  final CustomStorySettingsActivity activity;
  
  CustomStorySettingsActivity$1(CustomStorySettingsActivity paramCustomStorySettingsActivity)
  {
    activity = paramCustomStorySettingsActivity;
  }
  
  @Override
  public final void onLoaded(ImmutableList<Contact> paramContacts)
  {
    // Uses the activity's package-private loader and executor. The request key is
    // "story_blocked_users".
    activity.loader.execute("story_blocked_users", activity.networkExecutor.fetchAsync("story_blocked_users", ImmutableMap.of(), StoryBlockedListResponse.class), new StoryBlockedListCallback(activity, paramContacts));
  }
}
