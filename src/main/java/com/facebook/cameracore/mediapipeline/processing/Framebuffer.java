package com.facebook.cameracore.mediapipeline.processing;

import com.facebook.gl.FramebufferHandle;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Offscreen framebuffers of the input's size for effect rendering, pooled: obtain hands one out,
 * recycle takes it back. Used on the render thread only.
 */
public final class Framebuffer {
  private final Deque<FramebufferHandle> free = new ArrayDeque<>();
  private int width;
  private int height;
  private boolean initialized;

  public boolean isInitialized() {
    return initialized;
  }

  /** Sets the size; framebuffers of another size are dropped. */
  public void init(int width, int height) {
    if (initialized && (width != this.width || height != this.height)) {
      deleteFree();
    }
    this.width = width;
    this.height = height;
    this.initialized = true;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /** A framebuffer of the current size, made on the current GL context when none is free. */
  public FramebufferHandle obtain() {
    if (!initialized) {
      throw new IllegalStateException("Framebuffer is not initialized");
    }
    FramebufferHandle handle = free.poll();
    return handle != null ? handle : FramebufferHandle.create(width, height);
  }

  /** Framebuffers of an old size are deleted rather than pooled. */
  public void recycle(FramebufferHandle handle) {
    if (initialized && handle.width == width && handle.height == height) {
      free.push(handle);
    } else {
      handle.delete();
    }
  }

  public void release() {
    deleteFree();
    initialized = false;
  }

  private void deleteFree() {
    while (!free.isEmpty()) {
      free.pop().delete();
    }
  }
}
