/*
 * Creates a group on the server for a set of participants and reports the outcome to a
 * SessionListener. start() asks the sync client to create the group and starts a SessionTimer. A
 * success response carries a group id, which is read from the GroupStore cache or else awaited
 * through GroupLookup. A failure response hands back the cached participants, and a timeout from
 * either timer cancels the session. The listener field is shared state: the participant and
 * timeout paths clear it after notifying, so later callbacks find it null and do nothing.
 */
package com.facebook.flash.app.session;

import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.data.model.CachedGroup;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Negotiates new group creation with the server, and returns the group
 * or participant list.
 */
public class GroupSession {

  private static final String TAG = GroupSession.class.getSimpleName();

  private final FlashEventLogger analytics;
  private final com.facebook.flash.app.data.cache.GroupStore repository;
  private final com.facebook.flash.omnistore.client.OmnistoreClient syncClient;

  private final OmnistoreSyncHandler omnistore;
  @MainThread private final ExecutorService executor;

  /**
   * Set by start() before the server request, because both the failure path and the success log
   * read it.
   */
  Set<com.facebook.flash.omnistore.model.GroupMember> participants;
  /**
   * Started by start() and cancelled and cleared by fetchGroup() once the server returns a group
   * id.
   */
  private SessionTimer idleTimer;
  SessionListener listener;

  private final com.facebook.flash.omnistore.client.ClientCallback omnistoreListener =
      new com.facebook.flash.omnistore.client.ClientCallback() {

        @Override
        public final void onSuccess(final JSONObject resp) {
          try {
            // A response without a string group_id is only logged; the idle timer keeps running
            // and later ends the session through onTimeout().
            fetchGroup(resp.getString("group_id"));
          } catch (JSONException e) {
            Logger.error(GroupSession.class, "Fetch group_id when creating group failed", e);
          }
        }

        @Override
        public final void onFailure() {
          // A server failure falls back to the participant set cached in start().
          deliverParticipants(participants);
        }
      };

  public GroupSession(
      @MainThread ExecutorService executor,
      FlashEventLogger analytics,
      OmnistoreSyncHandler omnistore,
      com.facebook.flash.omnistore.client.OmnistoreClient syncClient,
      com.facebook.flash.app.data.cache.GroupStore repository) {
    this.executor = executor;
    this.analytics = analytics;
    this.omnistore = omnistore;
    this.syncClient = syncClient;
    this.repository = repository;
  }

  // Same as above; used by SessionProvider.
  public GroupSession(
      @MainThread ExecutorService executor,
      FlashEventLogger analytics,
      OmnistoreSyncHandler omnistore,
      com.facebook.flash.omnistore.client.OmnistoreClient syncClient,
      com.facebook.flash.app.data.cache.GroupStore repository,
      byte ignored) {
    // The byte argument only selects this overload; it sets the same fields as the five-argument
    // constructor.
    this.executor = executor;
    this.analytics = analytics;
    this.omnistore = omnistore;
    this.syncClient = syncClient;
    this.repository = repository;
  }

  public final void start(
      final Set<com.facebook.flash.omnistore.model.GroupMember> participants,
      final SessionListener listener) {
    analytics.logEvent(
        FlashEvents.flashCreateGroupStarted,
        ImmutableMap.of("participants", Arrays.toString(participants.toArray())));

    this.listener = listener;
    this.listener.onStart();

    // Bounds the whole server request; if no group id arrives in time, the timer calls
    // onTimeout().
    idleTimer = new SessionTimer(this);
    idleTimer.start();

    /* Cache the participants in case we need to deliver them */
    this.participants = participants;

    // Attempt to get the corresponding thread id from the server.
    syncClient.createGroup(
        Collections2.transform(participants, com.facebook.flash.omnistore.model.GroupMember.TRANSFORM),
        omnistoreListener);
  }

  @SuppressWarnings("boxing")
  private void fetchGroup(String groupId) {

    // Once the idle timer is cancelled, only GroupLookup's own timeout can still cancel the
    // session.
    idleTimer.cancel();
    idleTimer = null;

    CachedGroup groupInfo = repository.getGroupInfo(groupId);
    // A cached group is delivered at once, with no second wait.
    if (groupInfo != null) {
      deliverGroup(groupInfo.getGroup());
    } else {
      // If groupInfo didn't exist, wait on new group notification.
      GroupLookup.lookup(
          omnistore,
          groupId,
          new SessionCallback() {

            @Override
            public void onTimeout() {
              GroupSession.this.onTimeout();
            }

            @Override
            public void onGroupFound(Group group) {
              deliverGroup(group);
            }
          });
    }
  }

  private void deliverParticipants(
      final Set<com.facebook.flash.omnistore.model.GroupMember> members) {
    analytics.logEvent(
        FlashEvents.flashCreateGroupFailed,
        ImmutableMap.of("participants", Arrays.toString(members.toArray())));

    // Hand the participants to the listener once.
    if (listener != null) {
      // Clearing the listener makes this a single delivery and stops a later timeout from also
      // sending onCancel.
      listener.onParticipantsReady(members);
      listener = null;
    }
  }

  private void deliverGroup(final Group group) {
    analytics.logEvent(
        FlashEvents.flashCreateGroupSuccess,
        ImmutableMap.of("group_id", group.id(), "participants", Arrays.toString(participants.toArray())));

    // Make sure onGroupReady() is called on the main thread.
    executor.execute(
        new Runnable() {

          @Override
          public void run() {
            // Skips delivery when a timeout or participant delivery has already cleared the
            // listener before this runnable runs.
            if (listener != null) {
              listener.onGroupReady(group);
            }
          }
        });
  }

  /** Cancels the session and notifies the listener on the main thread. */
  final void onTimeout() {
    // Reached from a timer thread in SessionTimer or GroupLookup. The null check is repeated
    // inside the runnable because the listener may be cleared before the executor runs it.
    if (listener != null) {
      executor.execute(
          new Runnable() {

            @Override
            public void run() {
              if (listener != null) {
                listener.onCancel();
                listener = null;
              }
            }
          });
    }
  }
}
