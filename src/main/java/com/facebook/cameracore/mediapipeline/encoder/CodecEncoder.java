package com.facebook.cameracore.mediapipeline.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;

import com.facebook.cameracore.camera3.CameraStateCallback;
import com.facebook.cameracore.camera3.CameraStateNotifier;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder run on its handler's thread. It prepares (configures and starts the codec)
 * as soon as it is made; registering the started listener starts the encoding, and registering
 * the stopped listener ends the stream and releases the codec once its last buffer is out. Each
 * listener hears once, on its own handler, even when registered after the event.
 */
@TargetApi(Build.VERSION_CODES.M)
abstract class CodecEncoder extends MediaCodec.Callback {
  final Handler handler;
  MediaCodec codec;
  private volatile MediaFormat outputFormat;
  private boolean prepared;
  private Exception failure;
  boolean started;
  private boolean stopping;
  private boolean stopped;

  private CameraStateCallback onPrepared;
  private Handler onPreparedHandler;
  private CameraStateCallback onStopped;
  private Handler onStoppedHandler;

  CodecEncoder(Handler handler) {
    this.handler = handler;
    handler.post(new Runnable() {
      @Override
      public void run() {
        prepareCodec();
      }
    });
  }

  /** Makes and configures the codec, before it starts. */
  abstract MediaCodec createCodec() throws IOException;

  /** Hands an encoded buffer on. */
  abstract void onEncoded(ByteBuffer buffer, MediaCodec.BufferInfo info);

  abstract void onEncoderError(Exception e);

  /** Asks the codec to end its stream. */
  abstract void endStream();

  private void prepareCodec() {
    try {
      codec = createCodec();
      codec.setCallback(this, handler);
      codec.start();
      prepared = true;
    } catch (IOException | RuntimeException e) {
      failure = e;
      releaseCodec();
    }
    if (onPrepared != null) {
      notify(onPrepared, onPreparedHandler);
    }
  }

  public final MediaFormat getOutputFormat() {
    return outputFormat;
  }

  public final void setOnPreparedListener(final CameraStateCallback listener, final Handler listenerHandler) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        onPrepared = listener;
        onPreparedHandler = listenerHandler;
        if (prepared || failure != null) {
          CodecEncoder.this.notify(listener, listenerHandler);
        }
      }
    });
  }

  public final void setOnStartedListener(final CameraStateCallback listener, final Handler listenerHandler) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (!prepared) {
          CameraStateNotifier.notifyError(listener, listenerHandler,
              failure != null ? failure : new IllegalStateException("Encoder is not prepared"));
          return;
        }
        started = true;
        CameraStateNotifier.notifyOpened(listener, listenerHandler);
      }
    });
  }

  public final void setOnStoppedListener(final CameraStateCallback listener, final Handler listenerHandler) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        onStopped = listener;
        onStoppedHandler = listenerHandler;
        if (stopped || codec == null) {
          finishStop();
        } else if (!stopping) {
          stopping = true;
          started = false;
          try {
            endStream();
          } catch (RuntimeException e) {
            releaseCodec();
            finishStop();
          }
        }
      }
    });
  }

  private void notify(CameraStateCallback listener, Handler listenerHandler) {
    if (failure != null) {
      CameraStateNotifier.notifyError(listener, listenerHandler, failure);
    } else {
      CameraStateNotifier.notifyOpened(listener, listenerHandler);
    }
  }

  private void finishStop() {
    stopped = true;
    if (onStopped != null) {
      CameraStateNotifier.notifyOpened(onStopped, onStoppedHandler);
      onStopped = null;
    }
  }

  private void releaseCodec() {
    if (codec != null) {
      try {
        codec.stop();
      } catch (RuntimeException ignored) {
        // a codec that failed to start cannot stop
      }
      codec.release();
      codec = null;
    }
  }

  @Override
  public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
  }

  @Override
  public final void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo info) {
    ByteBuffer buffer = mediaCodec.getOutputBuffer(index);
    // The codec config is carried by the output format, not written as a sample.
    if (buffer != null && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
      buffer.position(info.offset);
      buffer.limit(info.offset + info.size);
      onEncoded(buffer, info);
    }
    mediaCodec.releaseOutputBuffer(index, false);
    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
      releaseCodec();
      finishStop();
    }
  }

  @Override
  public final void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
    onEncoderError(e);
  }

  @Override
  public final void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat format) {
    outputFormat = format;
  }
}
