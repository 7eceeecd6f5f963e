package me.zenrator.sdk.android.egl;

import android.opengl.GLES20;

/**
 * Util for checking the support for compressed texture formats.
 */

public final class GlExtensions {
  /**
   * GLES enum value of the ETC2 RGBA8 compressed format; compared against each entry the driver
   * reports.
   */
  private static final int GL_COMPRESSED_RGBA8_ETC2_EAC = 0x9278;

  /**
   * @return A boolean indicating whether the ETC2 RGBA8 compressed texture format is supported.
   */
  public static boolean isSupported() {
    // Must run with a GL context current. The count is read first to size the array the second
    // query fills.
    int[] data = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_NUM_COMPRESSED_TEXTURE_FORMATS, data, 0);
    final int extensionCount = data[0];
    int[] extensions = new int[extensionCount];
    GLES20.glGetIntegerv(GLES20.GL_COMPRESSED_TEXTURE_FORMATS, extensions, 0);
    for (int i = 0; i < extensionCount; i++) {
      if (extensions[i] == GL_COMPRESSED_RGBA8_ETC2_EAC) {
        return true;
      }
    }
    return false;
  }
}
