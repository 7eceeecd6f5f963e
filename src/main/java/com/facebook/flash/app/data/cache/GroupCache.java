/*
 * Holds groups by id, filled on the first getGroups call from the GroupStore. That call also
 * registers the cache with the sync handler, so later changes arrive through consume as upserts
 * and through consumeKey as removals by id. Only groups that include the current account and have
 * more than one participant are kept, and an incoming group that fails either test is dropped.
 * Listeners hear of adds, updates and removals synchronously, while the cache's lock is held.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.listener.GroupListener;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.omnistore.callback.ResultConsumer;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.module.GroupStore;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@javax.inject.Singleton
public class GroupCache implements ResultConsumer {
  private final Set<GroupListener> listeners;
  private final Map<String, Group> groups;
  /**
   * Set before the first load so the store read and listener registration happen once per
   * instance.
   */
  private boolean initialized;
  private final OmnistoreSyncHandler omnistoreClient;
  private final AccountManager session;
  private final GroupStore groupSource;

  public GroupCache(AccountManager session, OmnistoreSyncHandler omnistoreClient,
      GroupStore groupSource) {
    this.listeners = new HashSet<GroupListener>();
    this.groups = new HashMap<String, Group>();
    this.session = session;
    this.omnistoreClient = omnistoreClient;
    this.groupSource = groupSource;
  }

  // Overload used by the generated provider.
  public GroupCache(AccountManager session, OmnistoreSyncHandler omnistoreClient,
      GroupStore groupSource, byte ignored) {
    this(session, omnistoreClient, groupSource);
  }

  @Override
  public final void consume(Object group) {
    upsertGroup((Group) group);
  }

  public final synchronized ImmutableList<Group> getGroups() {
    if (!initialized) {
      initialized = true;
      List<Group> groups = groupSource.getGroups();
      omnistoreClient.addCollectionListener(groupSource.getCollectionKey(), this);
      for (Group group : groups) {
        // A group with a single participant, or one the current account is not in, is skipped
        // here.
        if (isRelevant(group) && group.participantsLength() > 1) {
          this.groups.put(group.id(), group);
        }
      }
    }
    // Returns a snapshot copy; HashMap value order is unspecified.
    return ImmutableList.copyOf(this.groups.values());
  }

  private synchronized void upsertGroup(Group g) {
    // Checked first, so a one-participant group is removed even if the current account belongs to
    // it.
    if (g.participantsLength() <= 1) {
      removeGroup(g.id());
      return;
    } else if ((this.groups.get(g.id()) == null) && isRelevant(g)) {
      this.groups.put(g.id(), g);
      for (GroupListener listener : this.listeners) {
        listener.onGroupAdded(g);
      }
      return;
    } else if (isRelevant(g)) {
      this.groups.put(g.id(), g);
      for (GroupListener listener : this.listeners) {
        listener.onGroupUpdated(g);
      }
      return;
    }
    // Reached only for a group the current account is not in; removeGroup notifies only if that
    // group was cached.
    removeGroup(g.id());
  }

  @Override
  public synchronized final void consumeKey(String key) {
    removeGroup(key);
  }

  public final synchronized void addListener(GroupListener listener) {
    this.listeners.add(listener);
  }

  public final synchronized void removeListener(GroupListener listener) {
    this.listeners.remove(listener);
  }

  /**
   * Called only from synchronized methods; an unknown id is a no-op and sends no notice.
   */
  private void removeGroup(String id) {
    Group group = this.groups.remove(id);
    if (group != null) {
      for (GroupListener listener : this.listeners) {
        listener.onGroupRemoved(group);
      }
    }
  }

  /**
   * Returns null for an unknown id, and for every id until getGroups has done the first load.
   */
  public final Group getGroup(String id) {
    return this.groups.get(id);
  }

  private boolean isRelevant(Group group) {
    return ContactSerializer.isParticipant(this.session.getCurrentAccount(), group);
  }
}
