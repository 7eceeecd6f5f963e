package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of update_user_profile_pic and upload_user_profile_pic: the new picture's URL, null
 * once it was removed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateProfilePicResponse {
  @JsonProperty("success")
  public boolean success;
  @JsonProperty("url")
  public String url;
}
