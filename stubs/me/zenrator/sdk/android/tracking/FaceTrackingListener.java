// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): hears the tracking state: the number of faces tracked, -1 while the
// tracker is not ready, -2 without a tracker. It is a FaceCountListener under the renderer.
package me.zenrator.sdk.android.tracking;

import me.zenrator.sdk.android.renderer.FaceCountListener;

public interface FaceTrackingListener extends FaceCountListener {
  void onTrackingStateChanged(int state);

  @Override
  default void onFaceCountChanged(int faceCount) {
    onTrackingStateChanged(faceCount);
  }
}
