/*
 * Declares the services and data providers an AR effects engine uses, plus the one path by which
 * camera frames reach them. A subclass implements each create and destroy pair. It also ties
 * itself to a native counterpart through mHybridData. isReady and updateFrame are the only
 * concrete methods. Both read the face tracker through getFaceTrackerDataProvider, so frame
 * delivery depends on that getter. Creating a face tracker does not by itself start frame
 * delivery. Frames start to pass only once the getter returns a non-null provider.
 */
package com.facebook.cameracore.mediapipeline.arengineservices.interfaces;

import com.facebook.cameracore.api.Frame;
import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces.FaceTrackerDataProvider;
import com.facebook.cameracore.mediapipeline.dataproviders.motion.interfaces.MotionDataProvider;
import com.facebook.cameracore.mediapipeline.dataproviders.opticalflow.interfaces.OpticalFlowProvider;
import com.facebook.cameracore.mediapipeline.dataproviders.segmentation.interfaces.SegmentationDataProvider;
import com.facebook.cameracore.mediapipeline.dataproviders.slam.interfaces.SlamDataProvider;
import com.facebook.cameracore.mediapipeline.services.asset.interfaces.AssetService;
import com.facebook.cameracore.mediapipeline.services.audio.interfaces.AudioService;
import com.facebook.cameracore.mediapipeline.services.camerashare.interfaces.CameraShareService;
import com.facebook.cameracore.mediapipeline.services.captureevent.interfaces.CaptureEventService;
import com.facebook.cameracore.mediapipeline.services.httpclient.interfaces.HttpClientService;
import com.facebook.cameracore.mediapipeline.services.identity.interfaces.IdentityService;
import com.facebook.cameracore.mediapipeline.services.instruction.interfaces.InstructionService;
import com.facebook.cameracore.mediapipeline.services.live.interfaces.LiveStreamingService;
import com.facebook.cameracore.mediapipeline.services.locale.interfaces.LocaleService;
import com.facebook.cameracore.mediapipeline.services.location.interfaces.LocationService;
import com.facebook.cameracore.mediapipeline.services.touch.interfaces.TouchService;
import com.facebook.cameracore.mediapipeline.services.uicontrol.interfaces.UIControlService;
import com.facebook.cameracore.mediapipeline.services.video.interfaces.VideoService;
import com.facebook.jni.HybridData;

/**
 * The services and data providers an AR effects engine runs effects with. Subclasses pair with a
 * native part through mHybridData, and make and destroy each service on the engine's request.
 * Camera frames reach the data providers through updateFrame.
 */
public abstract class EffectServiceHost {
  /**
   * Subclasses set this to link the Java object with its native part. It is null until a subclass
   * assigns it.
   */
  protected HybridData mHybridData;

  /** The host takes frames once its face tracker exists. */
  public boolean isReady() {
    // The host counts as ready exactly when the getter returns a provider. A host whose face
    // tracker was never created, or whose getter returns null after destroy, is not ready.
    return getFaceTrackerDataProvider() != null;
  }

  /** Hands a camera frame to the data providers that track it. */
  public void updateFrame(Frame frame, int width, int height, int rotation, boolean mirrored) {
    // Reading the getter once keeps the null check and the call on the same provider. This holds
    // even if the provider is destroyed between the two steps on another thread.
    FaceTrackerDataProvider faceTracker = getFaceTrackerDataProvider();
    // With no face tracker the frame is dropped silently. No other provider or service is handed
    // frames here.
    if (faceTracker != null) {
      faceTracker.updateFrame(frame, width, height, rotation, mirrored);
    }
  }

  /**
   * Gives the current face tracker, or null. isReady and updateFrame both depend on this. A
   * subclass must return the provider made by createFaceTrackerDataProvider, or frames never reach
   * it.
   */
  public abstract FaceTrackerDataProvider getFaceTrackerDataProvider();

  /**
   * Makes the face tracker. Until the getter returns the result, the host stays not ready.
   */
  public abstract FaceTrackerDataProvider createFaceTrackerDataProvider();

  /**
   * After this call the getter should give null, so isReady turns false and updateFrame drops
   * frames.
   */
  public abstract void destroyFaceTrackerDataProvider();

  public abstract TouchService createTouchService();

  public abstract void destroyTouchService();

  public abstract SegmentationDataProvider createSegmentationDataProvider();

  public abstract void destroySegmentationDataProvider();

  public abstract SlamDataProvider createSlamDataProvider();

  public abstract void destroySlamDataProvider();

  public abstract OpticalFlowProvider createOpticalFlowProvider();

  public abstract void destroyOpticalFlowProvider();

  public abstract MotionDataProvider createMotionDataProvider();

  public abstract void destroyMotionDataProvider();

  public abstract CaptureEventService createCaptureEventService();

  public abstract LiveStreamingService createLiveStreamingService();

  public abstract void destroyLiveStreamingService();

  public abstract InstructionService createInstructionService();

  public abstract void destroyInstructionService();

  public abstract IdentityService createIdentityService();

  public abstract void destroyIdentityService();

  public abstract AssetService createAssetService();

  public abstract void destroyAssetService();

  public abstract HttpClientService createHTTPClientService();

  public abstract void destroyHTTPClientService();

  public abstract CameraShareService createCameraShareService();

  public abstract LocaleService createLocaleService();

  public abstract LocationService createLocationService();

  public abstract void destroyLocationService();

  /**
   * The two flags say whether the effect's sound takes input, plays output, or both.
   */
  public abstract AudioService createAudioService(boolean inputEnabled, boolean outputEnabled);

  public abstract void destroyAudioService();

  /**
   * Gives the current video service, alongside createVideoService and destroyVideoService, as the
   * face tracker has a getter beside its create and destroy.
   */
  public abstract VideoService getVideoService();

  public abstract VideoService createVideoService();

  public abstract void destroyVideoService();

  public abstract UIControlService createUIControlService();

  public abstract void destroyUIControlService();

  /** Stops the effect the engine runs on this host. */
  public abstract void stopEffect();
}
