package com.facebook.flash.app.data.callback;

import com.google.common.collect.ImmutableList;

/**
 * Receives the items of a store once they are loaded, on the main thread.
 */
public interface LoadCallback<T> {

  void onLoaded(ImmutableList<T> items);
}
