// Stand-in for the maker's analytics library (analytics2): configures an AnalyticsLogger.
package com.facebook.analytics2.logger;

import android.content.Context;

public final class AnalyticsLoggerBuilder {

  final Context context;
  RateLimiter rateLimiter;
  AnalyticsContextProvider dataProvider;
  AppInfoProvider appInfoProvider;
  UniqueIdProvider uniqueIdProvider;
  Class<? extends Uploader> uploaderClass;
  BatchConfig batchConfig;

  public AnalyticsLoggerBuilder(Context context) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  public AnalyticsLoggerBuilder setRateLimiter(RateLimiter rateLimiter) {
    this.rateLimiter = rateLimiter;
    return this;
  }

  public AnalyticsLoggerBuilder setDataProvider(AnalyticsContextProvider dataProvider) {
    this.dataProvider = dataProvider;
    return this;
  }

  public AnalyticsLoggerBuilder setAppInfoProvider(AppInfoProvider appInfoProvider) {
    this.appInfoProvider = appInfoProvider;
    return this;
  }

  public AnalyticsLoggerBuilder setUniqueIdProvider(UniqueIdProvider uniqueIdProvider) {
    this.uniqueIdProvider = uniqueIdProvider;
    return this;
  }

  /**
   * The uploader is made from this class, through its (Context) constructor, at the first upload.
   */
  public AnalyticsLoggerBuilder setUploaderClass(Class<? extends Uploader> uploaderClass) {
    this.uploaderClass = uploaderClass;
    return this;
  }

  public AnalyticsLoggerBuilder setBatchConfig(BatchConfig batchConfig) {
    this.batchConfig = batchConfig;
    return this;
  }

  public AnalyticsLogger build() {
    if (uploaderClass == null) {
      throw new IllegalStateException("AnalyticsLogger needs an uploader class");
    }
    if (batchConfig == null) {
      batchConfig = new DefaultBatchConfig();
    }
    return new AnalyticsLogger(this);
  }
}
