package com.facebook.flash.app.events;

/**
 * The user opened a piece of media: from where (source) and which (mediaId). Starts the
 * time-to-interaction measurement that the matching MediaLoadEvent ends.
 */
public final class MediaOpenEvent {

  public final String source;
  public final String mediaId;

  public MediaOpenEvent(final String source, final String mediaId) {
    this.source = source;
    this.mediaId = mediaId;
  }
}
