/*
 * Upload record kept by CacheStatisticsLogger, which changes its status, retry fields and
 * uploadedBytes and Java-serializes it into preferences. The media type and channels are stored
 * only as strings, with the channels joined by MediaChannel.formatChannels. Status follows the
 * download rules: -1 new, 1 after a retry, and 0, 2 or 3 for succeeded, cancelled or failed, the
 * last three counting as complete. toString gives the short-keyed string logged in events.
 */
package com.facebook.flash.analytics;

import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.MediaType;

public final class UploadReliabilityEntry extends ReliabilityEntry {
  public final String resourceId;
  public final String mediaType;
  public final String contentNames;

  public final long totalBytes;

  public final long uploadTime;
  public int retryCount = 0;
  /**
   * Stays -1 until a lookup sets it to the milliseconds since uploadTime.
   */
  public long retryTime = -1L;
  public int status = -1;
  public long uploadedBytes;

  public UploadReliabilityEntry(String id, MediaType mediaType,
                                MediaChannel[] contentName, long totalBytes, long startTime) {
    this.resourceId = id;
    this.mediaType = mediaType.name;
    this.contentNames = MediaChannel.formatChannels(contentName);
    this.totalBytes = totalBytes;
    this.uploadTime = startTime;
  }

  @Override
  public long getTimestamp() {
    return uploadTime;
  }

  @Override
  public void setRetryTime(long rt) {
    this.retryTime = rt;
  }

  @Override
  public boolean isComplete() {
    return status == 0 || status == 2 || status == 3;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("id=").append(resourceId);
    sb.append(",mt=").append(mediaType);
    sb.append(",cn=").append(contentNames);
    sb.append(",tb=").append(totalBytes);
    sb.append(",ut=").append(uploadTime);
    sb.append(",ry=").append(retryCount);
    sb.append(",rt=").append(retryTime);
    sb.append(",ub=").append(uploadedBytes);
    sb.append(",st=").append(status);
    return sb.toString();
  }
}
