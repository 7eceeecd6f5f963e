// Stand-in for the Omnistore sync library (com.facebook.omnistore): options for subscribing to a
// collection. The app only ever builds the default one.
package com.facebook.omnistore;

public final class SubscriptionParams {
  SubscriptionParams() {
  }

  public static final class Builder {
    public SubscriptionParams build() {
      return new SubscriptionParams();
    }
  }
}
