/*
 * Receives the result of a GroupLookup wait: the matching group, or a timeout.
 */
package com.facebook.flash.app.session;

import com.facebook.flash.omnistore.syncprotocol.Group;

public interface SessionCallback {

  void onTimeout();

  void onGroupFound(Group group);
}
