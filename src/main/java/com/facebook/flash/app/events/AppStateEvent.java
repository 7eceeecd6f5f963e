package com.facebook.flash.app.events;

/**
 * Posted sticky on the default EventBus by ForegroundTracker: state 0 when the app comes to the
 * foreground, 1 when it has stayed in the background for the stop delay.
 */
public final class AppStateEvent {

  public final int state;

  public AppStateEvent(final int state) {
    this.state = state;
  }
}
