/*
 * Builds the settings list in code inside a scroll view, one inflated option_row per entry. Each
 * row's click opens a screen, a help or policy page, the bug reporter, an update check or a
 * log-out dialog. onCreate keeps the subtitle views of the name, username, friending and story
 * rows, and onResume refills them from the account manager and app settings. The update check runs
 * through appLifecycle, and onDestroy cancels all of that work. Log out runs the logout listeners
 * and restarts the launch screen in a fresh task.
 */
package com.facebook.flash.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.activity.ConfirmationCallback;
import com.facebook.flash.app.activity.ConfirmationDialog;
import com.facebook.flash.app.aldrin.PolicyLinks;
import com.facebook.flash.app.bugreporter.BugReporter;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.update.FlashUpdateActivity;
import com.facebook.flash.app.update.UpdateChecker;
import com.facebook.flash.app.update.UpdateInfo;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ApiCallback;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.AssetVersion;
import com.facebook.flash.common.SetHolder;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Lazy;
import com.facebook.mobileconfig.MobileConfigParams;
import com.facebook.mobileconfig.core.MobileConfig;

/**
 * The settings hub that the friends page opens: one row per settings screen (account, privacy,
 * friending where the config offers it, stories), the bug report, the help and policy pages, the
 * update check and log out. The account, friending and story rows show the current value.
 */
public class SettingsActivity extends AppCompatActivity {

  /**
   * Tag under which the update request is handed to appLifecycle.
   */
  private static final String UPDATE_CHECK_TAG = "update_check";

  AppLifecycle appLifecycle;
  BugReporter bugReporter;
  AppSettings appSettings;
  AppConfig appConfig;
  MobileConfig mobileConfig;
  Lazy<UpdateChecker> updateChecker;
  AccountManager accountManager;
  SetHolder setHolder;

