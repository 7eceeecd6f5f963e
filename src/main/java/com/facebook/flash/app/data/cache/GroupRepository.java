/*
 * Mirrors GroupCache's groups in a local list and passes group changes to Subscribers through the
 * main-thread executor. It also offers write operations (adding participants, leaving, syncing,
 * renaming) through OmnistoreClient and GroupStore. load comes first: it copies the cache's
 * groups, registers as a GroupListener, and queues a task that marks the repository loaded and
 * hands a snapshot to pending callbacks. Cache callbacks then change the list under the instance
 * lock and queue subscriber notices; an added group also gets an ItemRecord in the LocalItemCache.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.data.LocalItemCache;
import com.facebook.flash.app.data.listener.GroupListener;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.listener.Subscriber;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.app.data.model.ItemRecord;
import com.facebook.flash.common.ThreadAssert;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.module.GroupStore;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.Participant;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

@javax.inject.Singleton
public class GroupRepository implements GroupListener,
    com.facebook.flash.app.data.cache.GroupStore {
  private static final String TAG = GroupRepository.class.getSimpleName();
  /**
   * Callbacks handed the group snapshot by the task that load queues, then cleared.
   */
  final List<LoadCallback<Group>> pendingCallbacks;
  final Set<Subscriber<Group>> listeners;
  /**
   * Guarded by this; mirrors GroupCache's filtered groups, and updated groups move to the end.
   */
  final List<Group> groups;
  private final ExecutorService executor;
  private final LocalItemCache dataStore;
  private final GroupCache groupCache;
  private final GroupStore omnistore;
  private final OmnistoreClient omnistoreClient;
  private final FlashEventLogger analytics;
  /**
   * Set true by the task that load queues, not by load itself.
   */
  boolean loaded;

  public GroupRepository(GroupCache groupCache,
      GroupStore omnistore,
      @MainThread ExecutorService executor,
      OmnistoreClient omnistoreClient,
      FlashEventLogger analytics,
      LocalItemCache dataStore) {
    this.pendingCallbacks = new ArrayList<LoadCallback<Group>>();
    this.listeners = new HashSet<Subscriber<Group>>();
    this.groups = new ArrayList<Group>();
    this.groupCache = groupCache;
    this.omnistore = omnistore;
    this.executor = executor;
    this.omnistoreClient = omnistoreClient;
    this.analytics = analytics;
    this.dataStore = dataStore;
  }

  // Overload used by the generated provider.
  public GroupRepository(GroupCache groupCache,
      GroupStore omnistore,
      @MainThread ExecutorService executor,
      OmnistoreClient omnistoreClient,
      FlashEventLogger analytics,
      LocalItemCache dataStore,
      byte ignored) {
    this(groupCache, omnistore, executor, omnistoreClient, analytics, dataStore);
  }

  public final void load() {
    // This call also triggers GroupCache's one-time store load and sync registration.
    ImmutableList<Group> cached = this.groupCache.getGroups();
    synchronized (this) {
      this.groups.clear();
      this.groups.addAll(cached);
    }
    // Registered after the initial copy; later cache changes arrive through onGroupAdded,
    // onGroupUpdated and onGroupRemoved.
    this.groupCache.addListener(this);
    // Callbacks run on the executor after any work already queued there, and each receives the
    // same snapshot.
    this.executor.execute(new Runnable() {

      @Override
      public final void run() {
        GroupRepository.this.loaded = true;
        synchronized (GroupRepository.this) {
          ImmutableList<Group> groups = ImmutableList.copyOf(GroupRepository.this.groups);
          Iterator<LoadCallback<Group>> callbackIterator =
              GroupRepository.this.pendingCallbacks.iterator();
          while (callbackIterator.hasNext()) {
            LoadCallback<Group> callback = callbackIterator.next();
            callback.onLoaded(groups);
          }
        }
        // Cleared after the loop, so each pending callback fires once.
        GroupRepository.this.pendingCallbacks.clear();
      }
    });
  }

  public final ImmutableList<Group> getGroups() {
    // Callers must be on the main thread; they get a copy, so the shared list cannot be changed
    // through it.
    ThreadAssert.assertMainThread();
    synchronized (this) {
      return ImmutableList.copyOf(this.groups);
    }
  }

  @Override
  public final void onGroupUpdated(Group group) {
    // Same-id replacement: the old entry is removed and the new one appended, and subscribers get
    // an update (1).
    Group existing = findGroup(group.id());
    synchronized (this) {
      if (existing != null) {
        this.groups.remove(existing);
      }
      this.groups.add(group);
    }
    notifyListeners(1, group);
  }

  @Override
  public final void onGroupRemoved(Group group) {
    synchronized (this) {
      this.groups.remove(group);
    }
    notifyListeners(2, group);
  }

  @Override
  public final void onGroupAdded(Group group) {
    synchronized (this) {
      this.groups.add(group);
    }
    // Records the new group's id in the LocalItemCache with the current time before subscribers
    // are notified.
    ItemRecord itemRecord = new ItemRecord(group.id(), (byte) 0, (byte) 0,
        System.currentTimeMillis());
    this.dataStore.putItem(group.id(), itemRecord);
    notifyListeners(0, group);
  }

  /**
   * Null when GroupCache has no group with this id; otherwise wraps the cached Group.
   */
  public final CachedGroup getGroupInfo(String groupId) {
    return this.groupCache.getGroup(groupId) == null
        ? null
        : new CachedGroup(this.groupCache.getGroup(groupId));
  }

  public final void addListener(Subscriber<Group> listener) {
    this.listeners.add(listener);
  }

  public final void removeListener(Subscriber<Group> listener) {
    this.listeners.remove(listener);
  }

  // eventType: 0 = added, 1 = updated, 2 = removed
  private void notifyListeners(final int eventType,
                               final Group group) {
    this.executor.execute(new Runnable() {

      @Override
      public final void run() {
        Iterator<Subscriber<Group>> iterator =
            GroupRepository.this.listeners.iterator();
        while (iterator.hasNext()) {
          Subscriber<Group> listener = iterator.next();
          switch (eventType) {
            case 1:
              listener.onUpdated(group);
              break;
            case 2:
              listener.onRemoved(group);
              break;
            case 0:
              listener.onAdded(group);
              break;
            default:
              break;
          }
        }
        return;
      }
    });
  }

  /**
   * Removes from the caller's set, which is changed in place, every member already in the group,
   * then sends the rest: a group {a, b} and a set {b, c} sends only c. groupId must be in
   * GroupCache, since g.id() is called on the lookup result.
   */
  public final void updateParticipants(String groupId, Set<GroupMember> group) {
    Group g = this.groupCache.getGroup(groupId);
    Iterator<GroupMember> memberItr = group.iterator();
    while (memberItr.hasNext()) {
      GroupMember member = memberItr.next();
      if (ContactSerializer.isParticipant(member.getId(), g)) {
        memberItr.remove();
      }
    }
    // The logged participant string is the filtered set.
    this.analytics.logEvent(FlashEvents.flashGroupAddMember,
        ImmutableMap.of("group_id", groupId, "participant", group.toString()));
    // Collections2.transform gives a lazy view that converts each GroupMember with TO_PARTICIPANT
    // as it is read.
    this.omnistoreClient.addParticipants(g.id(), Collections2.transform(group, GroupMember.TO_PARTICIPANT));
  }

  /**
   * Unknown ids do nothing; otherwise it logs, asks OmnistoreClient to leave, then deletes the
   * group from the local GroupStore.
   */
  public final void leaveGroup(String groupId) {
    Group g = this.groupCache.getGroup(groupId);
    if (g != null) {
      this.analytics.logEvent(FlashEvents.flashLeaveGroup,
          ImmutableMap.of("group_id", groupId));
      this.omnistoreClient.leaveGroup(g.id());
      deleteGroupLocally(groupId);
    }
  }

  /**
   * Saves the cached group back through GroupStore with a participant set rebuilt from it; unknown
   * ids do nothing.
   */
  public final void syncGroup(String groupId) {
    Group g = this.groupCache.getGroup(groupId);
    if (g != null) {
      this.omnistore.saveGroup(g, toParticipantSet(g));
    }
  }

  private Group findGroup(String id) {
    synchronized(this) {
      Iterator<Group> groupIterator =
          this.groups.iterator();
      do {
        if (!groupIterator.hasNext()) {
          return null;
        }
        Group group = groupIterator.next();
        if (id.equals(group.id())) {
          return group;
        }
      } while (true);
    }
  }

  /**
   * Builds a GroupMember from each participant's id and name; members equal under GroupMember
   * equality collapse into one.
   */
  private static Set<GroupMember> toParticipantSet(Group group) {
    int participantCount = group.participantsLength();
    Set<GroupMember> members =
        new HashSet<GroupMember>(participantCount + 1);
    for (int i = 0; i < participantCount; i++) {
      Participant participant = group.participants(i);
      members.add(new GroupMember(participant.id(),
          participant.name()));
    }
    return members;
  }

  /**
   * Renaming goes through createGroup with the existing id and the current participants, rebuilt
   * from the cached group.
   */
  public final void setGroupTitle(CachedGroup group, String newTitle) {
    this.omnistore.createGroup(group.getGroupId(), newTitle, toParticipantSet(group.getGroup()));
  }

  private void deleteGroupLocally(String groupId) {
    this.omnistore.deleteGroup(groupId);
  }
}
