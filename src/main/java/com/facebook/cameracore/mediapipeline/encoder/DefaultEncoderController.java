/*
 * Runs one recording at a time through prepare, start and stop. phase moves from STOPPED to
 * PREPARE_STARTED, then PREPARED, RECORDING_STARTED, RECORDING and STOP_STARTED, and back to
 * STOPPED. prepare makes an EncoderSession on a lazily started encoder thread. It then hands the
 * session's input surface to the surface listener. start writes to the file, may turn the torch
 * on, and starts a microphone thread once the session has started. stop and any failure both end
 * in endRecording. That removes the surface, turns the torch off and clears the session for the
 * next prepare.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraOptionsBuilder;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.camera3.CameraParameters;
import com.facebook.cameracore.camera3.CameraStateCallback;
import com.facebook.cameracore.camera3.CaptureOptions;
import com.facebook.cameracore.camera3.PreviewSettings;

import java.io.File;

/**
 * Records video with the pipeline's own encoders: an EncoderSession whose video encoder's input
 * surface is added as a pipeline output for the recording, with the microphone fed to its audio
 * encoder when the config asks for sound. Results arrive on the given handler.
 */
@TargetApi(Build.VERSION_CODES.M)
public final class DefaultEncoderController implements EncoderController {
  /**
   * Used both for sizing the microphone buffer and for opening the AudioRecord, so the two agree.
   */
  private static final int SAMPLE_RATE = 44100;

  private final ProfileCardListener profileListener;
  private final SurfaceListener surfaceListener;
  private final Handler handler;
  /**
   * Started on the first prepare and kept for later recordings.
   */
  private HandlerThread encoderThread;
  private Handler encoderHandler;
  private CameraController camera;
  private EncoderSession session;
  private Surface inputSurface;
  private RecordingPhase phase = RecordingPhase.STOPPED;
  private CaptureCallback captureCallback;
  private boolean torchOn;
  /**
   * Written on the caller's thread and read in the microphone thread's loop, hence volatile.
   */
  private volatile boolean micRunning;
  private Thread micThread;

  public DefaultEncoderController(
      ProfileCardListener profileListener,
      SurfaceListener surfaceListener,
      AudioServiceProvider audioServiceProvider,
      Handler handler,
      PreviewSettings previewSettings,
      CaptureOptions captureOptions) {
    this.profileListener = profileListener;
    this.surfaceListener = surfaceListener;
    this.handler = handler;
  }

  @Override
  public RecordingPhase getOutput() {
    return phase;
  }

  /** The camera is only used for the torch; the frames come from the pipeline. */
  @Override
  public void setOutputConfig(CameraController cameraController) {
    this.camera = cameraController;
  }

  /** Prepares a recording with sound at the target size. */
  @Override
  public void configureAudio(Size targetSize, CameraStateCallback callback, int flags) {
    prepare(VideoConfig.builder()
        .setWidth(targetSize.width)
        .setHeight(targetSize.height)
        .enableAudio()
        .build(), callback);
  }

  @Override
  public void prepare(final VideoConfig spec, final CameraStateCallback callback) {
    // A session stays set from prepare until endRecording, so a second prepare before then fails
    // at once.
    if (session != null) {
      callback.onError(new IllegalStateException("A recording is already prepared"));
      return;
    }
    if (encoderThread == null) {
      encoderThread = new HandlerThread("VideoEncoderThread");
      encoderThread.start();
      encoderHandler = new Handler(encoderThread.getLooper());
    }
    phase = RecordingPhase.PREPARE_STARTED;
    log("prepare");
    final EncoderSession newSession = new EncoderSession(
        AudioConfig.builder().build(), spec, encoderHandler, encoderHandler, null, spec.audioEnabled, null);
    // Stored before prepare2 reports back, so a prepare made while this one is in flight is
    // rejected.
    session = newSession;
    newSession.prepare2(new CameraStateCallback() {
      @Override
      public void onOpened() {
        phase = RecordingPhase.PREPARED;
        inputSurface = newSession.getInputSurface();
        // When the session gives no surface, nothing is added as a pipeline output. The prepare
        // still reports success.
        if (inputSurface != null) {
          surfaceListener.onSurfaceAdded(inputSurface, new Size(spec.width, spec.height));
        }
        callback.onOpened();
      }

      @Override
      public void onError(Throwable error) {
        phase = RecordingPhase.STOPPED;
        session = null;
        log("error");
        callback.onError(error);
      }
    }, handler);
  }

