// Stand-in for the RTI MQTT library (com.facebook.rti.common.base.checks): argument checks.
package com.facebook.rti.common.base.checks;

public final class Validation {
  private Validation() {
  }

  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
