// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): hears when the face tracker cannot load its models.
package me.zenrator.sdk.android.facetracker;

public interface FaceTrackerListener {
  void onLoadModelFailed(String faceRecFilter, String faceRecModel, String shapeDetectorModel);

  void onNotEnoughSpace(long availableBytes);
}
