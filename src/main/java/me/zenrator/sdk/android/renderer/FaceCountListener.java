package me.zenrator.sdk.android.renderer;

/**
 * {@link FaceCountListener} invoked when face count is available/changes.
 */
public interface FaceCountListener {
  /**
   * The callback that will be called when the face count on the screen changes.
   * @param faceCount The face count listener will be called with the current amount of tracked faces on the screen.
   *                  If no faces found, callback will gets called with a zero value.
   */
  void onFaceCountChanged(int faceCount);
}
