/*
 * Download record kept by CacheStatisticsLogger, which changes its public fields and
 * Java-serializes it into preferences. status starts at -1 and becomes 1 after a retry; it becomes
 * 0, 2 or 3 for succeeded, cancelled or failed, and those three make isComplete true. retryTime
 * stays -1 until a lookup sets it to the milliseconds since startTime. toString gives the
 * short-keyed form sent in events.
 */
package com.facebook.flash.analytics;

import com.facebook.flash.common.MediaChannel;

public final class DownloadReliabilityEntry extends ReliabilityEntry {
  public final String resourceId;
  public final String contentName;

  public long totalBytes;

  public long startTime;
  public int retryCount = 0;
  public long retryTime = -1L;
  public int status = -1;
  public long downloadedBytes;

  public DownloadReliabilityEntry(String id, MediaChannel contentName, long time) {
    this.resourceId = id;
    this.contentName = contentName.channelName;
    this.startTime = time;
  }

  @Override
  public long getTimestamp() {
    return startTime;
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
    sb.append(",cn=").append(contentName);
    sb.append(",tb=").append(totalBytes);
    sb.append(",dt=").append(startTime);
    sb.append(",ry=").append(retryCount);
    sb.append(",rt=").append(retryTime);
    sb.append(",db=").append(downloadedBytes);
    sb.append(",st=").append(status);
    return sb.toString();
  }
}
