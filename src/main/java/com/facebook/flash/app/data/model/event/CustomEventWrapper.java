package com.facebook.flash.app.data.model.event;

/**
 * A custom event read from the events collection: the raw JSON it came as, and once
 * CustomEventFactory has read it, its type and payload (a CustomEvents class for the type).
 */
public class CustomEventWrapper {

  /** The kinds of custom event. */
  public enum FlashCustomEventType {
    TYPING
  }

  private final String eventObject;
  private FlashCustomEventType type;
  private Object payload;

  public CustomEventWrapper(final String eventObject) {
    this.eventObject = eventObject;
  }

  /** The event's JSON. */
  public final String getEventObject() {
    return eventObject;
  }

  public final void init(final FlashCustomEventType type, final Object payload) {
    this.type = type;
    this.payload = payload;
  }

  /** Null until read, or when the type is unknown. */
  public final FlashCustomEventType getType() {
    return type;
  }

  public final Object getPayload() {
    return payload;
  }
}
