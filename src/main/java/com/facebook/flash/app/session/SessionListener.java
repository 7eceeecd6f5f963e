/*
 * Reports a group creation session's progress: its start, the created group, the fallback
 * participant set, or cancellation.
 */
package com.facebook.flash.app.session;

import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.syncprotocol.Group;

import java.util.Set;

public interface SessionListener {

  void onStart();

  void onGroupReady(Group group);

  void onParticipantsReady(Set<GroupMember> participants);

  // Called when the session timed out.
  void onCancel();
}
