package com.facebook.flash.omnistore.client;

import com.facebook.common.util.StringUtil;
import com.facebook.debug.log.Logger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.omnistore.OmnistoreManager;
import com.facebook.omnistore.Omnistore;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains various methods that send stored procedures through the Omnistore manager.
 */
@javax.inject.Singleton
public class OmnistoreClient implements Omnistore.StoredProcedureResultCallback {
  static final String TAG = OmnistoreClient.class.getSimpleName();
  final OmnistoreManager omnistoreManager;
  private final ExecutorService executor;
  /**
   * Set by createGroup and read when a procedure result arrives. It is cleared when a procedure
   * 107 result is delivered.
   */
  ClientCallback resultCallback;

  /**
   * Constructor used by the generated provider.
   */
  public OmnistoreClient(final OmnistoreManager core, @Background final ExecutorService executor,
          final byte unused) {
    // The byte argument is never read.
    omnistoreManager = core;
    this.executor = executor;
  }

  public OmnistoreClient(final OmnistoreManager core, @Background final ExecutorService executor) {
    omnistoreManager = core;
    this.executor = executor;
  }

  @Override
  public void onStoredProcedureResult(final int procType, final ByteBuffer result) {
    // Nothing happens until a callback has been set. Only procedure 107 results are handled;
    // results for other types are dropped.
    final ClientCallback callback = resultCallback;
    if (callback != null) {
      switch (procType) {
        case 107:
          // The callback is used for a single result only.
          resultCallback = null;
          try {
            // Decodes the whole backing array with the platform default charset, ignoring the
            // buffer's position and limit. A buffer without an accessible array throws here
            // instead of reaching onFailure.
            JSONObject jsonAddParticipantsResult = new JSONObject(new String(result.array()));
            // A missing or non-boolean success field throws JSONException and ends in onFailure.
            if (!jsonAddParticipantsResult.getBoolean("success")) {
              // a missing error_msg is handled as a parse failure
              new Throwable(jsonAddParticipantsResult.getString("error_msg"));
              // The server's error message is not passed to the callback.
              callback.onFailure();
            } else {
              callback.onSuccess(jsonAddParticipantsResult);
            }
          } catch (JSONException e) {
            Logger.error(OmnistoreClient.class, "failed to parse json", e);
            callback.onFailure();
          }
          break;
      }
    }
  }

