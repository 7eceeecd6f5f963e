/*
 * Lets an asset through only when the device's last known location lies within radius of the
 * lat/long point read from JSON.
 */
package com.facebook.flash.app.model.metadata;

import android.location.Location;

import com.facebook.flash.app.location.LocationHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetLocationRule implements AssetPassableRule {
  @JsonProperty("lat")
  public float latitude;
  @JsonProperty("long")
  public float longitude;

  public float radius;

  /**
   * A single point object, overwritten with the configured coordinates on each passed call.
   */
  private final Location location = new Location("");

  @Override
  public boolean passed() {
    boolean flag = false;
    Location curLoc = LocationHelper.getLastLocation();

    // With no last known location the rule fails. distanceTo measures in meters, and the strict
    // comparison means a radius of zero or less never passes.
    if (curLoc != null) {
      location.setLatitude(latitude);
      location.setLongitude(longitude);
      if (curLoc.distanceTo(location) < radius) {
        flag = true;
      }
    }
    return flag;
  }
}
