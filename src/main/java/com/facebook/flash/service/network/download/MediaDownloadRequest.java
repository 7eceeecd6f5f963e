package com.facebook.flash.service.network.download;

import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.service.network.MediaHandle;
import com.google.common.base.Preconditions;

/**
 * A request for the media of one or more handles of the same type, all for one channel and at one
 * priority. Each handle gets a {@link DownloadState}; MediaDownloadManager.enqueue hands back one
 * queue number per handle, in order.
 */
public class MediaDownloadRequest {

  /** Where a request comes from: the user waiting for it, or a prefetch. Only logged. */
  public enum Origin {
    USER,
    PREFETCH
  }

  public final DownloadState[] downloadStates;
  public final MediaDownloadPriority priority;
  /** Appended to each downloaded file's unique name; it carries the extension. */
  public final String sessionId;
  public final Origin origin;
  public String extra;
  public String metadata;

  private final MediaHandle[] mediaHandles;
  private final String fileExtension;
  private final MediaChannel channel;
  private int preferredWidth;
  private int preferredHeight;

  /**
   * @param fileExtension the media's file extension, with or without the dot ("jpg", ".jpg")
   */
  public MediaDownloadRequest(
      String fileExtension,
      MediaChannel channel,
      MediaDownloadPriority priority,
      MediaHandle... mediaHandles) {
    Preconditions.checkArgument(mediaHandles != null && mediaHandles.length > 0,
        "Media handles null or empty");
    this.fileExtension = fileExtension.startsWith(".") ? fileExtension.substring(1) : fileExtension;
    this.channel = channel;
    this.priority = priority;
    this.mediaHandles = mediaHandles;
    this.sessionId = "." + this.fileExtension;
    this.origin = priority == MediaDownloadPriority.VERY_HIGH ? Origin.USER : Origin.PREFETCH;
    this.downloadStates = new DownloadState[mediaHandles.length];
    for (int i = 0; i < mediaHandles.length; i++) {
      Preconditions.checkArgument(mediaHandles[i].type == mediaHandles[0].type,
          "Media handles of different types");
      downloadStates[i] = new DownloadState(mediaHandles[i], channel, priority);
    }
  }

  /** The size the media is shown at, which the server may scale images to. */
  public final void setDimensions(int width, int height) {
    this.preferredWidth = width;
    this.preferredHeight = height;
    for (DownloadState state : downloadStates) {
      state.preferredWidth = width;
      state.preferredHeight = height;
    }
  }

  public final MediaHandle[] getMediaHandles() {
    return mediaHandles;
  }

  /** The extension without the dot, as the server is asked for it. */
  public final String getFileExtension() {
    return fileExtension;
  }

  public final MediaChannel getChannel() {
    return channel;
  }

  public final MediaHandle.MediaHandleType getMediaHandleType() {
    return mediaHandles[0].type;
  }

  public final int getPreferredWidth() {
    return preferredWidth;
  }

  public final int getPreferredHeight() {
    return preferredHeight;
  }
}
