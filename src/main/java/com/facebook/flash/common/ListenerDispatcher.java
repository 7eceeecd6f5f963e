/*
 * Holds a set of ActionListener objects and calls onAction on each one, in the set's iteration
 * order, when dispatch runs. The set reference is kept as given, so listeners added to it later
 * are included.
 */
package com.facebook.flash.common;

import com.facebook.flash.app.callback.ActionListener;

import java.util.Set;

public class ListenerDispatcher
    {

  private final Set<ActionListener> listeners;

  /**
   * The byte argument is ignored, so this behaves exactly like the other constructor.
   */
  public ListenerDispatcher(final Set<ActionListener> listeners, final byte ignored) {
    this.listeners = listeners;
  }

  public ListenerDispatcher(final Set<ActionListener> listeners) {
    this.listeners = listeners;
  }

  

  public final void dispatch() {
    for(ActionListener listener : listeners) {
      listener.onAction();
    };
  }

}
