package com.facebook.flash.service.network.download;

import com.google.common.base.Function;

/**
 * A finished download: the local file that holds the media.
 */
public class MediaDownloadResponse {

  /** The file path of a response, for Futures.transform. */
  public static final Function<MediaDownloadResponse, String> TO_RESULT =
      new Function<MediaDownloadResponse, String>() {
        @Override
        public String apply(MediaDownloadResponse response) {
          return response == null ? null : response.filePath;
        }
      };

  public final String filePath;

  public MediaDownloadResponse(String filePath) {
    this.filePath = filePath;
  }

  @Override
  public String toString() {
    return "MediaDownloadResponse{" + filePath + "}";
  }
}
