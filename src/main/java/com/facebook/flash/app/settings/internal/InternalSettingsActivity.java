/*
 * Builds a developer-facing settings screen whose rows trigger debug actions on injected app
 * services. onCreate injects the dependencies, creates an empty root screen and hands it to
 * populatePreferences, which adds titled categories in a fixed order, fills each with click-driven
 * rows, and finally appends rows inflated from an XML resource. Most clicks call one injected
 * service (caches, network state, update checker, omnistore, logout) or start another internal
 * activity. Toggle rows flip a flag, re-read it and toast the result, keeping their last Toast in
 * the listener so the next click can cancel it. Injection has to finish before
 * populatePreferences, because building rows already reads some services.
 */
package com.facebook.flash.app.settings.internal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.common.util.StringUtil;
import com.facebook.flash.app.bugreporter.BugReporter;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.debug.DebugLogActivity;
import com.facebook.flash.app.mobileconfig.MobileConfigManager;
import com.facebook.flash.app.model.metadata.AssetManifest;
import com.facebook.flash.app.profilepic.ProfilePicUrlCache;
import com.facebook.flash.app.update.UpdateChecker;
import com.facebook.flash.app.update.UpdatePromptManager;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.AssetVersion;
import com.facebook.flash.common.ClientInfo;
import com.facebook.flash.common.DebugToastSettings;
import com.facebook.flash.common.SetHolder;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.service.network.AssetsDownloader;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.inject.Providers;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Lazy;
import com.facebook.liblite.network.stats.NetworkStatistics;

/**
 * Adds clipboard copying from ClipboardSettingsActivity to the internal settings rows; every
 * dependency arrives through injectMembers.
 */
public class InternalSettingsActivity extends ClipboardSettingsActivity {
  /**
   * Held directly rather than behind Lazy, so it is null until injectMembers runs; only the debug
   * overlay toggle reads it.
   */
  AppSettings debugSettings;
  /**
   * Each Lazy field starts from Providers.getNullProvider() and is replaced by injectMembers; the
   * service is reached through get() only where a row is built or clicked.
   */
  Lazy<AssetsDownloader> assetsDownloader = Providers.getNullProvider();
  Lazy<NetworkStatistics> networkStats = Providers.getNullProvider();
  private Lazy<BugReporter> bugReporter = Providers.getNullProvider();
  private Lazy<AccountManager> userInfo = Providers.getNullProvider();
  /**
   * Used only by the test mask row inflated from XML, which opens a name picker.
   */
  Lazy<MaskDownloader> testMask = Providers.getNullProvider();
  Lazy<UpdateChecker> updateManager = Providers.getNullProvider();
  Lazy<UpdatePromptManager> updateDataStore = Providers.getNullProvider();
  Lazy<MediaCache> mediaCache = Providers.getNullProvider();
  /**
   * Despite its type name, this is the object the Logout row calls logout() on.
   */
  Lazy<SetHolder> authManager = Providers.getNullProvider();
  Lazy<ProfilePicUrlCache> profilePicCache = Providers.getNullProvider();
  Lazy<MobileConfigManager> mobileConfig = Providers.getNullProvider();
  Lazy<DownloaderConfig> experimentalDownloader = Providers.getNullProvider();
  Lazy<OmnistoreClient> omnistore = Providers.getNullProvider();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The base class must be created before the preference manager below is usable.
    super.onCreate(savedInstanceState);
    // Must come before populatePreferences, which calls userInfo.get() while building the first
    // category.
    InjectionRegistry.inject(InternalSettingsActivity.class, this);

