package com.facebook.flash.service.network.download;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of resolve_media_id and resolve_everstore_handle: one URL per requested handle, in
 * the order of the request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaDownloadResolveMediaHandlesResponse {
  @JsonProperty("urls")
  private String[] urls;

  public String[] getUrls() {
    return urls;
  }

  public void setUrls(String[] urls) {
    this.urls = urls;
  }
}
