package com.facebook.flash.app.data.model;

import com.google.common.base.Function;

/**
 * A participant as a chat screen shows them: with whether they are in the thread right now.
 */
public class ChatParticipant extends Participant {

  public static final Function<ChatParticipant, String> TO_DISPLAY_NAME =
      new Function<ChatParticipant, String>() {
        @Override
        public String apply(final ChatParticipant participant) {
          return participant.getName();
        }
      };

  private boolean present;

  public ChatParticipant(final String id, final String name) {
    super(id, name);
  }

  public final String getUserId() {
    return getId();
  }

  public final boolean isPresent() {
    return present;
  }

  public final void setPresent(final boolean present) {
    this.present = present;
  }
}
