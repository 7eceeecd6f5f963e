package com.facebook.flash.app.postcapture;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.view.navigation.SpringyButton;
import com.facebook.flash.common.CameraUtils;
import com.facebook.flash.common.MediaStorage;
import com.facebook.liblite.io.util.IoUtils;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The video stitching queue of post-capture and of the send screen. It makes, on the background
 * executor, the video that is sent, saved or shared from a captured one:
 * <ul>
 * <li>flag 1 stitches on the device: the capture's tracks go into a new MP4, without its sound when
 * muted, and the file is handed on with {@link PostCaptureListener#onVideoStitched};</li>
 * <li>flag 2 packs the capture, the overlay bitmap the editor drew (CameraUtils' output) and the
 * mute setting into a zip for the server to stitch, handed on with
 * {@link PostCaptureListener#onVideoSaved}.</li>
 * </ul>
 * The pending actions (1 send, 2 save) say what the result is for; the listeners read them. The
 * button of the action shows a spinner while the stitch runs. Listener calls come on the main
 * thread.
 */
public class PostCaptureAdapter {
  private static final String TAG = PostCaptureAdapter.class.getSimpleName();
  private static final int BUFFER_SIZE = 1 << 20;

  private final ExecutorService executor;
  private final FlashEventLogger eventLogger;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<PostCaptureListener> listeners = new ArrayList<PostCaptureListener>();

  private String inputPath;
  private View progressButton;
  private boolean muted;
  private int pendingActions;
  private StitchTask task;

  public PostCaptureAdapter(ExecutorService executor, FlashEventLogger eventLogger) {
    this.executor = executor;
    this.eventLogger = eventLogger;
  }

  /** Makes the listener the only one. */
  public final void setListener(PostCaptureListener listener) {
    listeners.clear();
    addListener(listener);
  }

  public final void addListener(PostCaptureListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public final void setInputPath(String path) {
    inputPath = path;
  }

  public final void setFilePath(String path) {
    setInputPath(path);
  }

  /** The button that shows the stitch's progress, a spinner in place of its icon. */
  public final void setSaveButton(SpringyButton button) {
    progressButton = button;
  }

  /** The send screen's button, disabled while the stitch runs. */
  public final void setSendButton(View button) {
    progressButton = button;
  }

  public final void setMuted(boolean muted) {
    this.muted = muted;
  }

  /** Sets the pending actions outright; 0 leaves the result to the listeners alone (a share). */
  public final void setMode(int actions) {
    pendingActions = actions;
  }

  /** Starts a stitch whose progress the send screen's footer button shows. */
  public final void setFooterMode(int flags) {
    startStitching(flags);
  }

  public final void addPendingAction(int action) {
    pendingActions |= action;
  }

  public final boolean hasPendingAction(int action) {
    return (pendingActions & action) != 0;
  }

  /** An action is waiting or a stitch runs. */
  public final boolean isBusy() {
    return pendingActions != 0 || isStitching();
  }

  public final boolean isStitching() {
    return task != null;
  }

  /** Drops the pending actions and any stitch that runs. */
  public final void reset() {
    cancelStitch();
    pendingActions = 0;
  }

  /** Stops the running stitch; its listeners hear nothing more of it. */
  public final void cancelStitch() {
    StitchTask running = task;
    if (running != null) {
      running.cancel();
      finish(running);
    }
  }

  /** Cancels everything and forgets the listeners and the button. */
  public final void release() {
    reset();
    listeners.clear();
    progressButton = null;
  }

  /**
   * Starts a stitch of the input (flag 1 on the device, flag 2 for the server), replacing one that
   * runs. With no input file the listeners are told there is no video.
   */
  public final void startStitching(int flags) {
    cancelStitch();
    if (inputPath == null || !new File(inputPath).exists()) {
      for (PostCaptureListener listener : snapshot()) {
        listener.onNoVideo();
      }
      return;
    }
    Bitmap overlay = (flags & 2) != 0 ? CameraUtils.getOutputBitmap() : null;
    StitchTask stitch = new StitchTask(flags, inputPath, muted, overlay);
    task = stitch;
    if (progressButton instanceof SpringyButton) {
      ((SpringyButton) progressButton).deactivate();
    } else if (progressButton != null) {
      progressButton.setEnabled(false);
    }
    for (PostCaptureListener listener : snapshot()) {
      listener.showStitchingProgress();
    }
    eventLogger.logEvent(FlashEvents.flashVideoPreparationStarted,
        ImmutableMap.of("flags", Integer.toString(flags), "muted", Boolean.toString(muted)));
    stitch.future = executor.submit(stitch);
  }

  private List<PostCaptureListener> snapshot() {
    return new ArrayList<PostCaptureListener>(listeners);
  }

  /** Ends the stitch's progress display, once. */
  private void finish(StitchTask stitch) {
    if (task != stitch) {
      return;
    }
    task = null;
    if (progressButton instanceof SpringyButton) {
      ((SpringyButton) progressButton).activate();
    } else if (progressButton != null) {
      progressButton.setEnabled(true);
    }
    for (PostCaptureListener listener : snapshot()) {
      listener.hideStitchingProgress();
    }
  }

  /** Runs on the main thread, and only while the stitch is still the current one. */
  private void post(final StitchTask stitch, final Runnable action) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (task == stitch && !stitch.cancelled) {
          action.run();
        }
      }
    });
  }

  final class StitchTask implements Runnable {
    final int flags;
    final String input;
    final boolean mute;
    final Bitmap overlay;
    volatile boolean cancelled;
    Future<?> future;

    StitchTask(int flags, String input, boolean mute, Bitmap overlay) {
      this.flags = flags;
      this.input = input;
      this.mute = mute;
      this.overlay = overlay;
    }

    void cancel() {
      cancelled = true;
      if (future != null) {
        future.cancel(true);
      }
    }

    @Override
    public void run() {
      String output = null;
      try {
        output = (flags & 2) != 0 ? pack() : stitch();
      } catch (Exception e) {
        Logger.error(TAG, "video stitching failed", e);
      }
      final String result = cancelled ? null : output;
      if (cancelled && output != null) {
        MediaStorage.deleteFilePath(output);
      }
      eventLogger.logEvent(FlashEvents.flashVideoPreparationEnded,
          ImmutableMap.of("flags", Integer.toString(flags), "success", Boolean.toString(result != null)));
      post(this, new Runnable() {
        @Override
        public void run() {
          finish(StitchTask.this);
          for (PostCaptureListener listener : snapshot()) {
            if (result == null) {
              listener.sendDefaultVideo();
            } else if ((flags & 2) != 0) {
              listener.onVideoSaved(result);
            } else {
              listener.onVideoStitched(result);
            }
          }
        }
      });
    }

    private void progress(final float value) {
      post(this, new Runnable() {
        @Override
        public void run() {
          for (PostCaptureListener listener : snapshot()) {
            listener.onProgress(value);
          }
        }
      });
    }

    /** Copies the capture's tracks into a new MP4, leaving out the sound when muted. */
    private String stitch() throws IOException {
      String output = MediaStorage.createNamedVideoPath("STITCHED");
      MediaExtractor extractor = new MediaExtractor();
      MediaMuxer muxer = null;
      try {
        extractor.setDataSource(input);
        muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int trackCount = extractor.getTrackCount();
        int[] outputTracks = new int[trackCount];
        long duration = 0;
        int selected = 0;
        for (int i = 0; i < trackCount; i++) {
          MediaFormat format = extractor.getTrackFormat(i);
          String mime = format.getString(MediaFormat.KEY_MIME);
          outputTracks[i] = -1;
          if (mime == null || (mute && mime.startsWith("audio/"))) {
            continue;
          }
          extractor.selectTrack(i);
          outputTracks[i] = muxer.addTrack(format);
          selected++;
          if (format.containsKey(MediaFormat.KEY_DURATION)) {
            duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
          }
        }
        if (selected == 0) {
          throw new IOException("no track to stitch in " + input);
        }
        muxer.start();
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!cancelled) {
          info.offset = 0;
          info.size = extractor.readSampleData(buffer, 0);
          if (info.size < 0) {
            break;
          }
          info.presentationTimeUs = extractor.getSampleTime();
          info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
              ? MediaCodec.BUFFER_FLAG_KEY_FRAME
              : 0;
          muxer.writeSampleData(outputTracks[extractor.getSampleTrackIndex()], buffer, info);
          if (duration > 0) {
            progress(Math.min(1f, (float) info.presentationTimeUs / duration));
          }
          extractor.advance();
        }
        muxer.stop();
        progress(1f);
        return output;
      } catch (IOException | RuntimeException e) {
        MediaStorage.deleteFilePath(output);
        throw e;
      } finally {
        extractor.release();
        if (muxer != null) {
          try {
            muxer.release();
          } catch (RuntimeException e) {
            Logger.error(TAG, "releasing the muxer failed", e);
          }
        }
      }
    }

    /** Packs the capture, the overlay and the mute setting for the server's stitcher. */
    private String pack() throws IOException {
      String output = MediaStorage.createZipPath("STITCH");
      File video = new File(input);
      long total = Math.max(1, video.length());
      ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(output));
      InputStream in = null;
      try {
        zip.putNextEntry(new ZipEntry("video.mp4"));
        in = new FileInputStream(video);
        byte[] chunk = new byte[64 * 1024];
        long copied = 0;
        int read;
        while (!cancelled && (read = in.read(chunk)) != -1) {
          zip.write(chunk, 0, read);
          copied += read;
          progress(0.9f * copied / total);
        }
        zip.closeEntry();
        if (overlay != null) {
          zip.putNextEntry(new ZipEntry("overlay.png"));
          overlay.compress(Bitmap.CompressFormat.PNG, 100, zip);
          zip.closeEntry();
        }
        zip.putNextEntry(new ZipEntry("muted"));
        zip.write(Boolean.toString(mute).getBytes("UTF-8"));
        zip.closeEntry();
        progress(1f);
      } finally {
        IoUtils.closeQuietly(in);
        zip.close();
      }
      return output;
    }
  }
}
