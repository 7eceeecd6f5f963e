package com.facebook.flash.app.chat.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.sound.SoundPlayer;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.inject.InjectionRegistry;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

/**
 * An EditText that sends its trimmed text as a chat message and then clears itself. Every edit
 * passes through a watcher made by the injected factory.
 */
public class TextSenderEditText extends EditText {

  private TextFilterWatcherFactory sender;
  private FeedStore threadStore;
  private FlashEventLogger analytics;
  private MessageStore messageService;

  static void inject(TextSenderEditText obj,
      TextFilterWatcherFactory sender,
      FeedStore threadStore,
      FlashEventLogger analytics,
      MessageStore messageService) {
    obj.sender = sender;
    obj.threadStore = threadStore;
    obj.analytics = analytics;
    obj.messageService = messageService;
  }

  public TextSenderEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    // This has to run before the next line. All four fields stay null until injection sets them,
    // and the next line reads sender.
    InjectionRegistry.injectComponent(TextSenderEditText.class, this);
    addTextChangedListener(sender.createWatcher(this));
  }

  /**
   * Sends whatever is in the EditText as a text message and clears the EditText.
   *
   * @param userId of the person to whom the message should be sent
   * @param source of this event (used for analytics)
   * @param isGroup of whether the thread the message is being sent to is a group thread
   * @param numPresent of users
   */
  public final void sendMessage(String userId, String source, boolean isGroup, int numPresent) {
    // The body is trimmed before the check and before sending. The field is cleared below whether
    // or not anything was sent.
    String body = getText().toString().trim();
    if (!Strings.isNullOrEmpty(body)) {
      SoundPlayer.playSound(7);
      threadStore.updateThread(userId, (byte) 1);
      Message message = messageService.sendMessage(body, userId);

      analytics.logEvent(FlashEvents.flashChatSendTextMessage, ImmutableMap.of(
          "to", userId,
          "source", source,
          "message_id", message.id(),
          "is_group", String.valueOf(isGroup),
          "num_present", String.valueOf(numPresent)));
    }
    // This runs on every call, so the field is emptied even when no message was sent.
    getText().clear();
  }

  /**
   * Same flow as sendMessage, but it sends through sendMediaMessage and logs only the recipient
   * and message id.
   */
  public final void sendTextMessage(String userId, String source) {
    String tempId = getText().toString();
    // A one-element array holding 1, passed as the last argument to sendMediaMessage.
    int[] timeout = {1};

    String body = tempId.trim();
    if (!Strings.isNullOrEmpty(body)) {
      SoundPlayer.playSound(7);
      threadStore.updateThread(userId, (byte) 1);

      Message message = messageService.sendMediaMessage(body, source, "", "", userId, timeout);

      analytics.logEvent(FlashEvents.flashChatSendTextWithAttachment, ImmutableMap.of("to", userId, "message_id", message.id()));
    }

    getText().clear();
  }


}
