/*
 * Models one send target, either a contact or a group, with its display data and a SEND, UNDO or
 * SENT status. The adapter reads it to bind rows, and the click listener changes its status
 * through setStatus. Entering UNDO starts a 3-second timer on the main thread that, if the status
 * is still UNDO, moves it to SENT and rebinds every row; any other status cancels that timer.
 * Equality and hash use only the contact id.
 */
package com.facebook.flash.app.postcapture.send;

import android.os.Handler;
import android.os.Looper;

import com.facebook.flash.app.data.model.GroupThreadItem;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.base.Strings;

public class SendRecipient {
  SendStatus status;
  private final String contactId;
  private final String name;
  private final String username;
  private final String pictureUrl;
  private final boolean flashUser;
  private final boolean group;
  final SendAdapter adapter;
  private int streak;
  private byte[] profilePicture;
  private long timestamp = 0;
  private int rank = 0;

  /**
   * Bound to the main looper, so the undo timer runs on the UI thread, where adapter notifications
   * are made.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * 0 in this class; the adapter treats 1 as a group row and casts the item for it.
   */
  public int getSendType() {
    return 0;
  }

  public MediaChannel getType() {
    return MediaChannel.MESSAGE;
  };

  public SendRecipient(final Contact fbContact, final SendAdapter adapter,
                   SendStatus status, long timestamp) {
    this(fbContact.id(),
        fbContact.name(),
        fbContact.username(),
        adapter,
        status,
        fbContact.isFlashUser(),
        /* isGroup */ false,
        fbContact.profilePictureUrl());
    this.timestamp = timestamp;
    // Rank and streak come only from contacts; group recipients keep 0 for both.
    rank = fbContact.rank();
    streak = fbContact.streak();
    // The serialized contact is stored as the bytes that bindContact hands, with any metadata
    // codes appended, to the row's setEmoji.
    profilePicture = ContactSerializer.serialize(fbContact);
  }

  public SendRecipient(final GroupThreadItem group, final SendAdapter adapter, SendStatus status,
                   long timestamp) {
    // Groups reuse the name as username, count as flash users, and pass an empty url so pictureUrl
    // ends up null.
    this(group.getId(), group.getName(), group.getName(), adapter, status, true, true, "");
    this.timestamp = timestamp;
    profilePicture = group.getProfilePicture();
  }

  public SendRecipient(
    final String contactId,
    final String name,
    final String username,
    final SendAdapter adapter,
    SendStatus status,
    final boolean flashUser,
    final boolean group,
    final String pictureUrl) {
    this.contactId = contactId;
    this.name = name;
    this.username = username;
    this.adapter = adapter;
    this.status = status;
    this.flashUser = flashUser;
    this.group = group;
    // values that look like web addresses are not kept
    if (!Strings.isNullOrEmpty(pictureUrl) && !pictureUrl.contains("http")) {
      this.pictureUrl = pictureUrl;
    } else {
      // Null, empty and http-containing values all end as null here.
      this.pictureUrl = null;
    }
  }

  public final int getRank() {
    return rank;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  // moves an item still in UNDO to SENT once the delay has passed
  private final Runnable undoTimeoutTask = new Runnable() {
    @Override
    public void run() {
      // Checking again skips the change if the status left UNDO before the delay ended.
      if (status == SendStatus.UNDO) {
        status = SendStatus.SENT;
        adapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * Setting UNDO posts the timer for 3000 ms; any other status removes pending runs, so undoing
   * within the delay leaves the item at SEND.
   */
  public final void setStatus(SendStatus status) {
    this.status = status;

    if (status == SendStatus.UNDO) {
      handler.postDelayed(undoTimeoutTask, 3000);
    } else {
      handler.removeCallbacks(undoTimeoutTask);
    }
  }

  /** How many sends to this row wait to go: one once it is picked (undo or sent), else none. */
  public final int getPendingCount() {
    return status == SendStatus.SEND ? 0 : 1;
  }

  public final SendStatus getStatus() {
    return status;
  }

  public final boolean isFlashUser() {
    return flashUser;
  }

  public final boolean isGroup() {
    return group;
  }

  public final String getName() {
    return name;
  }

  public final String getUsername() {
    return username;
  }

  public final String getId() {
    return contactId;
  }

  public final int getStreak() {
    return streak;
  }

  public final byte[] getProfilePicture() {
    return profilePicture;
  }

  public final String getPictureUrl() {
    return pictureUrl;
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    } else {
      // Only contact ids are compared, so status, name and picture play no part; hashCode uses the
      // same id to stay consistent.
      return other != null && other instanceof SendRecipient &&
              contactId.equals(((SendRecipient) other).contactId);
    }
  }

  @Override
  public int hashCode() {
    return contactId.hashCode();
  }
}
