// Stand-in for the Omnistore sync library (com.facebook.omnistore): switches handed to the store
// when it is opened.
package com.facebook.omnistore;

public final class OmnistoreSettings {
  boolean enableConnectMessageSubscriptions;
  boolean enableOnConnectDebouncing = true;
  boolean enableSharedQueueSubscriptions;

  /** When set, collections are (re)subscribed as soon as a connection is established. */
  public OmnistoreSettings setEnableConnectMessageSubscriptions(boolean enable) {
    this.enableConnectMessageSubscriptions = enable;
    return this;
  }

  /** When set, several connection notices in a row lead to one resubscription. */
  public OmnistoreSettings setEnableOnConnectDebouncing(boolean enable) {
    this.enableOnConnectDebouncing = enable;
    return this;
  }

  public OmnistoreSettings setEnableSharedQueueSubscriptions(boolean enable) {
    this.enableSharedQueueSubscriptions = enable;
    return this;
  }
}
