package com.facebook.flash.app.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.base.app.AppContext;
import com.facebook.common.time.Clock;
import com.facebook.flash.common.FlashCommonUtil;
import com.facebook.mobileconfig.core.MobileConfig;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

/** Class that shows update @FlashUpdateActivity at the appropriate stages. */
@Singleton
public class UpdatePromptManager {

  private static final String TAG = UpdatePromptManager.class.getSimpleName();

  /**
   * Called by the provider. The byte is never read and only selects this overload.
   */
  public UpdatePromptManager(
      UpdateChecker updateChecker,
      Clock clock,
      SharedPreferences preferences,
      MobileConfig mobileConfig,
      byte ignored) {
    this.updateChecker = updateChecker;
    this.clock = clock;
    this.preferences = preferences;
    this.mobileConfig = mobileConfig;
  }

  public UpdatePromptManager(
      UpdateChecker updateChecker,
      Clock clock,
      SharedPreferences preferences,
      MobileConfig mobileConfig) {
    this.updateChecker = updateChecker;
    this.clock = clock;
    this.preferences = preferences;
    this.mobileConfig = mobileConfig;
  }
  
  private final UpdateChecker updateChecker;
  private final Clock clock;
  private final SharedPreferences preferences;
  private final MobileConfig mobileConfig;

  /**
   * Returns true only when the update-required screen is started; starting the expiring-soon
   * screen still returns false.
   */
  public final boolean maybeShowUpdate(Context context) {
		if (FlashCommonUtil.isDisabled()) {
      return false;
    }	
		
    // Both prompts sit behind the remote config flag, so when it is off nothing is shown.
    if (mobileConfig.getBoolean(UpdateConfig.shouldUpdateParam)) {
      if (updateChecker.isUpdateRequired()) {
        startUpdateIntent(FlashUpdateActivity.createUpdateRequiredIntent(context));
        return true;
      } else if (updateChecker.isExpiringSoon() && promptIfExpiringSoon(context)) {
        startUpdateIntent(FlashUpdateActivity.createExpiringSoonIntent(context));
      }
     }

    return false;
  }

  private static void startUpdateIntent(Intent intent) {
    // NEW_TASK is needed because the activity is started from the application context rather than
    // from an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AppContext.get().startActivity(intent);
  }

  /**
   * Records a prompt if it's been at least a day since the last time we prompted the user, or if
   * the stored timestamp lies in the future.
   *
   * @return whether the user should be prompted
   */
  private boolean promptIfExpiringSoon(Context context) {
    Long defaultValue = 0L;
    // A missing key reads as 0, so the first check after install or a clear prompts.
    long lastPrompted = preferences.getLong("app_expiring_soon_prompt_timestamp", defaultValue);
    long currentTime = clock.now();
    // Example: last prompt at 1,000 ms and now at 86,401,000 ms is exactly one day, so it prompts.
    // A stored time later than now, as when the clock moves back, also prompts.
    boolean dayHasPassed = currentTime - lastPrompted >= MILLISECONDS_IN_DAY
        || currentTime < lastPrompted;
    if (dayHasPassed) {
      FlashUpdateActivity.createExpiringSoonIntent(context);
      // apply() writes to disk asynchronously, but the in-memory value changes at once, so the
      // next read sees it.
      preferences.edit().putLong("app_expiring_soon_prompt_timestamp", currentTime).apply();
      return true;
    }
    return false;
  }

  /**
   * Resets the timestamp last updated by {@link #promptIfExpiringSoon} such that the next time that
   * function is called it will prompt the user regardless of the last timestamp recorded.
   */
  public final void clearPromptTimestamp() {
    // commit() writes synchronously, so the reset is stored before this returns.
    preferences.edit().remove("app_expiring_soon_prompt_timestamp").commit();
  }

  /**
   * 86,400,000 ms.
   */
  private static final long MILLISECONDS_IN_DAY = TimeUnit.DAYS.toMillis(1);
}