  /**
   * Stored procedure sent to the server to performed when a block request is sent.
   * @param userId The user to block.
   */
  public final void blockUser(final String userId) {
    // Runs on the background executor so callers never block. A JSONException is only logged, and
    // the caller is not told.
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          // With org.json, a null userId drops the key, so an empty object is sent.
          omnistoreManager.applyStoredProcedure(101,
                  (new JSONObject()).put("user_id", userId).toString().getBytes());
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to block", e);
        }
      }
    });
  }

  /**
   * Stored procedure sent to the server to performed when an unblock request is sent.
   * @param userId The user to unblock.
   */
  public final void unblockUser(final String userId) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          omnistoreManager.applyStoredProcedure(102,
                  (new JSONObject()).put("user_id", userId).toString().getBytes());
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to unblock", e);
        }
      }
    });
  }

  /**
   * Stored procedure sent to the server to performed when a story report request is sent.
   * @param userName The user whose story is reported.
   * @param reportReason The reasoning behind the story report.
   * @param packageName The package name to include in the report.
   */
  public final void reportStory(final String userName, final String reportReason,
          final String packageName) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          omnistoreManager.applyStoredProcedure(103,
                  (new JSONObject())
                          .put("reported_username", userName)
                          .put("reason", reportReason)
                          .put("package_name", packageName).toString().getBytes());
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to report story", e);
        }
      }
    });
  }

  /**
   * Stored procedure with an empty payload sent to the server to performed when a sync is
   * requested.
   */
  public final void triggerSync() {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        // The empty payload builds no JSON, so nothing here can throw JSONException.
        omnistoreManager.applyStoredProcedure(104, new byte[0]);
      }
    });
  }

  /**
   * Stored procedure sent to the server to performed when an auto friending request is sent.
   * @param shouldAutofriend Whether auto friending should be enabled.
   */
  public final void setAutofriending(boolean shouldAutofriend) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          omnistoreManager.applyStoredProcedure(106,
                  (new JSONObject()).put("should_autofriend", shouldAutofriend).toString().
                          getBytes());
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to change autofriending setting", e);
        }
      }
    });
  }

  /**
   * Stored procedure sent to the server to performed when a client push is sent.
   * @param type The event type of the client push.
   * @param push The id of the message the client push is about.
   */
  public final void sendClientPush(final String type, final String push) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          omnistoreManager.applyStoredProcedure(105,
                  (new JSONObject()).put("event_type", type).put("message_id", push).toString().
                          getBytes());
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to send client push", e);
        }
      }
    });
  }

  /**
   * Stored procedure sent to the server to performed when a add participants request is sent.
   * @param groupId The entity id of the group.
   * @param participants The users to be added.
   */
  public final void addParticipants(final String groupId, final Collection<String> participants) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          // Procedure 107 is shared by all the group requests, which are told apart by the action
          // field.
          omnistoreManager.applyStoredProcedure(107,
                  (new JSONObject())
                          .put("action", "add_to_group")
                          .put("group_id", groupId)
                          .put("participants", StringUtil.join(",", participants)).toString().
                          getBytes());
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to add participant(s)", e);
        }
      }
    });
  }

  /**
   * Stored procedure sent to the server to performed when a create group request is sent.
   * @param participants A collection of participants to be added into the group.
   * @param callback Callback notified of the result of the group creation.
   */
  public final void createGroup(final Collection<String> participants,
          final ClientCallback callback) {
    // Registered on the calling thread before the task is queued, so the listener is in place
    // before the request goes out.
    omnistoreManager.addStoredProcedureCallback(this);
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          // A null callback leaves any earlier resultCallback in place, and a later createGroup
          // replaces it.
          if (callback != null) {
            resultCallback = callback;
          }
          omnistoreManager.applyStoredProcedure(107,
                  (new JSONObject())
                          .put("action", "create_group")
                          .put("participants", StringUtil.join(",", participants)).toString().
                          getBytes());
        } catch (JSONException e) {
          // Only this method reports a JSON build failure back to its caller.
          if (callback != null) {
            callback.onFailure();
          }
          Logger.error(OmnistoreClient.class, "Failed to create group", e);
        }
      }
    });
  }

  /**
   * Stored procedure sent to the server to performed when a leave group request is sent.
   * @param groupId The entity id of the group to leave.
   */
  public final void leaveGroup(final String groupId) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          omnistoreManager.applyStoredProcedure(107,
                  (new JSONObject()).put("action", "leave_group").put("group_id", groupId).
                          toString().
                          getBytes());
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to leave group", e);
        }
      }
    });
  }

  /**
   * Stored procedure sent to the server to performed when a set notifications request is sent.
   * @param groupId The entity id of the group to set.
   * @param enable Whether notifications should be enabled.
   */
  public final void setNotifications(final String groupId, final boolean enable) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          omnistoreManager.applyStoredProcedure(107,
                  (new JSONObject())
                          .put("action", enable ? "enable_notification" : "disable_notification")
                          .put("group_id", groupId).toString().getBytes());
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to update notification setting", e);
        }
      }
    });
  }

  /**
   * Entry point method for indicating a user is viewing a thread.
   * @param threadId the id of the thread.
   */
  public final void enterThread(final String threadId) {
    // Enter and leave are sent even when disconnected; only startTyping checks the connection.
    sendPresenceChange("enter_thread", threadId, false);
  }

  /**
   * Entry point method for a leave 'visible thread' call.
   * @param threadId the id of the thread.
   */
  public final void leaveThread(final String threadId) {
    sendPresenceChange("leave_thread", threadId, false);
  }

  /**
   * Entry point method for a user 'start typing' call.
   * @param threadId The id of the thread.
   */
  public final void startTyping(final String threadId) {
    sendPresenceChange("start_typing", threadId, true);
  }

  private void sendPresenceChange(final String action, final String threadId,
          final boolean shouldCheckConnection) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          // Connection state is checked when the task runs, not when startTyping is called. While
          // disconnected the change is dropped, not retried.
          if (shouldCheckConnection && !omnistoreManager.isConnected()) {
            // not connected yet, the presence change is dropped
          } else {
            omnistoreManager.applyStoredProcedure(108,
                    (new JSONObject())
                            .put("creation_ts", org.joda.time.DateTime.now().getMillis())
                            .put("action", action)
                            .put("thread_id", threadId).toString().getBytes());
          }
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to notify presence change", e);
        }
      }
    });
  }

  /**
   * Stored procedure sent to the server, to change the privacy request for the story. This
   * indicates who content owned by the user is visible to.
   * @param storyType The type describing the story privacy setting.
   * @param blockedUserList A list of users that are blocked from seeing content owned by the user.
   * @param isBlocked whether users should now be blocked or unblocked.
   */
  public final void setStoryPrivacy(final String storyType,
          final List<String> blockedUserList, final boolean isBlocked) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          omnistoreManager.applyStoredProcedure(109,
                  (new JSONObject())
                          .put("story_privacy", storyType)
                          .put("blocked_user_ids", new JSONArray(blockedUserList))
                          .put("set_blocked_user", isBlocked).toString().getBytes());
        } catch (JSONException e) {
          Logger.error(OmnistoreClient.class, "Failed to change story privacy", e);
        }
      }
    });
  }
}
