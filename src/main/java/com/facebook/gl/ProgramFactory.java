package com.facebook.gl;

/**
 * Creates {@link ShaderProgram} instances
 */
public interface ProgramFactory {

  /** Creates a new shader program */
  ShaderProgram create(int vertRes, int fragRes, boolean externalOES);
}
