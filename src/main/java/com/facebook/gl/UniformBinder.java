package com.facebook.gl;

import android.opengl.GLES20;

/**
 * Binds parameters to a {@link ShaderProgram}.
 */
public final class UniformBinder {
  /** The associated program instance. */
  final ShaderProgram program;

  /**
   * The binder holds its program and reads and fills the program's location and slot caches.
   */
  public UniformBinder(ShaderProgram program) {
    this.program = program;
  }

  /** Sets a mat4 uniform. */
  public UniformBinder setMatrix4(String name, float[] value) {
    // Reads 16 floats from index 0 in column-major order; GLES 2.0 requires transpose to be false.
    GLES20.glUniformMatrix4fv(
        getUniformLocation(name),
        /* count */ 1,
        /* transpose */ false,
        value,
        0);
    return this;
  }

  /** Sets a float uniform. */
  public UniformBinder setFloat(String name, float value) {
    GLES20.glUniform1f(getUniformLocation(name), value);
    return this;
  }

  /** Sets a sampler uniform from the given {@link Texture}. */
  public UniformBinder setTexture(String name, Texture texture) {
    return bindTexture(
        name, getTextureUnit(name), texture.target, texture.id);
  }

  /** Draws a mesh using the current state. */
  public UniformBinder draw(Mesh mesh) {
    program.drawMesh(mesh);
    return this;
  }

  /**
   * Locations are cached on the program, so every binder for it shares them.
   */
  private int getUniformLocation(String name) {
    int location;
    if (program.uniformLocations.containsKey(name)) {
      location = program.uniformLocations.get(name);
    } else {
      location =
          GLES20.glGetUniformLocation(program.programId, name);
      com.google.common.base.Preconditions.checkState(location != -1, "Uniform location not found: %s", name);
      program.uniformLocations.put(name, location);
    }
    return location;
  }

  private UniformBinder bindTexture(
      String name, int unit, int unitType, int id) {
    int location = getUniformLocation(name);
    // glActiveTexture expects GL_TEXTURE0, GL_TEXTURE1, GL_TEXTURE2, etc.
    // Therefore, we need to add the index of the active texture unit to the
    // value of TEXTURE0 in order to get a texture unit constant suitable for
    // this method.
    int actualUnit = GLES20.GL_TEXTURE0 + unit;

    // The order matters: the unit is activated first, so the bind attaches the texture to that
    // unit, and the sampler then points at the same unit index.
    GLES20.glActiveTexture(actualUnit);
    GLES20.glBindTexture(unitType, id);
    GLES20.glUniform1i(location, unit);
    return this;
  }

  private int getTextureUnit(String name) {
    int unit;
    if (program.uniformSlots.containsKey(name)) {
      unit = program.uniformSlots.get(name);
    } else {
      // Units are handed out in first-use order per program: the first sampler gets unit 0, the
      // second unit 1, and so on.
      unit = program.uniformSlots.size();
      program.uniformSlots.put(name, unit);
    }
    return unit;
  }
}
