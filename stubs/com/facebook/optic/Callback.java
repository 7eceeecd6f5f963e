// Stand-in for the maker's Optic camera library (not served by any registry): the result callback
// of its OpticCamera API. Results are delivered on the main thread.
package com.facebook.optic;

public interface Callback<T> {
  void onFinished(T result);
}
