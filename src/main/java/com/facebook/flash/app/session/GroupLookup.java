package com.facebook.flash.app.session;

import com.facebook.flash.omnistore.GroupDeltaListener;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.omnistore.syncprotocol.Group;

import java.util.Timer;
import java.util.TimerTask;

/** Waits for a group with a given id to arrive. */
final class GroupLookup implements GroupDeltaListener {

  /* How long to wait for the group before giving up. */
  private static final int GROUP_LOOKUP_TIMEOUT_MS = 10 * 1000;

  private final String groupId;

  /* Fires the timeout when no matching group arrives in time. */
  private Timer timeoutTimer;

  final OmnistoreSyncHandler omnistore;

  /* Told when the matching group arrives or the wait times out. */
  final SessionCallback callback;

  /**
   * Waits for the group with the given id and reports it to the callback.
   *
   * @param omnistore the source of group updates.
   * @param groupId the group id to wait for.
   * @param callback the callback to execute when the group is found or the wait times out.
   */
  public static void lookup(
      final OmnistoreSyncHandler omnistore, final String groupId, final SessionCallback callback) {
    // When the framework delivers a new object look through it.
    GroupLookup listener = new GroupLookup(omnistore, groupId, callback);
    // The timeout starts before the listener is registered, so a group arriving right away
    // still cancels it.
    listener.startTimeout();
    omnistore.addGroupListener(listener);
  }

  private GroupLookup(
      final OmnistoreSyncHandler omnistore, final String threadId, final SessionCallback callback) {
    this.omnistore = omnistore;
    this.groupId = threadId;
    this.callback = callback;
  }

  private void startTimeout() {
    cancelTimeout();

    timeoutTimer = new Timer();
    timeoutTimer.schedule(
        new TimerTask() {

          @Override
          public void run() {
            // Unregisters before reporting, so later deltas are not forwarded after the timeout.
            omnistore.removeGroupListener(GroupLookup.this);
            cancelTimeout();
            callback.onTimeout();
          }
        },
        GROUP_LOOKUP_TIMEOUT_MS);
  }

  @Override
  @SuppressWarnings("boxing")
  public final void onGroupDelta(final Group group) {
    // Deltas for other groups are ignored, and the listener stays registered.
    if (group.id().equals(groupId)) {
      // Cancelled first so the timeout is not reported once the group has been found.
      cancelTimeout();

      callback.onGroupFound(group);

      // Disconnect the observer.
      omnistore.removeGroupListener(this);
    }
  }

  private void cancelTimeout() {
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer = null;
    }
  }
}
