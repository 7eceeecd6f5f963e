// Stand-in for the maker's Optic camera library: result of a CameraService operation that yields
// data of type T. I is the type of the operation's metadata (for a picture, its rotation); this
// stand-in reports the metadata inside the data only.
package com.facebook.optic;

public interface DataCallback<T, I> {
  void onSuccess(T data);

  void onError(Exception error);
}
