package com.facebook.flash.app.update;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The backend's answer to app_update, for the version code the app sent. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInfo {
  /** The installed build may no longer be used. */
  @JsonProperty("update_required")
  public boolean updateRequired;

  /** When the installed build stops working, in ms since the epoch; 0 for never. */
  @JsonProperty("expires_at")
  public long expiresAt;

  @JsonProperty("latest_version_code")
  public int latestVersionCode;

  @JsonProperty("latest_version_name")
  public String latestVersionName;

  /** Where the latest build is downloaded; null when there is none. */
  @JsonProperty("download_url")
  public String downloadUrl;
}
