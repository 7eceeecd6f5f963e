/*
 * Uploader that supplies the base OkHttp3 uploader with its HTTP client, access token, device info
 * and user id. The first instance fills static caches: it injects itself, joins the app id and
 * client token, reads device info JSON, and keeps its injected client. Later instances reuse these
 * caches and skip injection. The user id is looked up on each call.
 */
package com.facebook.flash.analytics;

import android.content.Context;

import com.facebook.R;
import com.facebook.analytics2.uploader.okhttp3.OkHttp3AnalyticsUploader;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.Secondary;
import com.facebook.inject.Injectable;
import com.facebook.inject.InjectionRegistry;

import okhttp3.OkHttpClient;

/**
 * Uploader of analytics events.
 */
public class FlashAnalyticsUploader extends OkHttp3AnalyticsUploader implements Injectable {
  
  /**
   * Filled by injection only for the first instance; other instances leave it null, and
   * getHttpClient reads sharedUploadTarget instead.
   */
  @Secondary
  OkHttpClient uploadTarget;
  
  AppConfig appConfig;
  
  /**
   * Static caches shared by all instances; a null cachedAppCredentials means none has been filled
   * yet.
   */
  private static String cachedAppCredentials = null;
  private static String cachedDeviceInfo = null;
  private static OkHttpClient sharedUploadTarget = null;

  @Override
  protected final OkHttpClient getHttpClient() {
    return sharedUploadTarget;
  }

  /**
   * Constructor
   * @param context used to access application related information
   */
  public FlashAnalyticsUploader(Context context) {
    super(context);
    if (cachedAppCredentials == null) {
      InjectionRegistry.inject(FlashAnalyticsUploader.class, this, context);
      // The token joins the app id and client token with a bar; for example, ids 123 and abc give
      // "123|abc".
      cachedAppCredentials = context.getResources().getString(R.string.app_id) + "|" +
          context.getResources().getString(R.string.client_token);
      cachedDeviceInfo = DeviceInfo.getDeviceInfoJson();
      // Keeps the client injected into this first instance, so every later uploader sends through
      // it.
      sharedUploadTarget = this.uploadTarget;
    }
  }

  @Override
  protected final String getDeviceInfo() {
    return cachedDeviceInfo;
  }

  @Override
  protected final String getAccessToken() {
    return cachedAppCredentials;
  }

  @Override
  protected final String getUserId() {
    // Not cached: the current account's user id is fetched through the application registry on
    // each call, so a change of account is picked up.
    return AnalyticsModule.getAccountManager(InjectionRegistry.get()).getUserId();
  }

  static void injectDependencies(FlashAnalyticsUploader instance, OkHttpClient uploadTarget, AppConfig appConfig) {
    instance.uploadTarget = uploadTarget;
    instance.appConfig = appConfig;
  }
}
