package com.facebook.gl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An OpenGL ES shader program.
 */
public final class ShaderProgram {
  /** The ID of the program. */
  final int programId;

  /** Maps uniform names to binding locations (GLint). */
  final Map<String, Integer> uniformLocations = new HashMap<>();
  
  /** Maps uniform names to texture unit indices. */
  final Map<String, Integer> uniformSlots = new HashMap<>();

  /** Maps vertex attribute names to attribute locations (GLint). */
  private final Map<String, Integer> attributeLocations = new HashMap<>();

  /** The binder returned by {@link #use()}. */
  private final UniformBinder uniformBinder;

  /**
   * Shaders are attached before they compile, which GL allows; only compile errors are checked
   * here, and they surface as the RuntimeException from compileShader.
   */
  ShaderProgram(String vertSource, String fragSource) {
    programId = GLES20.glCreateProgram();
    int vertHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
    int fragHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
    GLES20.glAttachShader(programId, vertHandle);
    GLES20.glAttachShader(programId, fragHandle);

    compileShader(vertHandle, vertSource);
    compileShader(fragHandle, fragSource);
    GLES20.glLinkProgram(programId);

    // A single binder is created per program, so its state is shared by every caller of use().
    uniformBinder = new UniformBinder(this);
  }

  /**
   * Begins use of the shader program, and returns the parameter binder.
   *
   * <p>Note: The {@link UniformBinder} instance returned is always the same
   * instance.
   */
  public UniformBinder use() {
    // glUniform* calls apply to the current program, so the binder's setters only reach this
    // program after this call.
    GLES20.glUseProgram(programId);
    return uniformBinder;
  }

  /** Renders a mesh using the given program. */
  void drawMesh(Mesh mesh) {
    Map<String, VertexData> attributes = mesh.attributes;
    List<String> attribOrder = mesh.attributeOrder;

    // Attributes are bound in mesh.attributeOrder; names in the map but not in that list are never
    // bound.
    for (int i = 0; i < attribOrder.size(); i++) {
      int attrLocation = getAttribLocation(attribOrder.get(i));
      // -1 is the location GL reports for a name that is not an active attribute; such attributes
      // are skipped.
      if (attrLocation == -1) {
        continue;
      }

      VertexData data = attributes.get(attribOrder.get(i));
      // glVertexAttribPointer reads from the buffer's current position, so the offset is applied
      // by moving the position.
      int lastPosition = data.buffer.position();

      // The offset is added to a FloatBuffer position, so it counts floats, not bytes: an offset
      // of 2 starts 8 bytes in. The stride stays in bytes.
      GLES20.glVertexAttribPointer(
          attrLocation,
          data.componentCount,
          GLES20.GL_FLOAT,
          data.normalized,
          data.stride,
          ((Buffer) data.buffer).position(lastPosition + data.offset));
      GLES20.glEnableVertexAttribArray(attrLocation);

      // Reset the buffer's position.
      ((Buffer) data.buffer).position(lastPosition);
    }

    // With indices, elementCount from CountedIndexData takes the place of count; offset is a byte
    // offset into the bound element array buffer.
    if (mesh.indices != null) {
      int count = mesh.indices.count;
      if (mesh.indices instanceof CountedIndexData) {
        count = ((CountedIndexData) mesh.indices).elementCount;
      }
      GLES20.glDrawElements(
          mesh.mode,
          count,
          mesh.indices.type,
          mesh.indices.offset);
    } else {
      // Without indices, drawing always starts at vertex 0.
      GLES20.glDrawArrays(mesh.mode, 0, mesh.vertexCount);
    }
  }

  private static void compileShader(int shaderHandle, String source) {
    GLES20.glShaderSource(shaderHandle, source);
    GLES20.glCompileShader(shaderHandle);
    int[] compiled = new int[1];
    GLES20.glGetShaderiv(
        shaderHandle,
        GLES20.GL_COMPILE_STATUS,
        compiled,
        0);
    // A status of 0 means compilation failed; the message carries the info log and the full
    // source.
    if (compiled[0] == 0) {
      String error = GLES20.glGetShaderInfoLog(shaderHandle);
      throw new RuntimeException("Failed to compile shader:\n" + error +
          "\n\n" + source);
    }
  }

  private int getAttribLocation(String name) {
    int location;
    if (attributeLocations.containsKey(name)) {
      // Lookups are cached per name, including the first result, so GL is queried once per
      // attribute.
      location = attributeLocations.get(name);
    } else {
      location = GLES20.glGetAttribLocation(programId, name);
      // -1, the value GL returns for a name that is not an active attribute, is kept and returned
      // so drawMesh skips it.
      attributeLocations.put(name, location);
    }
    return location;
  }
}