  @Override
  public void start(File outputFile, FlashMode flashMode, final CaptureCallback callback) {
    // Only a prepared, not yet started, recording may start. A second start sees RECORDING_STARTED
    // and fails.
    if (session == null || phase != RecordingPhase.PREPARED) {
      callback.onCaptureFailed(new CameraException("Recording was not prepared"));
      return;
    }
    phase = RecordingPhase.RECORDING_STARTED;
    captureCallback = callback;
    log("start");
    // The torch needs a camera from setOutputConfig. Without one the flash mode is ignored.
    if (flashMode == FlashMode.TORCH && camera != null) {
      camera.applyOptions(new CameraOptionsBuilder().setFlashMode(FlashMode.TORCH).build());
      torchOn = true;
    }
    // The local keeps the callbacks on this session even if the field is cleared later.
    final EncoderSession recording = session;
    recording.start2(
        outputFile,
        new CameraStateCallback() {
          @Override
          public void onOpened() {
            phase = RecordingPhase.RECORDING;
            // The microphone starts only after the session reports it started.
            startMicrophone(recording);
            callback.onCaptureStarted();
          }

          @Override
          public void onError(Throwable error) {
            fail(callback, error);
          }
        },
        new CameraStateCallback() {
          @Override
          public void onOpened() {
            // the muxers are set up; encoded frames are written from now on
          }

          @Override
          public void onError(Throwable error) {
            fail(callback, error);
          }
        },
        handler);
  }

  @Override
  public void stop() {
    final EncoderSession recording = session;
    // A repeated stop, or one with nothing prepared, does nothing.
    if (recording == null || phase == RecordingPhase.STOP_STARTED) {
      return;
    }
    phase = RecordingPhase.STOP_STARTED;
    log("stop");
    // The microphone loop is told to end before the session stops, so sound stops feeding the
    // encoder first.
    stopMicrophone();
    recording.stop(new CameraStateCallback() {
      @Override
      public void onOpened() {
        // Taken before endRecording clears the field.
        CaptureCallback callback = captureCallback;
        endRecording();
        if (callback != null) {
          callback.onCaptureFinished();
        }
      }

      @Override
      public void onError(Throwable error) {
        CaptureCallback callback = captureCallback;
        endRecording();
        if (callback != null) {
          callback.onCaptureFailed(new CameraException("Failed to finish the recording", error));
        }
      }
    }, handler);
  }

  private void fail(CaptureCallback callback, Throwable error) {
    stopMicrophone();
    endRecording();
    log("error");
    callback.onCaptureFailed(new CameraException("Recording failed", error));
  }

  /**
   * The torch is turned off only if this controller turned it on and the camera is still open.
   */
  private void endRecording() {
    if (inputSurface != null) {
      surfaceListener.onSurfaceRemoved(inputSurface);
      inputSurface = null;
    }
    if (torchOn) {
      torchOn = false;
      if (camera != null && camera.isOpen()) {
        camera.applyOptions(new CameraOptionsBuilder().setFlashMode(FlashMode.OFF).build());
      }
    }
    session = null;
    captureCallback = null;
    phase = RecordingPhase.STOPPED;
  }

  /** 16-bit mono microphone sound, stamped with the monotonic clock, into the audio encoder. */
  private void startMicrophone(final EncoderSession recording) {
    if (!recording.audioEnabled || micRunning) {
      return;
    }
    // The buffer is at least 4096 bytes. A smaller minimum such as 3584 becomes 4096. So does a
    // negative error code from getMinBufferSize.
    final int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(
        SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
    micRunning = true;
    micThread = new Thread(new Runnable() {
      @Override
      public void run() {
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
          record.startRecording();
          byte[] buffer = new byte[bufferSize];
          while (micRunning) {
            int read = record.read(buffer, 0, buffer.length);
            if (read > 0) {
              // nanoTime divided by 1000 gives the microseconds the encoder's presentation times
              // use.
              recording.writeAudio(buffer, read, System.nanoTime() / 1000L);
            }
          }
          record.stop();
        } catch (IllegalStateException e) {
          // the microphone could not be opened; the recording goes on without sound
        } finally {
          record.release();
        }
      }
    }, "RecordingMicrophone");
    micThread.start();
  }

  private void stopMicrophone() {
    // Only clears the flag. The thread leaves its loop after its current read returns, then stops
    // and releases the AudioRecord itself.
    micRunning = false;
    micThread = null;
  }

  private void log(String event) {
    CameraParameters parameters = profileListener.getCameraParameters();
    if (parameters != null) {
      parameters.logRecordingEvent(event);
    }
  }
}
