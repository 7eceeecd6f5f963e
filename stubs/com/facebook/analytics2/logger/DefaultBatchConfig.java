// Stand-in for the maker's analytics library (analytics2): the default batch size.
package com.facebook.analytics2.logger;

public class DefaultBatchConfig implements BatchConfig {

  @Override
  public int getMaxEventsPerBatch() {
    return 50;
  }
}
