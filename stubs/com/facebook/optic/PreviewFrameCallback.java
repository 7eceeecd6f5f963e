// Stand-in for the maker's Optic camera library: receives each preview frame (NV21) with its size.
package com.facebook.optic;

public interface PreviewFrameCallback {
  void onPreviewFrame(byte[] data, int width, int height);
}
