// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): takes the camera's preview frames on the CPU.
package com.facebook.videocodec.effects.common;

import com.facebook.cameracore.api.Frame;

public interface PreviewFrameConsumer {
  void onPreviewFrame(Frame frame, int width, int height);
}
