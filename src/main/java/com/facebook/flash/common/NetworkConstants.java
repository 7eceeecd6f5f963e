package com.facebook.flash.common;

/**
 * The connection states ExceptionUtils.getConnectionState reports, the same numbers as
 * NetworkState.getNetworkType.
 */
public final class NetworkConstants {

  public static final int NONE = 1;
  public static final int WIFI = 2;
  public static final int MOBILE = 3;
  public static final int ROAMING = 4;

  private NetworkConstants() {}
}
