package com.facebook.flash.app.data.model;

import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.Participant;
import com.google.common.base.Strings;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A group record as the app keeps it: id, title and members.
 */
public class CachedGroup {

  private final Group group;

  public CachedGroup(final Group group) {
    this.group = group;
  }

  public final Group getGroup() {
    return group;
  }

  public final String getGroupId() {
    return group.id();
  }

  public final String getId() {
    return group.id();
  }

  /** The title as set by its members; "" when the group has none. */
  public final String getTitle() {
    return Strings.nullToEmpty(group.title());
  }

  /** The title, or without one the names of all its members. */
  public final String getName() {
    return getName(null);
  }

  /**
   * The name the user sees: the title, or without one the names of the members other than the
   * user, for example "Ann, Bob and Cy".
   */
  public final String getName(final String userId) {
    return new GroupThreadItem(this, userId).getTitle();
  }

  /** Every member, in the order the record lists them. */
  public final Set<GroupMember> getMembers() {
    final Set<GroupMember> members = new LinkedHashSet<GroupMember>();
    final Participant participant = new Participant();
    for (int i = 0, n = group.participantsLength(); i < n; i++) {
      group.participants(participant, i);
      members.add(new GroupMember(participant.id(), participant.name()));
    }
    return members;
  }
}
