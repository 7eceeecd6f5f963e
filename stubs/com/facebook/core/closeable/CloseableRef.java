// Stand-in for the maker's closeable-tracking helper (core.closeable): a handle that marks a
// pooled resource as in use between acquire and release, and warns when one is taken again
// before it was released.
package com.facebook.core.closeable;

import com.facebook.debug.log.Logger;

public final class CloseableRef {

  private final String name;
  private boolean open = true;

  private CloseableRef(String name) {
    this.name = name;
  }

  /**
   * Returns a new open ref; previous (may be null) is the ref the object held before.
   */
  public static synchronized CloseableRef acquire(CloseableRef previous, String name) {
    if (previous != null && previous.open) {
      Logger.warn("CloseableRef", "%s acquired again before it was released", previous.name);
      previous.open = false;
    }
    return new CloseableRef(name);
  }

  /**
   * Null and already released refs are ignored.
   */
  public static synchronized void release(CloseableRef ref) {
    if (ref != null) {
      ref.open = false;
    }
  }
}
