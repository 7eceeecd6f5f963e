/*
 * Turns a raw message or a JSON string into an initialized CustomEventWrapper, using a shared
 * Jackson ObjectMapper. Both parse methods end in setupWrapper, which reads the wrapper's event
 * JSON into a CustomEvent, resolves its type name to a FlashCustomEventType and decodes the
 * payload for that type, then calls init on the wrapper. Parse and decode errors are logged and
 * become null, so callers must check for a null wrapper, type or payload.
 */
package com.facebook.flash.app.data.model.event;

import com.facebook.debug.log.Logger;
import com.facebook.flash.app.data.model.RawMessage;
import com.facebook.flash.app.data.model.event.CustomEventWrapper.FlashCustomEventType;
import com.facebook.inject.Injector;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.inject.Singleton;

@Singleton
public class CustomEventFactory {

  private static final String TAG = CustomEventFactory.class.getSimpleName();

  private final ObjectMapper mMapper;

  public CustomEventFactory(ObjectMapper mapper) {
    mMapper = mapper;
  }

  public CustomEventFactory(Injector injector, ObjectMapper mapper) {
    mMapper = mapper;
  }

  /**
   * Casts the content to CustomEventWrapper, so type-0 messages are expected to carry that object.
   */
  public CustomEventWrapper parse(RawMessage rawMessage) {
    // Only messages of type 0 carry a custom event.
    if (rawMessage.getType() != 0) {
      return null;
    }

    return setupWrapper((CustomEventWrapper) rawMessage.getContent());
  }

  /**
   * A null string yields null here without touching the mapper.
   */
  public CustomEventWrapper parse(String rawJson) {
    if (rawJson == null) {
      return null;
    }

    return setupWrapper(new CustomEventWrapper(rawJson));
  }

  /* package */ CustomEvent parseEvent(String eventJson) {
    try {
      return mMapper.readValue(eventJson, CustomEvent.class);
    } catch (IOException e) {
      Logger.error(TAG, "Error parsing custom event");
    }
    return null;
  }

  /* package */ FlashCustomEventType parseType(CustomEvent event) {
    // An event with a null or empty payload gets no type, which also makes parsePayload return
    // null for it.
    if (event != null && !com.facebook.common.util.StringUtil.isNullOrEmpty(event.getPayload())) {
      try {
        // valueOf matches the enum constant name exactly; any other name throws
        // IllegalArgumentException, which is logged and turned into a null type.
        return FlashCustomEventType.valueOf(event.getType());
      } catch (IllegalArgumentException ex) {
        Logger.error(TAG, "Invalid custom event type: %s", event.getType());
      }
    }
    return null;
  }

  /* package */ <T> T parsePayload(CustomEvent event) {
    T payload = null;
    FlashCustomEventType type = parseType(event);
    if (type == null) {
      return payload;
    }

    try {
      // TYPING is the only type with a payload class; any other constant is logged and leaves the
      // payload null.
      switch (type) {
        case TYPING:
          payload = (T) mMapper.readValue(event.getPayload(), CustomEvents.TypingEvent.class);
          break;

        default:
          Logger.error(TAG, "Unknown custom event type: %s", event.getType());
      }
    } catch (IOException e) {
      Logger.error(TAG, "Error parsing custom event payload");
    }
    return payload;
  }

  /**
   * Returns null when the event JSON cannot be read, so a wrapper is never returned uninitialized.
   */
  private CustomEventWrapper setupWrapper(CustomEventWrapper wrapper) {
    CustomEvent event = parseEvent(wrapper.getEventObject());
    if (event != null) {
      wrapper.init(parseType(event), parsePayload(event));
    } else {
      wrapper = null;
    }
    return wrapper;
  }

}
