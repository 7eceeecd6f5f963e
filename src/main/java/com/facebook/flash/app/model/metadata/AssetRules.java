package com.facebook.flash.app.model.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The rules of one asset in the manifest, for instance
 * {"expire_date": "12/31/2030", "location": {"lat": 37.48, "long": -122.15, "radius": 500}}.
 * Rules left out always pass.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetRules {
  @JsonProperty("expire_date")
  public AssetExpireRule expireRule;

  @JsonProperty("location")
  public AssetLocationRule locationRule;

  public boolean passesAllRules() {
    return (expireRule == null || expireRule.passed())
        && (locationRule == null || locationRule.passed());
  }
}
