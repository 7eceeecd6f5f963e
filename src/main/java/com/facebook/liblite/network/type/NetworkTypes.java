/*
 * Maps network type codes 0 to 4 to display names; any other code throws IllegalStateException.
 */
package com.facebook.liblite.network.type;

public final class NetworkTypes {
  public static String getNetworkTypeName(int type) {
    switch (type) {
      case 0:
        return "Unknown";
      case 1:
        return "None";
      case 2:
        return "Wi-Fi";
      case 3:
        return "Cellular";
      case 4:
        return "Roaming";
      default:
        throw new IllegalStateException("Unexpected network type: " + type);
    }
  }
}
