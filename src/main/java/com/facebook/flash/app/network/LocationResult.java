package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One place of a location_search answer: its name and up to three descriptions, best first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationResult {
  @JsonProperty("name")
  public String name;
  @JsonProperty("subtitle")
  public String subtitle;
  @JsonProperty("alternate_subtitle")
  public String alternateSubtitle;
  @JsonProperty("fallback_subtitle")
  public String fallbackSubtitle;
}
