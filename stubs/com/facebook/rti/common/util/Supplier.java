// Stand-in for the supplier interface of the maker's realtime (rti) common library.
package com.facebook.rti.common.util;

public interface Supplier<T> {
  T get();
}
