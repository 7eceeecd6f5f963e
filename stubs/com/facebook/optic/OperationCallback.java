// Stand-in for the maker's Optic camera library: result of one CameraService operation, delivered
// on the main thread. onSuccess carries the operation's result, or null when it has none.
package com.facebook.optic;

public interface OperationCallback {
  void onSuccess(Object data);

  void onError(Exception error);
}
