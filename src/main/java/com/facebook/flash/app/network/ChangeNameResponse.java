package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of change_name, change_username and change_password. A refused change comes back as
 * an API error instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangeNameResponse {
  @JsonProperty("success")
  public boolean success;
}
