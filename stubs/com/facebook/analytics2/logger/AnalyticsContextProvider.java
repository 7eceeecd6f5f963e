// Stand-in for the maker's analytics library (analytics2): the user context sent with every batch.
package com.facebook.analytics2.logger;

public abstract class AnalyticsContextProvider {

  protected abstract String getUserId();
}
