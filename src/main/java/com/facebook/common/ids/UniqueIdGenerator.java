package com.facebook.common.ids;

import java.util.UUID;

/**
 * Makes ids unique across devices and time: random (version 4) UUIDs.
 */
public final class UniqueIdGenerator {

  private UniqueIdGenerator() {}

  public static UUID generate() {
    return UUID.randomUUID();
  }
}
