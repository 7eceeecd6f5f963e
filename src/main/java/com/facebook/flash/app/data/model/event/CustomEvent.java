package com.facebook.flash.app.data.model.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The JSON of a custom event as the events collection carries it: its type, a
 * CustomEventWrapper.FlashCustomEventType name, and its payload, itself a JSON string, for example
 * {"type":"TYPING","payload":"{\"from\":\"42\",\"thread_id\":\"7\"}"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomEvent {

  @JsonProperty("type")
  private String type;

  @JsonProperty("payload")
  private String payload;

  public CustomEvent() {}

  public CustomEvent(final String type, final String payload) {
    this.type = type;
    this.payload = payload;
  }

  public final String getType() {
    return type;
  }

  public final String getPayload() {
    return payload;
  }
}
