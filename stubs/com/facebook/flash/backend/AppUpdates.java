// Stands in for the backend's app-update API (app_update, which the app's UpdateChecker asks with
// its version code): the newest build of the app that was published, the oldest version that may
// still be used, and when builds older than the newest stop working. Nothing is published at
// first, so every version is current.
package com.facebook.flash.backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

public final class AppUpdates {

  private int latestVersionCode;
  private String latestVersionName;
  private String downloadUrl;
  private int minVersionCode;
  private long olderBuildsExpireAt;

  /**
   * Publishes a build: versions below minVersionCode must update, and versions below versionCode
   * stop working at expiresAt (ms since the epoch; 0 for never).
   */
  public synchronized void publish(int versionCode, String versionName, String downloadUrl,
      int minVersionCode, long expiresAt) {
    this.latestVersionCode = versionCode;
    this.latestVersionName = versionName;
    this.downloadUrl = downloadUrl;
    this.minVersionCode = minVersionCode;
    this.olderBuildsExpireAt = expiresAt;
  }

  /** The answer for the version the app runs. */
  synchronized ObjectNode answer(ObjectMapper mapper, String versionCode) throws BackendServer.ApiError {
    int version;
    try {
      version = Integer.parseInt(versionCode);
    } catch (NumberFormatException e) {
      throw new BackendServer.ApiError(400, BackendServer.ERROR_PARAM,
          "Invalid version_code " + versionCode, null, null);
    }
    ObjectNode body = mapper.createObjectNode();
    body.put("update_required", version < minVersionCode);
    body.put("expires_at", version < latestVersionCode ? olderBuildsExpireAt : 0);
    body.put("latest_version_code", latestVersionCode);
    body.put("latest_version_name", latestVersionName);
    body.put("download_url", latestVersionCode > version ? downloadUrl : null);
    return body;
  }
}
