// Stand-in for a third-party keyboard watcher (shipped as com.thirdparty...AnalyticsImageLoader):
// hears whether the soft keyboard is open (1) or closed (0).
package com.thirdparty.analytics.image.loader.core;

public interface KeyboardStateListener {

  void onKeyboardStateChanged(int state);
}
