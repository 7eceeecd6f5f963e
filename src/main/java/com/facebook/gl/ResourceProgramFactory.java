/*
 * Loads vertex and fragment shader text from Android raw resources and compiles them into a
 * ShaderProgram. create reads each resource whole into a string. When external OES textures are
 * not wanted, it rewrites the fragment source so it no longer needs the external-image extension,
 * then hands both strings to the ShaderProgram constructor.
 */
package com.facebook.gl;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.CharBuffer;

/**
 * Builds a {@link ShaderProgram} from raw shader source files.
 */
public final class ResourceProgramFactory implements ProgramFactory {
  private final Resources resources;

  public ResourceProgramFactory(Resources resources) {
    this.resources = resources;
  }

  @Override
  public ShaderProgram create(int vertRes, int fragRes,
      boolean externalOES) {
    String fragSource = readRawResource(fragRes);
    String vertSource = readRawResource(vertRes);
    return createProgram(vertSource, fragSource, externalOES);
  }

  private static ShaderProgram createProgram(
      String vertSource, String fragSource, boolean externalOES) {
    // Without external OES textures, the extension header is stripped and
    // the OES sampler is replaced.
    if (!externalOES) fragSource = stripExtensionHeader(fragSource);
    return new ShaderProgram(vertSource, fragSource);
  }

  private String readRawResource(int id) {
    InputStreamReader reader =
        new InputStreamReader(resources.openRawResource(id));

    try {
      StringBuilder result = new StringBuilder();
      // Reads in 2048-char chunks: flip limits the buffer to the chars just read so append copies
      // only those, and clear makes it writable again for the next read.
      CharBuffer buffer = CharBuffer.allocate(2048);
      while (reader.read(buffer) != -1) {
        ((Buffer) buffer).flip();
        result.append(buffer);
        ((Buffer) buffer).clear();
      }
      return result.toString();
    } catch (IOException e) {
      // An IOException is rethrown unchecked, and closeQuietly in finally closes the reader on
      // both paths.
      throw com.google.common.base.Throwables.propagate(e);
    } finally {
      com.google.common.io.Closeables.closeQuietly(reader);
    }
  }

  private static String stripExtensionHeader(String input) {
    String firstLine = input.split("\n")[0];
    // The first line must equal the extension directive exactly, so a file with CRLF endings fails
    // because its first line keeps the trailing \r; that line and its newline are then dropped,
    // and only the first samplerExternalOES is renamed.
    com.google.common.base.Preconditions.checkState(
        firstLine.equals("#extension GL_OES_EGL_image_external : require"),
        "Fragment shader's first line must be:\nimport com.google.common.base.Preconditions;");
    // Replace the special external OES sampler type with a normal
    // sampler2D sampler.
    input = input.substring(firstLine.length() + 1).replaceFirst(
        "samplerExternalOES", "sampler2D");
    return input;
  }
}
