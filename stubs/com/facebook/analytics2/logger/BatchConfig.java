// Stand-in for the maker's analytics library (analytics2): how many events make a batch.
package com.facebook.analytics2.logger;

public interface BatchConfig {

  int getMaxEventsPerBatch();
}
