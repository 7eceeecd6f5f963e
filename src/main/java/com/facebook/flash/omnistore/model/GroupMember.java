package com.facebook.flash.omnistore.model;

import com.google.common.base.Function;

/**
 * A member of a group being made or changed: user id and name. Members are equal when their ids
 * are, so a set holds each user once.
 */
public final class GroupMember {

  /** The member's user id, which is how the sync server names group members. */
  public static final Function<GroupMember, String> TO_PARTICIPANT =
      new Function<GroupMember, String>() {
        @Override
        public String apply(final GroupMember member) {
          return member.getId();
        }
      };

  public static final Function<GroupMember, String> TRANSFORM = TO_PARTICIPANT;

  private final String id;
  private final String name;

  public GroupMember(final String id, final String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof GroupMember && id.equals(((GroupMember) other).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return name + " (" + id + ")";
  }
}
