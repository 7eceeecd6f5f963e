package com.facebook.flash.app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.client.OmnistoreClient;

/**
 * Lets the user choose between automatic and manual friending.
 */
public class FriendSettingsActivity
  extends android.support.v7.app.AppCompatActivity
{
  AppSettings friendPreferences;
  OmnistoreClient omnistoreClient;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.story_settings_activity);
    InjectionRegistry.inject(FriendSettingsActivity.class, this);
    android.support.v7.app.ActionBar localActionBar = getSupportActionBar();
    localActionBar.setTitle(R.string.friend_settings_title);
    localActionBar.setDisplayHomeAsUpEnabled(true);
    // Both rows share one layout, so title, subtitle and option button are looked up within each
    // row.
    View localView1 = findViewById(R.id.row_1);
    ((TextView)localView1.findViewById(R.id.title)).setText(R.string.auto_friend_title);
    ((TextView)localView1.findViewById(R.id.subtitle)).setText(R.string.auto_friend_subtitle);
    View localView2 = findViewById(R.id.row_2);
    ((TextView)localView2.findViewById(R.id.title)).setText(R.string.manual_friend_title);
    ((TextView)localView2.findViewById(R.id.subtitle)).setText(R.string.manual_friend_subtitle);
    ImageView localImageView1 = (ImageView)localView1.findViewById(R.id.option_button);
    ImageView localImageView2 = (ImageView)localView2.findViewById(R.id.option_button);
    localImageView1.setBackgroundResource(R.drawable.ic_greencheck_24);
    // Both rows use the same check drawable. Only its visibility marks the selected row.
    localImageView2.setBackgroundResource(R.drawable.ic_greencheck_24);
    // The two rows work as a single choice: only one shows its check mark
    boolean bool = friendPreferences.isAutoFriendEnabled();
    // Visibility 0 is VISIBLE and 8 is GONE.
    localImageView1.setVisibility(bool ? 0 : 8);
    localImageView2.setVisibility(!bool ? 0 : 8);
    // Each listener takes its own row's check first and the other row's check second.
    localView1.setOnClickListener(new AutoFriendClickListener(this, localImageView1, localImageView2));
    localView2.setOnClickListener(new ManualFriendClickListener(this, localImageView2, localImageView1));
  }
  
  static void inject(FriendSettingsActivity paramFriendSettingsActivity, AppSettings paramAppSettings, OmnistoreClient paramOmnistoreClient)
  {
    paramFriendSettingsActivity.friendPreferences = paramAppSettings;
    paramFriendSettingsActivity.omnistoreClient = paramOmnistoreClient;
  }

  /**
   * Selects automatic friending when its row is tapped.
   */
  static final class AutoFriendClickListener
    implements View.OnClickListener
  {
    final FriendSettingsActivity activity;
    final ImageView ownCheck;
    final ImageView otherCheck;
  
    AutoFriendClickListener(FriendSettingsActivity activity, ImageView ownCheck, ImageView otherCheck)
    {
      this.activity = activity;
      this.ownCheck = ownCheck;
      this.otherCheck = otherCheck;
    }
  
    @Override
    public final void onClick(View view)
    {
      // Tapping the row that is already selected does nothing, so the setting is not sent again.
      if (ownCheck.getVisibility() != View.VISIBLE)
      {
        otherCheck.setVisibility(View.GONE);
        ownCheck.setVisibility(View.VISIBLE);
        // Both the local preference and the omnistore setting are updated to keep them in step.
        activity.friendPreferences.setAutoFriendEnabled(true);
        activity.omnistoreClient.setAutofriending(true);
      }
    }
  }

  /**
   * Selects manual friending when its row is tapped.
   */
  static final class ManualFriendClickListener
    implements View.OnClickListener
  {
    final FriendSettingsActivity activity;
    final ImageView ownCheck;
    final ImageView otherCheck;
  
    ManualFriendClickListener(FriendSettingsActivity activity, ImageView ownCheck, ImageView otherCheck)
    {
      this.activity = activity;
      this.ownCheck = ownCheck;
      this.otherCheck = otherCheck;
    }
  
    @Override
    public final void onClick(View view)
    {
      // Tapping the row that is already selected does nothing, so the setting is not sent again.
      if (ownCheck.getVisibility() != View.VISIBLE)
      {
        ownCheck.setVisibility(View.VISIBLE);
        otherCheck.setVisibility(View.GONE);
        // Both the local preference and the omnistore setting are updated to keep them in step.
        activity.friendPreferences.setAutoFriendEnabled(false);
        activity.omnistoreClient.setAutofriending(false);
      }
    }
  }
}
