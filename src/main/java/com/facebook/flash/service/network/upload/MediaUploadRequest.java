package com.facebook.flash.service.network.upload;

import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.MediaType;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.util.Set;

/**
 * One photo or video file to send to one or more channels. The server makes one media id per
 * channel, in the order given here.
 */
public class MediaUploadRequest {
  public final MediaType mediaType;
  public final MediaChannel[] channels;
  public final String senderId;
  public final ImmutableSet<String> recipientIds;
  public final MediaUploadPriority priority;
  /** Whether the recipients may keep the media. */
  public final boolean shouldSave;
  /** Whether the media may be opened on phones only. */
  public final boolean mobileReceiveOnly;
  public final File file;

  public MediaUploadRequest(
      MediaType mediaType,
      MediaChannel[] channels,
      String senderId,
      Set<String> recipientIds,
      MediaUploadPriority priority,
      boolean shouldSave,
      boolean mobileReceiveOnly,
      File file) {
    Preconditions.checkArgument(channels != null && channels.length > 0, "Channels null or empty");
    this.mediaType = mediaType;
    this.channels = channels;
    this.senderId = senderId;
    this.recipientIds = ImmutableSet.copyOf(recipientIds);
    this.priority = priority;
    this.shouldSave = shouldSave;
    this.mobileReceiveOnly = mobileReceiveOnly;
    this.file = file;
  }
}
