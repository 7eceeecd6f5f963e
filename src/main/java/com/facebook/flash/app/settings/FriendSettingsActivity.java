/*
 * Offers a single choice between automatic and manual friending as two rows with check marks. The
 * starting choice comes from AppSettings. Each row's listener acts only when its own check is
 * hidden: it swaps the two checks and writes the new choice to AppSettings and to the Omnistore
 * client. The check images' visibility is the screen's record of the current choice, so tapping
 * the row already chosen sends nothing.
 */
package com.facebook.flash.app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.client.OmnistoreClient;

public class FriendSettingsActivity
  extends android.support.v7.app.AppCompatActivity
{
  AppSettings friendPreferences;
  OmnistoreClient omnistoreClient;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.story_settings_activity);
    InjectionRegistry.inject(FriendSettingsActivity.class, this);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.friend_settings_title);
    actionBar.setDisplayHomeAsUpEnabled(true);
    // The layout's generic row_1 and row_2 are relabeled here as the auto and manual options.
    View autoFriendRow = findViewById(R.id.row_1);
    ((TextView)autoFriendRow.findViewById(R.id.title)).setText(R.string.auto_friend_title);
    ((TextView)autoFriendRow.findViewById(R.id.subtitle)).setText(R.string.auto_friend_subtitle);
    View manualFriendRow = findViewById(R.id.row_2);
    ((TextView)manualFriendRow.findViewById(R.id.title)).setText(R.string.manual_friend_title);
    ((TextView)manualFriendRow.findViewById(R.id.subtitle)).setText(R.string.manual_friend_subtitle);
    ImageView autoFriendCheck = (ImageView)autoFriendRow.findViewById(R.id.option_button);
    ImageView manualFriendCheck = (ImageView)manualFriendRow.findViewById(R.id.option_button);
    // Both rows use the same check drawable; only its visibility tells the choice apart.
    autoFriendCheck.setBackgroundResource(R.drawable.ic_greencheck_24);
    manualFriendCheck.setBackgroundResource(R.drawable.ic_greencheck_24);
    // The two rows work as a single choice: only one shows its check mark
    boolean autoFriendEnabled = friendPreferences.isAutoFriendEnabled();
    autoFriendCheck.setVisibility(autoFriendEnabled ? View.VISIBLE : View.GONE);
    manualFriendCheck.setVisibility(!autoFriendEnabled ? View.VISIBLE : View.GONE);
    // Each listener takes its own check first and the other row's check second, so the two calls
    // pass them in opposite order.
    autoFriendRow.setOnClickListener(new AutoFriendClickListener(this, autoFriendCheck, manualFriendCheck));
    manualFriendRow.setOnClickListener(new ManualFriendClickListener(this, manualFriendCheck, autoFriendCheck));
  }
  
  static void inject(FriendSettingsActivity activity, AppSettings friendPreferences, OmnistoreClient omnistoreClient)
  {
    activity.friendPreferences = friendPreferences;
    activity.omnistoreClient = omnistoreClient;
  }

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
      // If auto friending is already on, its check is visible and the tap does nothing. A tap
      // while manual is chosen hides the manual check, shows this one and sets the preference to
      // true.
      if (ownCheck.getVisibility() != View.VISIBLE)
      {
        otherCheck.setVisibility(View.GONE);
        ownCheck.setVisibility(View.VISIBLE);
        // The local setting is written before the Omnistore client is told.
        activity.friendPreferences.setAutoFriendEnabled(true);
        activity.omnistoreClient.setAutofriending(true);
      }
    }
  }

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
      // Mirror of the auto listener: acts only when manual is not already chosen, and ends with
      // the manual check shown and the preference false.
      if (ownCheck.getVisibility() != View.VISIBLE)
      {
        ownCheck.setVisibility(View.VISIBLE);
        otherCheck.setVisibility(View.GONE);
        activity.friendPreferences.setAutoFriendEnabled(false);
        activity.omnistoreClient.setAutofriending(false);
      }
    }
  }
}
