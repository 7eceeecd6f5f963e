/*
 * Changes friendship statuses by writing contacts to the ContactStore and mirroring the new status
 * on the in-memory Friend. changeFriendship moves a friend one step from its current status and
 * sends removals through a confirmation dialog. Removal and blocking act only when the dialog's
 * positive button is pressed. After a dialog, local status changes and callbacks happen only for
 * friends whose isSelected is set.
 */
package com.facebook.flash.app.friends;

import android.content.Context;
import android.content.DialogInterface;

import com.facebook.R;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.ContactStore;
import com.google.common.base.Strings;

public class FriendshipManager {

  private final ContactStore omnistoreWriter;
  final OmnistoreClient syncClient;
  private final Context context;

  public FriendshipManager(ContactStore omnistoreWriter,
                           OmnistoreClient syncClient,
                           Context context) {
    this.omnistoreWriter = omnistoreWriter;
    this.syncClient = syncClient;
    this.context = context;
  }

  /**
   * Example: a status-0 friend with isFlashUser set is saved as 1, one without it as 4, and a
   * status-2 friend as 3. The store is written before the local field changes.
   */
  public void changeFriendship(Friend friend, HowFound addSource, Runnable callback) {
    switch (friend.friendshipStatus) {
      case 0:
        if (friend.isFlashUser) {
          syncFriendship(friend, (byte) 1, addSource);
          friend.friendshipStatus = 1;
        } else {
          syncFriendship(friend, (byte) 4, addSource);
          friend.friendshipStatus = 4;
        }
        break;
      case 1:
      case 3:
      case 4:
        // Only the dialog is shown here; removal waits for confirmation.
        confirmRemove(friend, callback);
        break;
      case 2:
        syncFriendship(friend, (byte) 3, addSource);
        friend.friendshipStatus = 3;
        break;
      // Status 5 and unknown values throw, so the callback below does not run for them.
      default:
        throw new IllegalArgumentException("Invalid friendship : " + friend.friendshipStatus);
    }
    // Runs after every branch that does not throw, including right after the removal dialog is
    // shown.
    if (callback != null) {
      callback.run();
    }
  }

  public void confirmRemove(final Friend friend, final Runnable callback) {
    // The title falls back to the username when displayName is null or empty, and a status-3
    // friend gets a different message.
    new android.support.v7.app.AlertDialog.Builder(context)
      .setTitle(context.getString(R.string.dont_add_title,
        Strings.isNullOrEmpty(friend.displayName) ? friend.username : friend.displayName))
      .setMessage(friend.friendshipStatus == 3
        ? R.string.friends_remove_message
        : R.string.dont_add_message)
      .setPositiveButton(R.string.remove_friend_button, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          removeFriend(friend, callback);
        }
      })
      .setNegativeButton(R.string.cancel, null)
      .show();
  }

  public void removeFriend(Friend friend, Runnable callback) {
    // The contact is deleted from the store whether or not the friend is selected.
    omnistoreWriter.deleteContact(friend.userId);
    if (friend.isSelected) {
      // Example: a status-3 friend goes back to 2, and any other status goes back to 0.
      if (friend.friendshipStatus == 3) {
        friend.friendshipStatus = 2;
      } else {
        friend.friendshipStatus = 0;
      }
      if (callback != null) {
        callback.run();
      }
    }
  }

  public void confirmBlock(final Friend friend, final Runnable callback, final HowFound addSource) {
    new android.support.v7.app.AlertDialog.Builder(context)
      .setTitle(context.getString(R.string.block_alert_title,
        Strings.isNullOrEmpty(friend.displayName) ? friend.username : friend.displayName))
      .setMessage(R.string.block_alert_description)
      .setPositiveButton(R.string.block_button, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // On confirmation, status 5 is saved before the client's blockUser call.
          syncFriendship(friend, (byte) 5, addSource);
          syncClient.blockUser(friend.userId);
          if (friend.isSelected) {
            friend.friendshipStatus = 5;
            if (callback != null) {
              callback.run();
            }
          }
        }
      })
      .setNegativeButton(R.string.cancel, null)
      .show();
  }

  /**
   * Every field except the status is copied from the friend as it stands, and the source of the
   * change is passed along with them.
   */
  private void syncFriendship(Friend friend, byte newStatus, HowFound source) {
    omnistoreWriter.saveContact(friend.userId,
        friend.username,
        friend.facebookId,
        newStatus,
        friend.displayName,
        friend.rank,
        friend.isFlashUser,
        source);
  }
}
