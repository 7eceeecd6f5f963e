package com.facebook.flash.app.chat.screenshot;

/**
 * Holds the information about a received message that is used to match
 * a screenshot taken while it was on screen.
 */
public final class ScreenshotEvent {

  // The message id
  private final String messageId;

  // The display name taken from the message
  private final String displayName;

  // The id of the thread in which the message was sent
  private final String threadId;

  // Start time of screenshot observation
  private long startTime;

  // End time of screenshot observation
  private long endTime;

  // The channel through which the message was sent
  private byte channelType;

  /**
   * Records the message information; observation starts now and has no end yet.
   *
   * @param messageId     The message id
   * @param displayName   The display name taken from the message
   * @param threadId      The thread id in which the message was sent
   * @param channelType   The channel through which the message was sent
   */
  public ScreenshotEvent(String messageId, String displayName, String threadId, byte channelType) {
    this.messageId = messageId;
    this.displayName = displayName;
    this.threadId = threadId;
    this.channelType = channelType;
    startTime = org.joda.time.DateTime.now().getMillis();
    // The window stays open-ended until setEndTime runs. While unacknowledged, any screenshot time
    // at or after startTime falls inside it.
    endTime = Long.MAX_VALUE;
  }

  public final long getStartTime() {
    return startTime;
  }

  public final long getEndTime() {
    return endTime;
  }

  /**
   * Called on acknowledgement. findMatchingScreenshot treats both bounds as inclusive.
   */
  public final void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public final String getMessageId() {
    return messageId;
  }

  public final String getDisplayName() {
    return displayName;
  }

  public final byte getChannelType() {
    return channelType;
  }

  public final String getThreadId() {
    return threadId;
  }
}
