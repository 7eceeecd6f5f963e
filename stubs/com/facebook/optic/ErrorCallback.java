// Stand-in for the maker's Optic camera library: asynchronous camera errors with the
// android.hardware.Camera error code.
package com.facebook.optic;

public interface ErrorCallback {
  void onError(int errorCode, String errorMessage);
}
