package com.facebook.flash.app.data;

import com.facebook.flash.omnistore.syncprotocol.Message;

/**
 * Where a message stands, read from the timestamps it carries: each step of its life stamps its
 * own one (uploading, sending, sent by the server, received by the recipient, failed), and opening
 * or deleting it ends it.
 */
public enum MessageStatus {
  FAILED,
  UPLOADING,
  SENDING,
  SENT,
  RECEIVED,
  OPENED,
  DELETED,
  UNKNOWN;

  /**
   * DELETED and OPENED win over every other step. Otherwise the step with the latest timestamp
   * wins, a later step on a tie (a text message is stamped uploading and sending at once, and is
   * SENDING); a message with no timestamp is UNKNOWN.
   */
  public static MessageStatus fromMessage(Message message) {
    if (message.deletedTs() > 0) {
      return DELETED;
    }
    if (message.openedTs() > 0) {
      return OPENED;
    }
    MessageStatus status = UNKNOWN;
    long latest = 0;
    long[] stamps = {
        message.uploadingTs(), message.sendingTs(), message.sentTs(), message.receivedTs(),
        message.failedTs()};
    MessageStatus[] steps = {UPLOADING, SENDING, SENT, RECEIVED, FAILED};
    for (int i = 0; i < stamps.length; i++) {
      if (stamps[i] > 0 && stamps[i] >= latest) {
        latest = stamps[i];
        status = steps[i];
      }
    }
    return status;
  }

  public static MessageStatus getStatus(Message message) {
    return fromMessage(message);
  }
}
