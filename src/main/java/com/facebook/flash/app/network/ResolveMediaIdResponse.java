package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of resolve_media_id: one URL per requested media id, in request order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResolveMediaIdResponse {
  @JsonProperty("urls")
  private String[] urls;

  public String[] getUrls() {
    return urls;
  }
}