    // The root screen is installed before population so that addPreferencesFromResource later
    // inflates into this same screen, after the programmatic categories.
    PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);
    setPreferenceScreen(rootScreen);
    populatePreferences(rootScreen);
  }

  @Override
  final String getScreenTitle() {
    return getString(R.string.internal_settings);
  }

  /**
   * Categories appear in the order they are added here; each is attached to the root before its
   * rows are added so the rows join the screen's preference manager.
   */
  private void populatePreferences(PreferenceScreen rootScreen) {
    PreferenceCategory userSettingsCategory = new PreferenceCategory(this);
    // Builds a suffix such as " (non-fb,employee)" for a user with an empty or null Facebook id
    // who is an employee, or " (fb)" for a non-employee with an id.
    StringBuilder title = new StringBuilder(" (");
    // isNullOrEmpty treats both null and "" as no Facebook account.
    title.append(StringUtil.isNullOrEmpty(userInfo.get().getFacebookId()) ? "non-fb" : "fb");
    if (userInfo.get().isEmployee()) {
      title.append(",employee");
    }
    title.append(")");
    String userTitle = getString(R.string.user);
    // The localized user label and the account suffix form a single category title.
    userSettingsCategory.setTitle(userTitle + title.toString());
    rootScreen.addPreference(userSettingsCategory);
    addUserIdPreference(userSettingsCategory);
    addDeviceIdPreference(userSettingsCategory);

    // Subsystems
    PreferenceCategory subsystemCategory = new PreferenceCategory(this);
    subsystemCategory.setTitle(R.string.subsystems);
    rootScreen.addPreference(subsystemCategory);
    addSandboxPreference(subsystemCategory);

    addMobileConfigPreference(subsystemCategory);

    // Statistics
    PreferenceCategory statisticsCategory = new PreferenceCategory(this);
    statisticsCategory.setTitle(R.string.statistics);
    rootScreen.addPreference(statisticsCategory);
    addNetworkStatsPreference(statisticsCategory);

    // Omnistore
    PreferenceCategory omnistoreCategory = new PreferenceCategory(this);
    omnistoreCategory.setTitle(R.string.omnistore);
    rootScreen.addPreference(omnistoreCategory);
    addOmnistorePreference(omnistoreCategory);

    // Upload Download
    PreferenceCategory uploadDownloadCategory = new PreferenceCategory(this);
    uploadDownloadCategory.setTitle(R.string.upload_download);
    rootScreen.addPreference(uploadDownloadCategory);
    addTestUploadPreference(uploadDownloadCategory);
    addNetworkTypePreference(uploadDownloadCategory);

    // Media Cache
    PreferenceCategory mediaCacheCategory = new PreferenceCategory(this);
    mediaCacheCategory.setTitle(R.string.media_cache);
    rootScreen.addPreference(mediaCacheCategory);
    addMediaCachePreference(mediaCacheCategory);
    addClearMediaCachePreference(mediaCacheCategory);
    addExternalStoragePreference(mediaCacheCategory);
    addClearProfilePicPreference(mediaCacheCategory);

    // Update
    PreferenceCategory updateCategory = new PreferenceCategory(this);
    updateCategory.setTitle(R.string.update);
    rootScreen.addPreference(updateCategory);
    addUpdateBuildPreference(updateCategory);
    addUpdateClearPreference(updateCategory);

    // Push Notification
    PreferenceCategory pushNotificationCategory = new PreferenceCategory(this);
    pushNotificationCategory.setTitle(R.string.push_notification);
    rootScreen.addPreference(pushNotificationCategory);
    addPushNotificationPreference(pushNotificationCategory);

    // Debug
    PreferenceCategory debugCategory = new PreferenceCategory(this);
    // From this category on, titles are literal strings rather than resources, so they are not
    // localized.
    debugCategory.setTitle("Debug");
    rootScreen.addPreference(debugCategory);
    addDebugToastPreference(debugCategory);
    addDebugOverlayPreference(debugCategory);
    addDebugLogsPreference(debugCategory);
    addExperimentalDownloaderPreference(debugCategory);

    // Logout
    PreferenceCategory logoutCategory = new PreferenceCategory(this);
    logoutCategory.setTitle("Logout");
    rootScreen.addPreference(logoutCategory);
    addLogoutPreference(logoutCategory);

    // Pymk
    PreferenceCategory pymkCategory = new PreferenceCategory(this);
    pymkCategory.setTitle("Pymk");
    rootScreen.addPreference(pymkCategory);
    addPymkPreference(pymkCategory);

    // Runs last, so the XML rows follow every programmatic category.
    bindResourcePreferences();
  }

  private void addUserIdPreference(PreferenceGroup parent) {
    Preference userIdPreference = new Preference(this);
    // Read once when the screen is built; a later login or logout is not reflected until the
    // activity is recreated.
    final String userId = userInfo.get().getUserId();
    userIdPreference.setTitle(R.string.user_id);
    // A null id shows the logged-out text as the summary instead of an empty row.
    userIdPreference.setSummary(userId == null ? getString(R.string.user_logged_out) : userId);
    userIdPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Copies the id captured at build time; for a logged-out user this passes null.
        InternalSettingsActivity.this.copyToClipboard(InternalSettingsActivity.this, userId);
        return true;
      }
    });
    parent.addPreference(userIdPreference);
  }

  private void addDeviceIdPreference(PreferenceGroup parent) {
    // Read once at build time; the same value is shown and copied.
    final String deviceId = ClientInfo.getClientId();
    Preference deviceIdPreference = new Preference(this);
    deviceIdPreference.setTitle(R.string.device_id);
    deviceIdPreference.setSummary(deviceId);
    deviceIdPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        InternalSettingsActivity.this.copyToClipboard(InternalSettingsActivity.this, deviceId);
        return true;
      }
    });
    parent.addPreference(deviceIdPreference);
  }

  private void addSandboxPreference(PreferenceGroup parent) {
    Preference sandboxSettingsPreference = new Preference(this);
    sandboxSettingsPreference.setTitle(R.string.sandbox);
    sandboxSettingsPreference.setSummary(R.string.sandbox_summary);
    sandboxSettingsPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Opens the sandbox settings as a separate activity on top of this one.
        InternalSettingsActivity.this.startActivity(
            new Intent(InternalSettingsActivity.this, InternalSandboxSettingsActivity.class));
        return true;
      }
    });
    parent.addPreference(sandboxSettingsPreference);
  }

  private void addMobileConfigPreference(PreferenceGroup parent) {
    Preference fetchMobileConfigPreference = new Preference(this);
    fetchMobileConfigPreference.setTitle("Mobile Config");
    fetchMobileConfigPreference.setSummary("Force fetch Mobile Config");
    fetchMobileConfigPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Forces a fetch through the MobileConfigManager, with no toast or other feedback on this
        // screen.
        mobileConfig.get().forceFetch();
        return true;
      }
    });
    parent.addPreference(fetchMobileConfigPreference);
  }

  private void bindResourcePreferences() {
    // Inflates the XML rows into the current root screen and appends them after the existing
    // categories.
    addPreferencesFromResource(R.xml.internal_settings);
    // Each key looked up here must exist in the XML resource, otherwise findPreference returns
    // null and the chained call throws a NullPointerException.
    findPreference("pref_key_download_assets")
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            // The cached manifest is cleared before the fetch, so the fetch cannot be answered
            // from what this call removes.
            AssetManifest.clearServerCache();
            assetsDownloader.get().fetchManifest(true);
            return true;
          }
        });
    findPreference("pref_key_download_test_mask")
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            testMask.get().showNamePicker(InternalSettingsActivity.this);
            return true;
          }
        });
    // Clicking this row throws an unchecked exception out of the click handler on the main thread,
    // which crashes the app on purpose.
    findPreference("pref_key_force_a_crash")
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

          @Override
          public boolean onPreferenceClick(Preference preference) {
            throw new RuntimeException("Developer simulating a crash");
          }
        });
  }

  private void addOmnistorePreference(PreferenceGroup parent) {
    Preference omnistorePreference = new Preference(this);
    omnistorePreference.setTitle(R.string.omnistore);
    omnistorePreference.setSummary(R.string.omnistore_summary);
    omnistorePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Omnistore actions live in their own activity; this row only navigates there.
        InternalSettingsActivity.this.startActivity(
            new Intent(InternalSettingsActivity.this, InternalOmnistoreActionsActivity.class));
        return true;
      }
    });
    parent.addPreference(omnistorePreference);
  }

  private void addNetworkStatsPreference(PreferenceGroup parent) {
    Preference statsPreference = new Preference(this);
    statsPreference.setTitle(R.string.network_statistics);
    statsPreference.setSummary(R.string.network_statistics_summary);
    statsPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // The statistics' toString() is parsed as HTML, so markup in it is rendered; the dialog
        // has no buttons and closes with back or an outside touch.
        new AlertDialog.Builder(InternalSettingsActivity.this)
            .setTitle(R.string.network_statistics)
            .setMessage(Html.fromHtml(networkStats.get().toString()))
            .show();
        return true;
      }
    });
    parent.addPreference(statsPreference);
  }

  private void addTestUploadPreference(PreferenceGroup parent) {
    Preference testUploadPreference = new Preference(this);
    testUploadPreference.setTitle(R.string.test_upload_download);
    testUploadPreference.setSummary(R.string.test_upload_download_summary);
    testUploadPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        InternalSettingsActivity.this.startActivity(
            new Intent(InternalSettingsActivity.this, TestUploadDownloadActivity.class));
        return true;
      }
    });
    parent.addPreference(testUploadPreference);
  }

  private void addNetworkTypePreference(PreferenceGroup parent) {
    // Values and labels pair by index: value 2 shows as "WIFI", value 4 as "ROAMING".
    final int[] networkTypeValues = { 0, 1, 2, 3, 4 };
    final String[] networkTypeLabels =
        { "DISABLED", "NONE", "WIFI", "CELLULAR", "ROAMING" };
    Preference networkTypePreference = new Preference(this);
    networkTypePreference.setTitle(R.string.force_network_type);
    networkTypePreference.setSummary(R.string.force_network_type_summary);
    networkTypePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      // Kept per listener, so it survives between clicks and lets each click cancel the previous
      // toast.
      private Toast networkToast;

      @Override
      public boolean onPreferenceClick(Preference preference) {
        int currentValue = NetworkState.getForceNetworkType();
        // Cycles to the next value: current 2 gives index 2, next index 3, value 3; current 4
        // gives (4 + 1) % 5 = 0, wrapping to 0. A current value not in the list gives index -1, so
        // the next index is 0.
        int nextIndex = (indexOfNetworkType(currentValue) + 1) % networkTypeValues.length;
        NetworkState.setForceNetworkType(networkTypeValues[nextIndex]);
        // Cancelling first keeps rapid clicks from queuing stale toasts behind the new one.
        if (networkToast != null) {
          networkToast.cancel();
        }
        // Toast latest values of network type for debugging:
        String latestNetworkTypeValue = StringUtil.format("Network State: %s",
            networkTypeLabels[indexOfNetworkType(NetworkState.getForceNetworkType())]);
        // The label is looked up from the value NetworkState reports after the set, not from the
        // value just written.
        networkToast = Toast.makeText(InternalSettingsActivity.this, latestNetworkTypeValue,
            Toast.LENGTH_SHORT);
        networkToast.show();
        return true;
      }

      // Linear search; when the loop finishes without a match, i equals the array length and -1 is
      // returned.
      private int indexOfNetworkType(int type) {
        int i = 0;
        for (i = 0; i < networkTypeValues.length; i++) {
          if (networkTypeValues[i] == type) {
            break;
          }
        }
        return i >= networkTypeValues.length ? -1 : i;
      }
    });
    parent.addPreference(networkTypePreference);
  }

  private void addMediaCachePreference(PreferenceGroup parent) {
    Preference mediaCachePreference = new Preference(this);
    mediaCachePreference.setTitle(R.string.toggle_media_cache);
    mediaCachePreference.setSummary(R.string.toggle_media_cache_summary);
    mediaCachePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      // Shared by all clicks of this row so a repeated toggle replaces the previous toast.
      private Toast mediaCacheToast;

      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Flips the cache's enabled flag from its current value; each click reverses the previous
        // one.
        mediaCache.get().setEnabled(!mediaCache.get().isEnabled());
        if (mediaCacheToast != null) {
          mediaCacheToast.cancel();
        }
        // The message comes from the state re-read after the toggle, so it shows what the cache
        // reports rather than the intended value.
        mediaCacheToast = Toast.makeText(InternalSettingsActivity.this,
            mediaCache.get().isEnabled() ? R.string.media_cache_enabled :
                R.string.media_cache_disabled,
            Toast.LENGTH_SHORT);
        mediaCacheToast.show();
        return true;
      }
    });
    parent.addPreference(mediaCachePreference);
  }

  private void addClearMediaCachePreference(PreferenceGroup parent) {
    Preference clearMediaCachePreference = new Preference(this);
    clearMediaCachePreference.setTitle(R.string.clear_media_cache);
    clearMediaCachePreference.setSummary(R.string.clear_media_cache_summary);
    clearMediaCachePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        mediaCache.get().clear();
        return true;
      }
    });
    parent.addPreference(clearMediaCachePreference);
  }

  private void addExternalStoragePreference(PreferenceGroup parent) {
    Preference externalStoragePreference = new Preference(this);
    externalStoragePreference.setTitle(R.string.use_external_storage_media_cache);
    externalStoragePreference.setSummary(R.string.use_external_storage_media_cache_summary);
    externalStoragePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      private Toast externalStorageToast;

      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Toggles whether external storage is allowed; whether it is actually used is a separate
        // state read below.
        mediaCache.get().setUseExternalStorage(!mediaCache.get().isExternalStorageAllowed());
        if (externalStorageToast != null) {
          externalStorageToast.cancel();
        }
        int toastMessage;
        // Three outcomes: allowed and in use gives the "on" text, allowed but not in use gives
        // "unavailable", not allowed gives "off".
        if (mediaCache.get().isExternalStorageAllowed()) {
          toastMessage = mediaCache.get().isUsingExternalStorage()
              ? R.string.use_external_storage_media_cache_on
              : R.string.use_external_storage_media_cache_unavailable;
        } else {
          toastMessage = R.string.use_external_storage_media_cache_off;
        }
        externalStorageToast = Toast.makeText(InternalSettingsActivity.this, toastMessage,
            Toast.LENGTH_SHORT);
        externalStorageToast.show();
        return true;
      }
    });
    parent.addPreference(externalStoragePreference);
  }

  private void addUpdateBuildPreference(PreferenceGroup parent) {
    // The version code and name read from this object fill the row's summary once, at build time.
    AssetVersion assetVersion = new AssetVersion(this, (byte) 0);
    int version = assetVersion.getVersionCode();
    String versionName = assetVersion.getVersionName();
    Preference latestBuildPreference = new Preference(this);
    latestBuildPreference.setTitle(R.string.update_download_latest_internal_build);
    // The format resource receives the version name and then the numeric code, in that order.
    latestBuildPreference.setSummary(
        getString(R.string.update_download_latest_internal_build_summary, versionName, version));
    latestBuildPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // The download call's boolean result is returned as the click-handled flag.
        return updateManager.get().downloadLatestBuild(InternalSettingsActivity.this);
      }
    });

    parent.addPreference(latestBuildPreference);
  }

  private void addUpdateClearPreference(PreferenceGroup parent) {
    Preference updateClearPreference = new Preference(this);
    updateClearPreference.setTitle(R.string.update_clear_data);
    updateClearPreference.setSummary(R.string.update_clear_data_summary);
    updateClearPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Clears the update prompt timestamp first, then the update checker's stored data, both in
        // the same click.
        updateDataStore.get().clearPromptTimestamp();
        updateManager.get().clearData();
        return true;
      }
    });
    parent.addPreference(updateClearPreference);
  }

  private void addPushNotificationPreference(PreferenceGroup parent) {
    Preference pushNotificationDetailsPreference = new Preference(this);
    pushNotificationDetailsPreference.setTitle(R.string.push_notification_details);
    pushNotificationDetailsPreference.setSummary(R.string.push_notification_details_summary);
    pushNotificationDetailsPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        InternalSettingsActivity.this
            .startActivity(new Intent(InternalSettingsActivity.this,
                InternalPushNotificationDetailsActivity.class));
        return true;
      }
    });
    parent.addPreference(pushNotificationDetailsPreference);
  }

  private void addDebugToastPreference(PreferenceGroup parent) {
    Preference debugToastPreference = new Preference(this);
    debugToastPreference.setTitle(R.string.toggle_debug_toast);
    debugToastPreference.setSummary(R.string.toggle_debug_toast_summary);
    // The anonymous subclass supplies how the flag is read and written; the two string ids passed
    // in are the on and off messages.
    debugToastPreference.setOnPreferenceClickListener(new ToggleClickListener(this,
        R.string.debug_toast_on, R.string.debug_toast_off) {
      @Override
      protected boolean isChecked() {
        // The flag lives in static DebugToastSettings, so no injected service is needed here.
        return DebugToastSettings.isDebugToastEnabled();
      }

      @Override
      protected void setChecked(boolean newValue) {
        DebugToastSettings.setDebugToastEnabled(newValue);
      }
    });
    parent.addPreference(debugToastPreference);
  }

  private void addDebugOverlayPreference(PreferenceGroup parent) {
    Preference debugOverlayPreference = new Preference(this);
    debugOverlayPreference.setTitle(R.string.toggle_debug_overlay);
    debugOverlayPreference.setSummary(R.string.toggle_debug_overlay_summary);
    debugOverlayPreference.setOnPreferenceClickListener(new ToggleClickListener(this,
        R.string.debug_overlay_on, R.string.debug_overlay_off) {
      @Override
      protected boolean isChecked() {
        // Reads through the directly injected debugSettings rather than a Lazy, so it needs
        // injectMembers to have run.
        return debugSettings.isDebugOverlayEnabled();
      }

      @Override
      protected void setChecked(boolean newValue) {
        debugSettings.setDebugOverlayEnabled(newValue);
      }
    });
    parent.addPreference(debugOverlayPreference);
  }

  private void addDebugLogsPreference(PreferenceGroup parent) {
    Preference debugLogsPreference = new Preference(this);
    debugLogsPreference.setTitle(R.string.show_debug_logs);
    debugLogsPreference.setSummary(R.string.show_debug_logs_summary);
    debugLogsPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Opens the debug log viewer as its own activity.
        startActivity(new Intent(InternalSettingsActivity.this, DebugLogActivity.class));
        return true;
      }
    });
    parent.addPreference(debugLogsPreference);
  }

  private void addLogoutPreference(PreferenceGroup parent) {
    Preference logoutPreference = new Preference(this);
    logoutPreference.setTitle("Logout");
    logoutPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Logs out right away, with no confirmation dialog.
        authManager.get().logout();
        return true;
      }
    });
    parent.addPreference(logoutPreference);
  }

  private void addPymkPreference(PreferenceGroup parent) {
    Preference omnistorePymkPreference = new Preference(this);
    omnistorePymkPreference.setTitle("Refresh Pymk");
    omnistorePymkPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Despite the Pymk title, this triggers a general omnistore sync.
        omnistore.get().triggerSync();
        return true;
      }
    });
    parent.addPreference(omnistorePymkPreference);
  }

  private void addClearProfilePicPreference(PreferenceGroup parent) {
    Preference clearProfilePicPreference = new Preference(this);
    clearProfilePicPreference.setTitle("Clear Profile Picture Cache");
    clearProfilePicPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Only the cached profile picture URLs are cleared, not the media cache.
        profilePicCache.get().clearCachedUrls();
        return true;
      }
    });
    parent.addPreference(clearProfilePicPreference);
  }

  private void addExperimentalDownloaderPreference(PreferenceGroup parent) {
    Preference experimentalPreference = new Preference(this);
    experimentalPreference.setTitle(R.string.use_experimental_downloader);
    experimentalPreference.setSummary(R.string.use_experimental_downloader_summary);
    experimentalPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
      private Toast experimentalToast;

      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Toggles first, then the toast below re-reads the enabled state, so it shows the value
        // the config reports after the change.
        experimentalDownloader.get().toggleExperimentalDownloader();
        if (experimentalToast != null) {
        experimentalToast.cancel();
      }
      // Replaces the previous toast held by this listener so only the latest state is on screen.
      experimentalToast = Toast.makeText(
          InternalSettingsActivity.this,
            experimentalDownloader.get().isExperimentalDownloaderEnabled()
            ? R.string.use_experimental_downloader_on
            : R.string.use_experimental_downloader_off,
          Toast.LENGTH_SHORT);
      experimentalToast.show();
      return true;
        }
      });
    parent.addPreference(experimentalPreference);
  }

  // Assigns all injected dependencies of the activity.
  static void injectMembers(InternalSettingsActivity activity, Lazy assetsDownloader,
      Lazy networkStats, Lazy bugReporter, Lazy userInfo, Lazy testMask, Lazy updateManager,
      Lazy updateDataStore, Lazy mediaCache, Lazy authManager, Lazy profilePicCache,
      Lazy mobileConfig, Lazy experimentalDownloader, Lazy omnistore, AppSettings debugSettings) {
    activity.assetsDownloader = assetsDownloader;
    activity.networkStats = networkStats;
    activity.bugReporter = bugReporter;
    activity.userInfo = userInfo;
    activity.testMask = testMask;
    activity.updateManager = updateManager;
    activity.updateDataStore = updateDataStore;
    activity.mediaCache = mediaCache;
    activity.authManager = authManager;
    activity.profilePicCache = profilePicCache;
    activity.mobileConfig = mobileConfig;
    activity.experimentalDownloader = experimentalDownloader;
    activity.omnistore = omnistore;
    // The raw Lazy parameters are assigned unchecked to the typed fields; only debugSettings is
    // passed as a resolved object rather than a Lazy.
    activity.debugSettings = debugSettings;
  }
}
