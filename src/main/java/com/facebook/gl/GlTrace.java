package com.facebook.gl;

import android.opengl.GLES20;
import android.os.Trace;
import android.util.Log;

/**
 * GL error checks at named points of the render loop.
 */
public final class GlTrace {
  private static final String TAG = "GlTrace";

  private GlTrace() {}

  /** Throws when GL reports an error after the named operation. */
  public static void checkError(String operation) {
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      throw new RuntimeException(operation + ": glError 0x" + Integer.toHexString(error));
    }
  }

  /** Marks the named point in the system trace and logs, without throwing, any GL error. */
  public static void trace(String operation) {
    Trace.beginSection(operation.length() > 127 ? operation.substring(0, 127) : operation);
    try {
      int error = GLES20.glGetError();
      if (error != GLES20.GL_NO_ERROR) {
        Log.w(TAG, operation + ": glError 0x" + Integer.toHexString(error));
      }
    } finally {
      Trace.endSection();
    }
  }
}
