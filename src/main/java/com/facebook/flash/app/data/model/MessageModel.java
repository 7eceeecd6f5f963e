package com.facebook.flash.app.data.model;

import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.omnistore.syncprotocol.Message;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message as the prefetcher sees it: whether its media may be fetched ahead of time for the
 * signed-in account.
 */
public class MessageModel {

  /** Messages whose prefetch was skipped once are skipped from then on. */
  private static final Set<String> skippedPrefetches =
      Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

  private final Message message;
  private final String accountId;

  public MessageModel(final Message message, final String accountId) {
    this.message = message;
    this.accountId = accountId;
  }

  public final Message getMessage() {
    return message;
  }

  /** The message's MessageStatus, as its ordinal. */
  public final byte getStatus() {
    return (byte) MessageStatus.fromMessage(message).ordinal();
  }

  /** Media sent to the account by someone else. */
  public final boolean isDownloadable() {
    return MessageUtils.hasMedia(message)
        && (accountId == null || !accountId.equals(message.from()));
  }

  /** True once a prefetch was skipped, or when the message was already opened or deleted. */
  public final boolean shouldSkipPrefetch() {
    final MessageStatus status = MessageStatus.fromMessage(message);
    return skippedPrefetches.contains(message.id())
        || status == MessageStatus.OPENED
        || status == MessageStatus.DELETED;
  }

  public final void markPrefetchSkipped() {
    skippedPrefetches.add(message.id());
  }
}
