/*
 * Per-message timing record that MessageLatencyLogger Java-serializes into preferences and logs
 * through toString; the Jackson annotations give the fields short JSON names. Each time field
 * stays -1 until its step is recorded, and the logger treats a set deliveryMillis as ready to log.
 * valid starts true, and only the logger clears it.
 */
package com.facebook.flash.analytics;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class MessageLatencyEntry implements Serializable {
  @JsonProperty("rid")
  public final String requestId;
  @JsonProperty("mid")
  public final String messageId;
  @JsonProperty("sa")
  public final long startMillis;
  @JsonProperty("sm")
  public long sendStartMillis = -1L;
  @JsonProperty("sp")
  public long sendEndMillis = -1L;
  @JsonProperty("dr")
  public long deliveryMillis = -1L;
  @JsonProperty("cn")
  public boolean valid = true;

  MessageLatencyEntry(
      String requestId,
      String messageId,
      long startMillis) {
    this.requestId = requestId;
    this.messageId = messageId;
    this.startMillis = startMillis;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("id=").append(this.messageId);
    sb.append(",sa=").append(startMillis);
    sb.append(",sm=").append(sendStartMillis);
    sb.append(",sp=").append(sendEndMillis);
    sb.append(",dr=").append(deliveryMillis);
    sb.append(",cn=").append(valid);
    return sb.toString();
  }
}
