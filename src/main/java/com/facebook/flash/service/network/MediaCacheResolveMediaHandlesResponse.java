package com.facebook.flash.service.network;

/**
 * What the media cache found for a download request: the files of the cached handles, each with
 * its queue number, and the handles that must still be downloaded, each with its queue number.
 * Files and handles are in request order.
 */
public final class MediaCacheResolveMediaHandlesResponse {
  private final java.io.File[] cachedFiles;
  private final int[] cachedQueueNumbers;
  private final MediaHandle[] uncachedMediaHandles;
  private final int[] uncachedQueueNumbers;

  public MediaCacheResolveMediaHandlesResponse(
      java.io.File[] cachedFiles,
      int[] cachedQueueNumbers,
      MediaHandle[] uncachedMediaHandles,
      int[] uncachedQueueNumbers) {
    this.cachedFiles = cachedFiles;
    this.cachedQueueNumbers = cachedQueueNumbers;
    this.uncachedMediaHandles = uncachedMediaHandles;
    this.uncachedQueueNumbers = uncachedQueueNumbers;
  }

  public java.io.File[] getCachedFiles() {
    return cachedFiles;
  }

  public int[] getCachedQueueNumbers() {
    return cachedQueueNumbers;
  }

  public MediaHandle[] getUncachedMediaHandles() {
    return uncachedMediaHandles;
  }

  public int[] getUncachedQueueNumbers() {
    return uncachedQueueNumbers;
  }
}
