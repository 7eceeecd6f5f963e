package com.facebook.flash.service.network.download;

/**
 * A download that ended without the media, with the queue number it had.
 */
public class MediaDownloadFailedException extends Exception {
  public final int queueNumber;

  public MediaDownloadFailedException(int queueNumber, Throwable cause) {
    super("Download " + queueNumber + " failed: " + cause, cause);
    this.queueNumber = queueNumber;
  }

  public MediaDownloadFailedException(int queueNumber, String message) {
    super("Download " + queueNumber + " failed: " + message);
    this.queueNumber = queueNumber;
  }
}
