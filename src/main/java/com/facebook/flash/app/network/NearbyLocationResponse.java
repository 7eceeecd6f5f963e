package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The answer of location_search: places near the given coordinates that match the input.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NearbyLocationResponse {
  @JsonProperty("locations")
  private List<LocationResult> locations;

  public List<LocationResult> getLocations() {
    return locations;
  }
}
