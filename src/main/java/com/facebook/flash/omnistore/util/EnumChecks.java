package com.facebook.flash.omnistore.util;

import com.facebook.flash.omnistore.serialization.ContactSerializer;

/**
 * Checks values read from sync records against the protocol's enums.
 */
public final class EnumChecks {

  private EnumChecks() {}

  /** Throws IllegalArgumentException when the enum has no such value. */
  public static void checkValue(final Class<?> protocolEnum, final byte value) {
    ContactSerializer.validate(protocolEnum, value);
  }
}
