/*
 * Records one tracked transfer for LatencyStore: its id, channel name, priority, creation time and
 * media id, plus the mutable start time, end time and status that the store sets later.
 */
package com.facebook.flash.analytics;

import com.facebook.flash.common.MediaChannel;

public final class LatencyEntry extends LatencyRecord {
  public final String id;
  public final String contentName;
  public final int priority;
  public final long timestamp;
  public final String mediaId;
  // -1 while in progress; 0, 1 and 2 count as finished.
  public int status;
  public long downloadStartTime;
  public long downloadEndTime;

  /**
   * -1 marks both times as unset; LatencyStore writes each one only while it still holds -1, so
   * the first call wins.
   */
  LatencyEntry(String id, MediaChannel channel, int priority, long timestamp, String mediaId) {
    status = -1;
    downloadEndTime = -1;
    downloadStartTime = -1;
    this.id = id;
    // A null channel leaves contentName null.
    contentName = channel == null ? null : channel.channelName;
    this.priority = priority;
    this.timestamp = timestamp;
    this.mediaId = mediaId;
  }

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public boolean isSucceeded() {
    return status == 0 || status == 1 || status == 2;
  }

  /**
   * Used in the latency log string. An example rendering is
   * id=a,cn=null,pr=1,da=1000,mid=m,ds=-1,de=1200,st=0.
   */
  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("id=").append(id);
    b.append(",cn=").append(contentName);
    b.append(",pr=").append(priority);
    b.append(",da=").append(timestamp);
    b.append(",mid=").append(mediaId);
    b.append(",ds=").append(downloadStartTime);
    b.append(",de=").append(downloadEndTime);
    b.append(",st=").append(status);
    return b.toString();
  }
}
