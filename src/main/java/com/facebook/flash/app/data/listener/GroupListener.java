package com.facebook.flash.app.data.listener;

import com.facebook.flash.omnistore.syncprotocol.Group;

/**
 * Told of the groups GroupCache adds, updates and removes.
 */
public interface GroupListener {
  void onGroupAdded(Group group);

  void onGroupUpdated(Group group);

  void onGroupRemoved(Group group);
}
