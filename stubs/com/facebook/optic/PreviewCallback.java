// Stand-in for the maker's Optic camera library: receives each preview frame (NV21) of the
// CameraService API.
package com.facebook.optic;

public interface PreviewCallback {
  void onPreviewFrame(byte[] data);
}
