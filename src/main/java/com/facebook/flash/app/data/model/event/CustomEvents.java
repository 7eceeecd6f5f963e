package com.facebook.flash.app.data.model.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;

/**
 * The payloads of the custom event types.
 */
public final class CustomEvents {

  private CustomEvents() {}

  /**
   * Someone is typing: who (from) and in which thread (thread_id, the group, or the user being
   * written to). Two events of the same user in the same thread are equal.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static final class TypingEvent {

    @JsonProperty("from")
    private String from;

    @JsonProperty("thread_id")
    private String threadId;

    public TypingEvent() {}

    public TypingEvent(final String from, final String threadId) {
      this.from = from;
      this.threadId = threadId;
    }

    public String getFrom() {
      return from;
    }

    public String getThreadId() {
      return threadId;
    }

    @Override
    public boolean equals(final Object other) {
      if (!(other instanceof TypingEvent)) {
        return false;
      }
      final TypingEvent event = (TypingEvent) other;
      return Objects.equal(from, event.from) && Objects.equal(threadId, event.threadId);
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(from, threadId);
    }
  }
}
