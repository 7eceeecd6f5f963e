package com.facebook.flash.app.data.model;

import com.facebook.flash.common.ListFormatter;
import com.facebook.flash.omnistore.syncprotocol.Participant;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * A group thread's counterpart, as the signed-in user sees it: the group, and its members other
 * than the user.
 */
public class GroupThreadItem implements ThreadItem {

  private final CachedGroup group;
  private final String selfId;

  public GroupThreadItem(final CachedGroup group, final String selfId) {
    this.group = group;
    this.selfId = selfId;
  }

  public final CachedGroup getGroup() {
    return group;
  }

  @Override
  public final String getId() {
    return group.getId();
  }

  /**
   * The group's title; without one, the other members' names, for example "Ann, Bob and Cy".
   */
  public final String getTitle() {
    final String title = group.getTitle();
    if (!Strings.isNullOrEmpty(title)) {
      return title;
    }
    return ListFormatter.format(Lists.transform(getParticipants(), ChatParticipant.TO_DISPLAY_NAME));
  }

  @Override
  public final String getName() {
    return getTitle();
  }

  /** The members other than the signed-in user, in a new list that the caller may sort. */
  @Override
  public final List<ChatParticipant> getParticipants() {
    final List<ChatParticipant> participants = new ArrayList<ChatParticipant>();
    final Participant participant = new Participant();
    for (int i = 0, n = group.getGroup().participantsLength(); i < n; i++) {
      group.getGroup().participants(participant, i);
      if (!participant.id().equals(selfId)) {
        participants.add(new ChatParticipant(participant.id(), Strings.nullToEmpty(participant.name())));
      }
    }
    return participants;
  }

  /** A group has no emoji of its own; its members' show in their own rows. */
  public final byte[] getProfilePicture() {
    return new byte[0];
  }
}
