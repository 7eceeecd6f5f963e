// Stand-in for the Omnistore sync library (com.facebook.omnistore): options for subscribing to a
// collection. The app only ever builds the default one.
package com.facebook.omnistore;

public final class SubscriptionParams {
  private final String collectionParams;

  SubscriptionParams(String collectionParams) {
    this.collectionParams = collectionParams;
  }

  public String getCollectionParams() {
    return collectionParams;
  }

  public static final class Builder {
    private String collectionParams = "";

    public Builder collectionParams(String params) {
      this.collectionParams = params == null ? "" : params;
      return this;
    }

    public SubscriptionParams build() {
      return new SubscriptionParams(collectionParams);
    }
  }
}
