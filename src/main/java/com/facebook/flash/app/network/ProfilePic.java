package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user's profile picture: whose it is and where to load it from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfilePic {
  @JsonProperty("user_id")
  private String userId;
  @JsonProperty("url")
  private String url;

  public String getUser_id() {
    return userId;
  }

  public String getUrl() {
    return url;
  }
}
