package com.facebook.gl;

/**
 * The GL environment that effects are initialized in: the render thread's EGL display and context.
 */
public interface GlResources {
}
