/*
 * Shows two rows from the story_settings layout, each with a green check, and makes only the row
 * matching the stored privacy value visible as checked. Tapping friends when it is not already
 * chosen stores it, tells the server with an empty list and moves the check. Tapping custom stores
 * the custom value, moves the check and opens the custom list screen. The stored value, not any
 * field here, decides both the checks and whether a tap sends anything.
 */
package com.facebook.flash.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.inject.InjectionRegistry;

import java.util.Collections;

/**
 * Who sees the user's story: all friends, or all but those picked in
 * {@link CustomStorySettingsActivity}. The StoryItemView of an empty story opens it.
 */
public class StorySettingsActivity extends AppCompatActivity {
  /** AppSettings' privacy values. */
  static final int PRIVACY_FRIENDS = 0;
  /**
   * Any stored value other than this one is shown as friends, both here and in the settings hub.
   */
  static final int PRIVACY_CUSTOM = 3;

  AppSettings appSettings;
  OmnistoreClient omnistoreClient;

  private ImageView friendsCheck;
  private ImageView customCheck;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.story_settings_activity);
    // Comes before showChoice, which reads appSettings.
    InjectionRegistry.inject(StorySettingsActivity.class, this);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.story_settings_title);
    actionBar.setDisplayHomeAsUpEnabled(true);

    View friendsRow = findViewById(R.id.row_1);
    View customRow = findViewById(R.id.row_2);
    friendsCheck = setUpRow(friendsRow, R.string.story_privacy_friends_title,
        R.string.story_privacy_friends_subtitle);
    customCheck = setUpRow(customRow, R.string.story_privacy_custom_title,
        R.string.story_privacy_custom_subtitle);
    // Sets the starting check from the stored value.
    showChoice(appSettings.getPrivacySetting());

    friendsRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Choosing friends again sends nothing; otherwise the server and the setting both change.
        if (appSettings.getPrivacySetting() != PRIVACY_FRIENDS) {
          appSettings.setPrivacySetting(PRIVACY_FRIENDS);
          // For friends-only, the server receives the string FRIENDS, an empty list and false.
          omnistoreClient.setStoryPrivacy("FRIENDS", Collections.<String>emptyList(), false);
          showChoice(PRIVACY_FRIENDS);
        }
      }
    });
    customRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The custom list itself is picked, and sent, by CustomStorySettingsActivity.
        appSettings.setPrivacySetting(PRIVACY_CUSTOM);
        // The check moves before the custom screen opens, so custom stays chosen even if no one is
        // picked there.
        showChoice(PRIVACY_CUSTOM);
        startActivity(new Intent(StorySettingsActivity.this, CustomStorySettingsActivity.class));
      }
    });
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  /**
   * Static because it touches only the given row. It returns the check image so that showChoice
   * can show or hide it.
   */
  private static ImageView setUpRow(View row, int titleRes, int subtitleRes) {
    ((TextView) row.findViewById(R.id.title)).setText(titleRes);
    ((TextView) row.findViewById(R.id.subtitle)).setText(subtitleRes);
    ImageView check = (ImageView) row.findViewById(R.id.option_button);
    check.setBackgroundResource(R.drawable.ic_greencheck_24);
    return check;
  }

  /** Only the chosen row shows its check. */
  private void showChoice(int privacy) {
    // For example, privacy 3 hides friendsCheck and shows customCheck, and privacy 0 does the
    // reverse.
    boolean custom = privacy == PRIVACY_CUSTOM;
    friendsCheck.setVisibility(custom ? View.GONE : View.VISIBLE);
    customCheck.setVisibility(custom ? View.VISIBLE : View.GONE);
  }

  /** Called by StorySettingsActivityInjector. */
  static void inject(StorySettingsActivity activity, AppSettings appSettings,
      OmnistoreClient omnistoreClient) {
    activity.appSettings = appSettings;
    activity.omnistoreClient = omnistoreClient;
  }
}
