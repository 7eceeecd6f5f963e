/*
 * Wraps a float array as two-component vertex data in a direct, native-order buffer that drawMesh
 * hands to glVertexAttribPointer.
 */
package com.facebook.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class VertexData {
  public final FloatBuffer buffer;
  public final int offset;
  /** The stride in bytes. */
  public final int stride;
  public final int componentCount;
  public final int vertexCount;

  /** Indicates if the "fixed-point" data should be normalized. */
  public final boolean normalized;

  public VertexData(float[] values) {
    com.google.common.base.Preconditions.checkArgument(true);
    // The length must be even since each vertex has two floats; for example, 8 floats give a
    // 32-byte buffer and 4 vertices.
    com.google.common.base.Preconditions.checkArgument(values.length % 2 == 0);
    buffer = ByteBuffer.allocateDirect(4 * values.length)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(values);
    // put leaves the position at the end, so it is reset to read from the first float.
    buffer.position(0);
    offset = 0;
    stride = 0;
    componentCount = 2;
    vertexCount = values.length / componentCount;
    normalized = false;
  }
}
