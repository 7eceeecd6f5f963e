package com.facebook.flash.app.settings;

import android.view.View;
import android.widget.ImageView;

/**
 * Selects manual friending when its row is tapped.
 */
final class FriendSettingsActivity$2
  implements View.OnClickListener
{
  final FriendSettingsActivity activity;
  final ImageView localImageView1;
  final ImageView localImageView2;
  
  FriendSettingsActivity$2(FriendSettingsActivity paramFriendSettingsActivity, ImageView paramImageView1, ImageView paramImageView2)
  {
    activity = paramFriendSettingsActivity;
    localImageView1 = paramImageView1;
    localImageView2 = paramImageView2;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Tapping the row that is already selected does nothing, so the setting is not sent again.
    if (localImageView1.getVisibility() != 0)
    {
      localImageView1.setVisibility(0);
      localImageView2.setVisibility(8);
      // Both the local preference and the omnistore setting are updated to keep them in step.
      activity.friendPreferences.setAutoFriendEnabled(false);
      activity.omnistoreClient.setAutofriending(false);
    }
  }
}
