/*
 * Starts the native analytics layer once per instance and keeps recorded events moving out. The
 * constructor builds the init parameters and passes a callback that reports version, session and
 * account properties. A failed init is treated as fatal. On success the constructor schedules a
 * recurring flush-and-upload, then calls resumeUploading on the cache directory. The native object
 * is exposed to the rest of the app through XAnalyticsHolder.
 */
package com.facebook.flash.app.xanalytics;

import android.content.Context;

import com.facebook.R;
import com.facebook.flash.analytics.DeviceIdStore;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AssetVersion;
import com.facebook.tigon.oktigon.OkTigonServiceHolder;
import com.facebook.xanalytics.XAnalyticsHolder;
import com.facebook.xanalytics.XAnalyticsNative;
import com.facebook.xanalytics.XAnalyticsParamsBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AnalyticsManager implements XAnalyticsHolder {

  private static final String TAG = AnalyticsManager.class.toString();
  /**
   * This one scheduler thread per instance runs the periodic flush, while the native layer is
   * given its own one-thread pool in the init parameters.
   */
  private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
  private Future pendingFlush = null;
  final XAnalyticsNative nativeAnalytics = new XAnalyticsNative();
  private final String cacheDir;

  public AnalyticsManager(Context context,
      final AccountManager accountManager,
      final AssetVersion assetVersion,
      OkTigonServiceHolder tigonService,
      AppConfig analyticsConfig) {
    String APP_KEY = context.getResources().getString(R.string.app_id);
    String APP_TOKEN = "FLSH|APP_ID_PLACEHOLDER|CLIENT_TOKEN_PLACEHOLDER";
    // Must be assigned before init, because getCacheDir feeds the init parameters; Context.getDir
    // creates the private fbacore directory if it does not exist.
    cacheDir = context.getDir("fbacore", Context.MODE_PRIVATE).getAbsolutePath();
    /*Init Native Layer*/
    if (nativeAnalytics.init(
        new XAnalyticsParamsBuilder()
            .setAppId(APP_KEY)
            .setAccessToken(APP_TOKEN)
            .setCacheDir(getCacheDir())
            .setGraphHost(analyticsConfig.getGraphHost())
            .withDefaultConfig()
            .withNetwork()
            .setTigonServiceHolder(tigonService)
            .doneNetwork()
            .setExecutor(Executors.newFixedThreadPool(1))
            .build(),
        new XAnalyticsNative.XAnalyticsPropertiesProvider() {

          // Returns five strings in a fixed order: the asset version id, the constant "0" as
          // instance id, the session id, an empty uid, then the account id.
          @Override
          public final String[] get() {
            String cdmVersionId, cdmInstanceId;
            String ses_id = DeviceIdStore.getInstance()
                              .getSession()
                              .id;
            String uid = "";
            String update_channel = "0";
            cdmVersionId = assetVersion.getVersionId();
            cdmInstanceId = update_channel;

            String properties[] = new String[] {
                cdmVersionId,
                cdmInstanceId,
                ses_id,
                uid,
                accountManager.getAccountId()
            };
            return properties;
          }
      })
        == 0) {
      // An init result of 0 signals failure; throwing here aborts construction, so no flush is
      // ever scheduled for this instance.
      throw new AssertionError(TAG + ": FBAnalyticsCore Failed to Initialize.");
    } else {
      /*Periodically flush and upload*/
      scheduleFlush();
      nativeAnalytics.resumeUploading(AnalyticsManager.this.getCacheDir());
    }
  }

  private synchronized void scheduleFlush() {
    // The first run comes 30 seconds after scheduling and then every 180 seconds, e.g. at 30, 210
    // and 390 s. Each run flushes before kickOffUpload. An exception escaping run suppresses all
    // later runs, as ScheduledExecutorService defines.
    pendingFlush = scheduler.scheduleAtFixedRate(new Runnable() {
      @Override
      public final void run() {
        nativeAnalytics.flush();
        nativeAnalytics.kickOffUpload();
      }
    }, 30, 180, TimeUnit.SECONDS);
  }

  @Override
  public final XAnalyticsNative getNativeAnalytics() {
    return nativeAnalytics;
  }

  private String getCacheDir() {
    return cacheDir;
  }
}
