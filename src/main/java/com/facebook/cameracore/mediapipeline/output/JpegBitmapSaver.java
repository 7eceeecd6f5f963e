package com.facebook.cameracore.mediapipeline.output;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.facebook.cameracore.camera3.PhotoProcessor;
import com.facebook.cameracore.mediapipeline.processing.EglContext;
import com.facebook.debug.log.Logger;
import com.facebook.videocodec.effects.common.EffectSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;

/**
 * A pipeline output that saves the next frame drawn into it as a JPEG photo. It draws into an
 * offscreen surface of the configured size; right after a frame is drawn, while that surface is
 * current, its pixels are read into a bitmap from the photo processor, which is handed to the
 * save callback and written to the file on the executor (see JpegFileWriter).
 */
public final class JpegBitmapSaver implements BitmapSaver {
  static final String TAG = JpegBitmapSaver.class.getSimpleName();

  final PhotoProcessor photoProcessor;
  private ExecutorService executor;
  private int width;
  private int height;
  private EglContext consumer;
  private SurfaceTexture surfaceTexture;
  private Surface surface;
  private SaveRequest pending;

  public JpegBitmapSaver(PhotoProcessor photoProcessor) {
    this.photoProcessor = photoProcessor;
  }

  /** A new size resizes the offscreen surface. */
  @Override
  public synchronized void configure(ExecutorService executorService, int width, int height) {
    this.executor = executorService;
    boolean resized = width != this.width || height != this.height;
    this.width = width;
    this.height = height;
    if (resized && surfaceTexture != null) {
      surfaceTexture.setDefaultBufferSize(width, height);
      if (consumer != null) {
        consumer.onSurfaceChanged(this);
      }
    }
  }

  /** The next frame drawn is saved to the file; an earlier request not yet served is replaced. */
  @Override
  public synchronized void saveBitmap(File file, SaveCallback saveCallback) {
    pending = new SaveRequest(this, file, saveCallback);
  }

  @Override
  public EffectSource getEffectSource() {
    return EffectSource.CAPTURE;
  }

  @Override
  public synchronized void attach(EglContext eglContext) {
    this.consumer = eglContext;
    if (surface == null) {
      surfaceTexture = new SurfaceTexture(0);
      surfaceTexture.setDefaultBufferSize(width, height);
      surface = new Surface(surfaceTexture);
    }
    eglContext.onSurfaceCreated(this, surface);
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public synchronized void disconnect() {
    consumer = null;
  }

  /** Nothing runs between frames, so there is nothing to pause. */
  @Override
  public void onPause() {
  }

  /** A save still waiting for its frame fails. */
  @Override
  public synchronized void release() {
    consumer = null;
    if (surface != null) {
      surface.release();
      surfaceTexture.release();
      surface = null;
      surfaceTexture = null;
    }
    if (pending != null) {
      SaveRequest request = pending;
      pending = null;
      request.callback.onError(new IllegalStateException("Photo output released before a frame was saved"));
    }
  }

  @Override
  public synchronized boolean isReady() {
    return surface != null && surface.isValid();
  }

  /** Runs on the render thread with this output's surface current and the frame drawn. */
  @Override
  public void onFrameRendered() {
    SaveRequest request;
    synchronized (this) {
      request = pending;
      pending = null;
    }
    if (request == null) {
      return;
    }
    Bitmap bitmap;
    try {
      bitmap = readPixels();
    } catch (RuntimeException e) {
      request.callback.onError(e);
      return;
    }
    request.callback.onCaptured(bitmap);
    executor.execute(new JpegFileWriter(this, request, bitmap));
  }

  /** GL rows run bottom to top, so they are flipped into the bitmap's top-to-bottom order. */
  private Bitmap readPixels() {
    int rowBytes = width * 4;
    ByteBuffer pixels = ByteBuffer.allocateDirect(rowBytes * height).order(ByteOrder.nativeOrder());
    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
    byte[] data = new byte[rowBytes * height];
    pixels.get(data);
    byte[] row = new byte[rowBytes];
    for (int top = 0, bottom = height - 1; top < bottom; top++, bottom--) {
      System.arraycopy(data, top * rowBytes, row, 0, rowBytes);
      System.arraycopy(data, bottom * rowBytes, data, top * rowBytes, rowBytes);
      System.arraycopy(row, 0, data, bottom * rowBytes, rowBytes);
    }
    Bitmap bitmap = photoProcessor.createBitmap(width, height);
    if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height
        || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
    return bitmap;
  }

  /**
   * Writes the bitmap to request.file as a JPEG at quality 90 and reports the result through the
   * request's callback.
   */
  static final class JpegFileWriter implements Runnable {
      final SaveRequest request;
      final JpegBitmapSaver saver;
      final Bitmap bitmap;

      JpegFileWriter(JpegBitmapSaver saver, SaveRequest saveRequest, Bitmap bitmap) {
          this.saver = saver;
          this.request = saveRequest;
          this.bitmap = bitmap;
      }

      @Override
      public final void run() {
          try {
              FileOutputStream fileOutputStream = new FileOutputStream(this.request.file);
              try {
                  BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                  this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bufferedOutputStream);
                  // The buffered stream is flushed and closed before the file stream. onSaved fires only
                  // after all of these steps complete without an exception.
                  bufferedOutputStream.flush();
                  bufferedOutputStream.close();
              } finally {
                  fileOutputStream.close();
              }
              this.request.callback.onSaved();
          } catch (IOException e) {
              Logger.error(JpegBitmapSaver.TAG, "Unable to create FileOutputStream", e);
              this.request.callback.onError(e);
          } finally {
              PhotoProcessor photoProcessor = this.saver.photoProcessor;
          }
      }
  }
}
