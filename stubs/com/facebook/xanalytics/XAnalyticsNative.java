// Stand-in for the maker's cross-platform analytics core (XAnalytics), a native library. The
// native core is not part of this build: init accepts the settings and reports success, and
// flush and upload have no native event store to work on.
package com.facebook.xanalytics;

public class XAnalyticsNative {

  /**
   * Called by the core for the properties attached to each event.
   */
  public interface XAnalyticsPropertiesProvider {
    String[] get();
  }

  private XAnalyticsParams params;
  private XAnalyticsPropertiesProvider propertiesProvider;

  /**
   * Returns non-zero on success, 0 when the settings are missing.
   */
  public synchronized int init(XAnalyticsParams params, XAnalyticsPropertiesProvider provider) {
    if (params == null || provider == null) {
      return 0;
    }
    this.params = params;
    this.propertiesProvider = provider;
    return 1;
  }

  public void flush() {
  }

  public void kickOffUpload() {
  }

  public void resumeUploading(String cacheDir) {
  }
}
