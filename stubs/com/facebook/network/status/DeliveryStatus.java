// Stand-in for the maker's network status library (com.facebook.network.status): whether the
// push connection is up and when it last changed. The realtime client's ConnectionInfo is one.
package com.facebook.network.status;

public interface DeliveryStatus {
  boolean isConnected();

  long getLastChangeMillis();
}
