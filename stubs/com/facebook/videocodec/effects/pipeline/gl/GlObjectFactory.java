// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the pipeline's GL renderer. It draws the input texture on a quad with a plain
// pass-through shader (one program for external OES textures, one for 2D textures), the texture
// coordinates moved by the texture and output matrices.
package com.facebook.videocodec.effects.pipeline.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.facebook.gl.ProgramFactory;
import com.facebook.gl.Texture;
import com.facebook.videocodec.effects.common.EffectSource;
import com.facebook.videocodec.effects.core.config.EffectSettings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlObjectFactory extends EffectSettings {
  private static final String VERTEX_SHADER =
      "uniform mat4 uTexMatrix;\n"
          + "uniform mat4 uOutMatrix;\n"
          + "attribute vec4 aPosition;\n"
          + "attribute vec4 aTexCoord;\n"
          + "varying vec2 vTexCoord;\n"
          + "void main() {\n"
          + "  gl_Position = aPosition;\n"
          + "  vTexCoord = (uTexMatrix * uOutMatrix * aTexCoord).xy;\n"
          + "}\n";
  private static final String FRAGMENT_2D =
      "precision mediump float;\n"
          + "varying vec2 vTexCoord;\n"
          + "uniform sampler2D uTexture;\n"
          + "void main() {\n"
          + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
          + "}\n";
  private static final String FRAGMENT_EXTERNAL =
      "#extension GL_OES_EGL_image_external : require\n"
          + "precision mediump float;\n"
          + "varying vec2 vTexCoord;\n"
          + "uniform samplerExternalOES uTexture;\n"
          + "void main() {\n"
          + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
          + "}\n";
  private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
  private static final float[] IDENTITY = new float[16];

  static {
    Matrix.setIdentityM(IDENTITY, 0);
  }

  private final FloatBuffer positions = floatBuffer(new float[] {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
  private final FloatBuffer texCoords = floatBuffer(TEXTURE_COORDS);
  private int program2d;
  private int programExternal;
  private boolean external;
  private Texture inputTexture;

  private static FloatBuffer floatBuffer(float[] values) {
    FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer();
    buffer.put(values).position(0);
    return buffer;
  }

  @Override
  public void configure(boolean externalTexture, ProgramFactory programFactory) {
    this.external = externalTexture;
  }

  /** Compiles both programs on the current context. */
  @Override
  public void init(ProgramFactory programFactory) {
    program2d = buildProgram(FRAGMENT_2D);
    programExternal = buildProgram(FRAGMENT_EXTERNAL);
  }

  private static int buildProgram(String fragmentSource) {
    int program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
    GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
    GLES20.glLinkProgram(program);
    return program;
  }

  private static int compile(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] status = new int[1];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
    if (status[0] == 0) {
      throw new RuntimeException("Failed to compile shader: " + GLES20.glGetShaderInfoLog(shader));
    }
    return shader;
  }

  @Override
  public void setInputTexture(Texture texture) {
    this.inputTexture = texture;
  }

  @Override
  public void setVertexPositions(float[] positions) {
    this.positions.put(positions, 0, 8).position(0);
  }

  /** The library's pass-through drawing is the same for every effect source. */
  @Override
  public void setEffectSource(EffectSource source) {
  }

  @Override
  public boolean render(
      Texture texture,
      float[] textureTransform,
      float[] outputTransform,
      float[] projectionTransform,
      long timestamp) {
    Texture source = texture != null ? texture : inputTexture;
    if (source == null) {
      return false;
    }
    boolean externalSource = texture != null
        ? texture.target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES
        : external;
    int program = externalSource ? programExternal : program2d;
    if (program == 0) {
      init(null);
      program = externalSource ? programExternal : program2d;
    }
    GLES20.glUseProgram(program);
    GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false,
        textureTransform != null ? textureTransform : IDENTITY, 0);
    GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uOutMatrix"), 1, false,
        outputTransform != null ? outputTransform : IDENTITY, 0);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(source.target, source.id);
    GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
    int position = GLES20.glGetAttribLocation(program, "aPosition");
    int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
    GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positions);
    GLES20.glEnableVertexAttribArray(position);
    GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
    GLES20.glEnableVertexAttribArray(texCoord);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    GLES20.glDisableVertexAttribArray(position);
    GLES20.glDisableVertexAttribArray(texCoord);
    GLES20.glBindTexture(source.target, 0);
    return true;
  }
}
