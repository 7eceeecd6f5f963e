// Stand-in for the maker's analytics library (analytics2): the id of the current logging session.
package com.facebook.analytics2.logger;

public interface UniqueIdProvider {

  String getUniqueId();
}
