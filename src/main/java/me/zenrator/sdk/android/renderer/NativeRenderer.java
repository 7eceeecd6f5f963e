package me.zenrator.sdk.android.renderer;

import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces.FaceTrackerDataProvider;

import me.zenrator.sdk.android.session.RendererSession;
import me.zenrator.sdk.android.util.DisplayInfo;
import me.zenrator.sdk.android.util.TraceUtil;
import me.zenrator.sdk.nativecalls.effectsframework.EffectsFramework;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * NativeRenderer - Implementation of the {@link Renderer} interface.
 * <p>
 * Delegate rendering calls to the {@link EffectsFramework} and makes sure a valid
 * {@link RendererSession} exists.
 * <p>
 * Implements the Publisher pattern for face count change notifications through {@link FaceCountListener}.
 *
 * @see Renderer
 * @see RendererSession
 * @see FaceCountListener
 */
public final class NativeRenderer implements Renderer {

  /**
   * Current RendererSession
   */
  private RendererSession session;

  /**
   * Holds the current RendererConfig
   */
  private RendererConfig config;

  /**
   * Pool of listeners notified whenever the face count changes.
   */
  private final Set<FaceCountListener> listeners;

  /**
   * Determines whether the renderer is rendering.
   */
  private boolean running;

  /**
   * Holds the current face count.
   */
  private int faceCount;

  /**
   * Dirty flag which allows to hold the arrival of new listeners if something changes
   * to the face count and listeners are registered before the face count is available.
   */
  private boolean faceCountDirty;

  /**
   * Native methods delegate.
   */
  private final EffectsFramework effectsFramework;

  /**
   * Display information
   */
  private final DisplayInfo displayInfo;

  /**
   * Stores the rendering surface width
   */
  private int width;

  /**
   * Stores the rendering surface height
   */
  private int height;

  /**
   * Constructs a new renderer
   */
  public NativeRenderer(DisplayInfo displayInfo, EffectsFramework effectsFramework) {
    //Hold a reference to the display information object.
    this.displayInfo = displayInfo;
    //Effects framework
    this.effectsFramework = effectsFramework;
    //Initialize the listeners collection
    this.listeners = new HashSet<FaceCountListener>();
  }

  /**
   * Sets a RendererSession.
   *
   * @param session The new session.
   */
  public void setSession(RendererSession session) {
    // Setting the same session again does nothing; setting null stops the former one and leaves
    // none.
    if(this.session != session) {
      if(this.session != null) {
        //Terminate any former session.
        this.session.stop();
      }
      this.session = session;
      // The new session starts only if a config is set and the renderer is running.
      startSessionIfReady();
      //Mark face count as dirty.
      markFaceCountDirty();
    }
  }

  /**
   *
   * @param config RendererConfig.
   */
  public void setConfig(RendererConfig config) {
    // Same instance: the effect is not reloaded.
    if(config == this.config) {
      return;
    }
    // A null or empty key clears the config, so doFrame then renders nothing.
    if(config == null || config.getKey() == null || config.getKey().isEmpty()) {
      this.config = null;
      return;
    }
    this.config = config;
    //Notify the effects framework of the filter change.
    effectsFramework.loadEffect(config.getKey(), config.getLabel());
    //Report the ready state of the renderer.
    startSessionIfReady();
    //Mark face count as dirty.
    markFaceCountDirty();
  }

  /**
   *
   * @param listener {@link FaceCountListener}
   */
  public void addListener(FaceCountListener listener) {
    // Adding a listener marks the count dirty so the new listener gets the current count on the
    // next frame.
    synchronized(listeners) {
      listeners.add(listener);
      markFaceCountDirty();
    }
  }

  public void start() {
    running = true;
    // The framework is started before the effect is loaded; a config set before start, or kept
    // across stop, is loaded again here.
    effectsFramework.start(displayInfo.getWidth(), displayInfo.getHeight(), displayInfo.getDensity(), displayInfo.getDensityDpi());
    if(config != null) {
      effectsFramework.loadEffect(config.getKey(), config.getLabel());
    }
    startSessionIfReady();
  }

