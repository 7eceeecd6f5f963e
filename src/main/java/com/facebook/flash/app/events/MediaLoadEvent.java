package com.facebook.flash.app.events;

import com.google.common.collect.ImmutableMap;

/**
 * A piece of media finished loading on screen, with the analytics parameters to log with it;
 * AppLaunchTracker adds the timing to extras.
 */
public final class MediaLoadEvent {

  public final String mediaId;
  public final ImmutableMap.Builder<String, String> extras;

  public MediaLoadEvent(final String mediaId, final ImmutableMap.Builder<String, String> extras) {
    this.mediaId = mediaId;
    this.extras = extras;
  }
}
