package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of resolve_user_profile_pic: one picture per requested user that has one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfilePicResponse {
  @JsonProperty("profile_pictures")
  private ProfilePic[] profilePictures;

  public ProfilePic[] getProfile_pictures() {
    return profilePictures;
  }
}
