package com.facebook.flash.service.network.download;

import com.facebook.http.protocol.ApiException;

/**
 * The server would not give URLs for the handles, or gave an answer that does not fit them. Such a
 * download is not tried again.
 */
public class MediaResolutionFailedException extends Exception {

  public MediaResolutionFailedException(ApiException cause) {
    super(cause.getMessage(), cause);
  }

  public MediaResolutionFailedException(String message) {
    super(message);
  }
}
