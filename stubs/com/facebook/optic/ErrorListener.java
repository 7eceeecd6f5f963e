// Stand-in for the maker's Optic camera library: receives asynchronous camera errors as text.
package com.facebook.optic;

public interface ErrorListener {
  void onError(String message);
}
