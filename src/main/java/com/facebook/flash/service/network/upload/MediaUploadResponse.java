package com.facebook.flash.service.network.upload;

import com.facebook.flash.service.network.MediaHandle;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of upload_media: one result per channel of the request, in its order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaUploadResponse {

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Result {
    /** The id the server gave the media in this channel. */
    @JsonProperty("fbid")
    public String fbid;

    @JsonProperty("channel")
    public String channel;

    /** The media handle a message carries for this media. */
    public final String getHandle() {
      return MediaHandle.ofFbid(fbid).toUri();
    }
  }

  @JsonProperty("results")
  public Result[] results;
}
