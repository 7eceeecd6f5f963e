package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.listener.Subscriber;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.google.common.collect.ImmutableList;

import java.util.Set;

/**
 * The groups the user takes part in, as the screens use them. GroupRepository is the store.
 */
public interface GroupStore {
  void load();

  ImmutableList<Group> getGroups();

  CachedGroup getGroupInfo(String groupId);

  void addListener(Subscriber<Group> listener);

  void removeListener(Subscriber<Group> listener);

  void updateParticipants(String groupId, Set<GroupMember> members);

  void leaveGroup(String groupId);

  void syncGroup(String groupId);

  void setGroupTitle(CachedGroup group, String newTitle);
}