  /**
   * Ignored while stopped.
   */
  public void updateViewport(int newWidth, int newHeight) {
    if(running) {
      effectsFramework.updateViewport(newWidth, newHeight);
    }
  }

  /**
   * The config and listeners are kept, so a later start resumes with the same effect.
   */
  public void stop() {
    running = false;
    if(session != null) {
      session.stop();
    }
    effectsFramework.stop();
  }

  /**
   * Only stored; takes effect in the next doFrame.
   */
  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Starts the session once a session and a config are set and the renderer is running.
   */
  private void startSessionIfReady() {
    if(session != null && config != null && running) {
      session.start();
    }
  }

  /**
   * Returns whether the framework modified textures; always false when no config is set. The trace
   * section is closed even on the early return.
   */
  public boolean doFrame(float[] rotationMatrix, float[] projectionMatrix, float[] cameraMatrix, long timeStampMs) {
    TraceUtil.beginSection("NativeZenratorRenderer:doFrame");
    boolean modifiedTextures = false;
    try {
      //Do not execute further if there is no filter.
      if(config == null) {
        return modifiedTextures;
      }
      //The rendering framework will be signaled to render a new frame.
      modifiedTextures = effectsFramework.renderFrame(width, height, rotationMatrix, projectionMatrix, cameraMatrix, timeStampMs);
      //Report back face count detections to the renderer listeners.
      notifyFaceCountListeners();
    } finally {
      TraceUtil.endSection();
    }
    return modifiedTextures;
  }

  public void setStillImageCapture(boolean stillImageCapture) {
    FaceTrackerDataProvider faceTrackerDataProvider;
    // Nothing happens when the framework has no face tracker.
    if((faceTrackerDataProvider = effectsFramework.getDataProviders().getFaceTrackerDataProvider()) != null) {
      faceTrackerDataProvider.setStillImageCapture(stillImageCapture);
    }
  }

  /**
   * Called from {@link #doFrame(float[], float[], float[], long)} for a face count update
   * so registered listeners are notified with the face count changes.
   */
  private void notifyFaceCountListeners() {
    TraceUtil.beginSection("NativeZenratorRenderer:handleFaceCountUpdate");
    try {
      final int newFaceCount = queryFaceCount();
      // Dirty stays set from markFaceCountDirty until it is consumed below, even when the count
      // itself is unchanged.
      faceCountDirty = faceCountDirty || faceCount != newFaceCount;
      faceCount = newFaceCount;
      List<FaceCountListener> listenersToNotify = null;
      // While no listener is registered, the dirty flag is left set, so the first listener still
      // gets the count.
      synchronized(listeners) {
        //Avoid further operations if there are no listeners.
        if(listeners.isEmpty()) {
          return;
        }
        if(faceCountDirty) {
          // Listeners are called on a copy outside the lock, so they may add listeners without
          // blocking on it.
          listenersToNotify = new ArrayList<>(listeners);
          faceCountDirty = false;
        }
      }
      if(listenersToNotify != null) {
        for(FaceCountListener listener : listenersToNotify) {
          // Listeners can receive -2 or -1 as well as a real count.
          listener.onFaceCountChanged(faceCount);
        }
      }
    } finally {
      TraceUtil.endSection();
    }
  }

  /**
   * Will retrieve the face count if the face count provider is ready.
   *
   * @return -2 if there is no face tracker, -1 if the face tracker is not ready.
   */
  private int queryFaceCount() {
    FaceTrackerDataProvider faceTrackerDataProvider = effectsFramework.getDataProviders().getFaceTrackerDataProvider();
    // Example: no tracker gives -2, a tracker not yet ready gives -1, otherwise the framework's
    // face count.
    return (faceTrackerDataProvider == null) ?
        -2 : ((!faceTrackerDataProvider.isFaceTrackerReady()) ?
        -1 : effectsFramework.getFaceCount());
  }

  /**
   * Marks the face count dirty so listeners are notified on the next frame.
   */
  private void markFaceCountDirty() {
    faceCountDirty = true;
  }
}
