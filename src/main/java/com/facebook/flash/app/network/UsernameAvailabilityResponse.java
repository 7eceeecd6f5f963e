package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of check_username: whether the username may still be taken.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UsernameAvailabilityResponse {
  @JsonProperty("available")
  private boolean available;

  public boolean isAvailable() {
    return available;
  }
}
