package com.facebook.mobileconfig;

/**
 * The config universes the mobile-config client can serve: the set of configs an app build reads.
 * This app has one.
 */
public enum UniverseType {
  FlashAldrin(1);

  private final int value;

  UniverseType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