  private LinearLayout rows;
  private TextView nameSummary;
  private TextView usernameSummary;
  /**
   * Stays null when the config leaves automatic friending off, because that row is then never
   * added; onResume checks for null before using it.
   */
  private TextView friendingSummary;
  private TextView storySummary;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills the six fields that inject below sets; accountManager and setHolder are not among
    // them, so they are fetched from SettingsModule on the next two lines.
    InjectionRegistry.inject(SettingsActivity.class, this);
    accountManager = SettingsModule.getAccountManager(InjectionRegistry.get());
    setHolder = SettingsModule.getSetHolder(InjectionRegistry.get());
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.settings);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    ScrollView scrollView = new ScrollView(this);
    scrollView.setBackgroundResource(R.color.white);
    rows = new LinearLayout(this);
    rows.setOrientation(LinearLayout.VERTICAL);
    scrollView.addView(rows);
    setContentView(scrollView);

    // Rows appear in the order of these calls, because each addRow appends to the end of rows.
    nameSummary = addScreenRow(R.string.name_title, ChangeNameActivity.class);
    usernameSummary = addScreenRow(R.string.username_title, ChangeUsernameActivity.class);
    addScreenRow(R.string.password_title, ChangePasswordActivity.class);
    addScreenRow(R.string.blocked_users_title, BlockUsersActivity.class);
    // Automatic friending is offered only where the config turns it on.
    if (mobileConfig.getBoolean(AutofriendingFlags.autofriendingEnabled)) {
      friendingSummary = addScreenRow(R.string.friend_settings_title, FriendSettingsActivity.class);
    }
    storySummary = addScreenRow(R.string.story_settings_title, StorySettingsActivity.class);
    addRow(R.string.custom_story_setting_title, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // As Story Settings' Custom row: the setting turns custom, the list is sent on close.
        appSettings.setPrivacySetting(StorySettingsActivity.PRIVACY_CUSTOM);
        startActivity(new Intent(SettingsActivity.this, CustomStorySettingsActivity.class));
      }
    });
    addScreenRow(R.string.report_story_title, ReportStoriesActivity.class);
    addRow(R.string.report_bug_title, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bugReporter.launch(SettingsActivity.this);
      }
    });
    addLinkRow(R.string.settings_help, PolicyLinks.HELP);
    addLinkRow(R.string.settings_terms, PolicyLinks.TERMS);
    addLinkRow(R.string.policy_link_aldrin, PolicyLinks.DATA_POLICY);
    TextView versionSummary = addRow(R.string.settings_check_for_updates, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkForUpdates();
      }
    });
    // The update row's subtitle holds the installed version, filled once here rather than in
    // onResume.
    versionSummary.setText(getString(R.string.settings_version, new AssetVersion(this).getVersion()));
    addRow(R.string.settings_log_out, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmLogOut();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The screens opened from here change these values; they show again on return.
    nameSummary.setText(accountManager.getName());
    usernameSummary.setText(accountManager.getUsername());
    if (friendingSummary != null) {
      friendingSummary.setText(appSettings.isAutoFriendEnabled()
          ? R.string.auto_friend_title : R.string.manual_friend_title);
    }
    // Any stored privacy value other than PRIVACY_CUSTOM is shown as friends.
    storySummary.setText(appSettings.getPrivacySetting() == StorySettingsActivity.PRIVACY_CUSTOM
        ? R.string.story_privacy_custom_title : R.string.story_privacy_friends_title);
  }

  @Override
  protected void onDestroy() {
    // Cancels work started under this lifecycle, such as an update check still in flight.
    if (appLifecycle != null) {
      appLifecycle.cancelAll();
    }
    super.onDestroy();
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  /**
   * Adds a row that starts the given activity class, and returns the row's subtitle so callers can
   * show a value in it.
   */
  private TextView addScreenRow(int title, final Class<?> screen) {
    return addRow(title, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(SettingsActivity.this, screen));
      }
    });
  }

  /**
   * Adds a row that opens the PolicyLinks page for key, passing the row's own title string along
   * to open.
   */
  private void addLinkRow(final int title, final String key) {
    addRow(title, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PolicyLinks.open(SettingsActivity.this, key, getString(title));
      }
    });
  }

  /** Adds a row with the title; returns its subtitle, empty until set. */
  private TextView addRow(int title, View.OnClickListener listener) {
    // Inflating with rows as the parent but without attaching gives the row layout params from
    // rows; addView then attaches it.
    View row = LayoutInflater.from(this).inflate(R.layout.option_row, rows, false);
    ((TextView) row.findViewById(R.id.title)).setText(title);
    // The option button is hidden, so these rows respond only to a click on the whole row.
    row.findViewById(R.id.option_button).setVisibility(View.GONE);
    row.setOnClickListener(listener);
    rows.addView(row);
    return (TextView) row.findViewById(R.id.subtitle);
  }

  /**
   * Asks the backend for a newer build. When this build must be updated or expires soon, and
   * updates are on, the update screen opens; otherwise a toast says there is nothing to do.
   */
  private void checkForUpdates() {
    // The Lazy supplies the checker here, and it is read again in the callback for
    // isUpdateRequired and isExpiringSoon.
    appLifecycle.execute(UPDATE_CHECK_TAG, updateChecker.get().checkForUpdates(),
        new ApiCallback<UpdateInfo>() {
          @Override
          public void onSuccess(UpdateInfo info) {
            boolean updatesOn =
                mobileConfig.getBoolean(MobileConfigParams.flash_app_update_config_should_update);
            // A required update wins over an expiring one. With the update config off, neither
            // screen opens and the no-newer-build toast shows, whatever the checker reports.
            if (updatesOn && updateChecker.get().isUpdateRequired()) {
              startActivity(FlashUpdateActivity.createUpdateRequiredIntent(SettingsActivity.this));
            } else if (updatesOn && updateChecker.get().isExpiringSoon()) {
              startActivity(FlashUpdateActivity.createExpiringSoonIntent(SettingsActivity.this));
            } else {
              Toast.makeText(SettingsActivity.this, R.string.update_no_newer_build,
                  Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          protected void onFailure(Throwable throwable) {
            // Any failure of the request ends in this toast, and no screen opens.
            Toast.makeText(SettingsActivity.this, R.string.update_check_failed,
                Toast.LENGTH_SHORT).show();
          }
        });
  }

  private void confirmLogOut() {
    // The dialog reuses the log-out string as both its title and its confirm button; cancel does
    // nothing.
    new ConfirmationDialog(this, R.string.settings_log_out, R.string.settings_log_out_description,
        R.string.settings_log_out, R.string.cancel, new ConfirmationCallback() {
          @Override
          public void onConfirm() {
            logOut();
          }

          @Override
          public void onCancel() {
          }
        }).show();
  }

  /** Every logout listener forgets the account; the app starts over at its launch screen. */
  void logOut() {
    // Runs the logout listeners before the restart, so the launch screen starts without the
    // account.
    setHolder.logout();
    // A launch activity set in AppConfig is used first; otherwise the package's own launcher
    // intent is used, which can be null.
    Intent launch = appConfig.getLaunchActivity() != null
        ? new Intent(this, appConfig.getLaunchActivity())
        : getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (launch != null) {
      // NEW_TASK with CLEAR_TASK drops every activity of the old task, so back cannot return to
      // the logged-in screens.
      launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(launch);
    }
    // Runs even when no launch intent was found.
    finish();
  }

  /** Called by SettingsActivityInjector. */
  static void inject(
      SettingsActivity activity,
      AppLifecycle appLifecycle,
      BugReporter bugReporter,
      AppSettings appSettings,
      AppConfig appConfig,
      MobileConfig mobileConfig,
      Lazy<UpdateChecker> updateChecker) {
    activity.appLifecycle = appLifecycle;
    activity.bugReporter = bugReporter;
    activity.appSettings = appSettings;
    activity.appConfig = appConfig;
    activity.mobileConfig = mobileConfig;
    activity.updateChecker = updateChecker;
  }
}
