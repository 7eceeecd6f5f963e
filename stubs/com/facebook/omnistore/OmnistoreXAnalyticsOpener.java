// Stand-in for the Omnistore sync library (com.facebook.omnistore): opens the store, with its
// local database, its MQTT link and its settings.
package com.facebook.omnistore;

public final class OmnistoreXAnalyticsOpener {
  private OmnistoreXAnalyticsOpener() {
  }

  /**
   * @param callbacks optional library callbacks; the stand-in has none to call
   * @param xAnalyticsHolder the analytics session; the stand-in logs nothing to it
   */
  public static Omnistore open(DatabaseCreator databaseCreator, String deviceId,
      MqttProtocolProvider protocolProvider, Object callbacks, Object xAnalyticsHolder,
      OmnistoreSettings settings) {
    return new Omnistore(databaseCreator.createDatabase(), deviceId, protocolProvider,
        settings == null ? new OmnistoreSettings() : settings);
  }
}
