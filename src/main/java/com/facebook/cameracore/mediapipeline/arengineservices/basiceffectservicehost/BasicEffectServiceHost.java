/*
 * Hosts an AR effect's services on top of a native peer and supplies only a face tracker data
 * provider, which is created lazily and cached. Every other create and get method returns null,
 * and every destroy method except the face tracker one does nothing. The static block loads the
 * native library before any instance exists. The constructor then binds the native peer and wraps
 * the given face tracker factory.
 */
package com.facebook.cameracore.mediapipeline.arengineservices.basiceffectservicehost;

import com.facebook.keep.annotations.Keep;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHost;
import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.implementation.FaceTrackerDataProviderFactoryImpl;
import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces.FaceTrackerDataProvider;
import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces.FaceTrackerDataProviderFactory;
import com.facebook.cameracore.mediapipeline.dataproviders.motion.interfaces.MotionDataProvider;
import com.facebook.cameracore.mediapipeline.dataproviders.opticalflow.interfaces.OpticalFlowProvider;
import com.facebook.cameracore.mediapipeline.dataproviders.segmentation.interfaces.SegmentationDataProvider;
import com.facebook.cameracore.mediapipeline.dataproviders.slam.interfaces.SlamDataProvider;
import com.facebook.cameracore.mediapipeline.services.identity.interfaces.IdentityService;
import com.facebook.cameracore.mediapipeline.services.asset.interfaces.AssetService;
import com.facebook.cameracore.mediapipeline.services.audio.interfaces.AudioService;
import com.facebook.cameracore.mediapipeline.services.httpclient.interfaces.HttpClientService;
import com.facebook.cameracore.mediapipeline.services.camerashare.interfaces.CameraShareService;
import com.facebook.cameracore.mediapipeline.services.captureevent.interfaces.CaptureEventService;
import com.facebook.cameracore.mediapipeline.services.instruction.interfaces.InstructionService;
import com.facebook.cameracore.mediapipeline.services.live.interfaces.LiveStreamingService;
import com.facebook.cameracore.mediapipeline.services.locale.interfaces.LocaleService;
import com.facebook.cameracore.mediapipeline.services.location.interfaces.LocationService;
import com.facebook.cameracore.mediapipeline.services.touch.interfaces.TouchService;
import com.facebook.cameracore.mediapipeline.services.uicontrol.interfaces.UIControlService;
import com.facebook.cameracore.mediapipeline.services.video.interfaces.VideoService;
import com.facebook.jni.HybridData;
import com.facebook.soloader.SoLoader;

@Keep
public class BasicEffectServiceHost extends EffectServiceHost {
    /**
     * Built once per host from the caller's factory, and used each time a provider has to be
     * created.
     */
    private final FaceTrackerDataProviderFactoryImpl faceTrackerFactory;
    /**
     * Cached provider: it is null until createFaceTrackerDataProvider runs, and null again after
     * destroyFaceTrackerDataProvider.
     */
    private FaceTrackerDataProvider faceTrackerDataProvider;

    static {
        // Runs once, when the class is initialized, so the native methods initHybrid and
        // stopEffect are bound before any constructor calls initHybrid.
        loadNativeLibrary();
    }

    public BasicEffectServiceHost(FaceTrackerDataProviderFactory faceTrackerFactory) {
        // The native peer is created first, and its handle is kept in the inherited mHybridData
        // field.
        mHybridData = initHybrid();
        // The given factory is not used directly; each provider comes from this wrapper's
        // create().
        this.faceTrackerFactory = new FaceTrackerDataProviderFactoryImpl(faceTrackerFactory);
    }

    @Override
    public final FaceTrackerDataProvider getFaceTrackerDataProvider() {
        // Returns the cached provider without creating one, so it yields null before the first
        // create call or after destroy.
        return this.faceTrackerDataProvider;
    }

    @Override
    public TouchService createTouchService() {
        return null;
    }

    @Override
    @Keep
    public void destroyTouchService() {
    }

    @Override
    public SegmentationDataProvider createSegmentationDataProvider() {
        return null;
    }

    @Override
    @Keep
    public void destroySegmentationDataProvider() {
    }

    @Override
    public SlamDataProvider createSlamDataProvider() {
        return null;
    }

    @Override
    @Keep
    public void destroySlamDataProvider() {
    }

    @Override
    @Keep
    public OpticalFlowProvider createOpticalFlowProvider() {
        return null;
    }

    @Override
    @Keep
    public void destroyOpticalFlowProvider() {
    }

    @Override
    @Keep
    public FaceTrackerDataProvider createFaceTrackerDataProvider() {
        // The first call builds a provider, and later calls return that same instance until
        // destroy clears it; for example, create, create, destroy, create builds two providers in
        // all.
        if (this.faceTrackerDataProvider == null) {
            this.faceTrackerDataProvider = this.faceTrackerFactory.create();
        }
        return this.faceTrackerDataProvider;
    }

    @Override
    @Keep
    public void destroyFaceTrackerDataProvider() {
        // Only drops the cached reference and calls nothing on the provider itself, so the next
        // create call builds a fresh one.
        this.faceTrackerDataProvider = null;
    }

    @Override
    @Keep
    public MotionDataProvider createMotionDataProvider() {
        return null;
    }

    @Override
    @Keep
    public void destroyMotionDataProvider() {
    }

    @Override
    @Keep
    public CaptureEventService createCaptureEventService() {
        return null;
    }

    @Override
    @Keep
    public LiveStreamingService createLiveStreamingService() {
        return null;
    }

    @Override
    @Keep
    public void destroyLiveStreamingService() {
    }

    @Override
    @Keep
    public InstructionService createInstructionService() {
        return null;
    }

    @Override
    @Keep
    public void destroyInstructionService() {
    }

    @Override
    public IdentityService createIdentityService() {
        return null;
    }

    @Override
    @Keep
    public void destroyIdentityService() {
    }

    @Override
    @Keep
    public AssetService createAssetService() {
        return null;
    }

    @Override
    @Keep
    public void destroyAssetService() {
    }

    @Override
    @Keep
    public HttpClientService createHTTPClientService() {
        return null;
    }

    @Override
    @Keep
    public void destroyHTTPClientService() {
    }

    @Keep
    public CameraShareService getCameraShareService() {
        return null;
    }

    @Override
    @Keep
    public CameraShareService createCameraShareService() {
        return null;
    }

    @Override
    @Keep
    public LocaleService createLocaleService() {
        return null;
    }

    @Override
    @Keep
    public LocationService createLocationService() {
        return null;
    }

    @Keep
    public LocationService getLocationService() {
        return null;
    }

    @Override
    @Keep
    public void destroyLocationService() {
    }

    /**
     * Both flags are ignored, and null is returned either way.
     */
    @Override
    @Keep
    public AudioService createAudioService(boolean z, boolean z2) {
        return null;
    }

    @Override
    @Keep
    public void destroyAudioService() {
    }

    @Override
    @Keep
    public VideoService getVideoService() {
        return null;
    }

    @Override
    @Keep
    public VideoService createVideoService() {
        return null;
    }

    @Override
    @Keep
    public void destroyVideoService() {
    }

    @Keep
    public UIControlService getUIControlService() {
        return null;
    }

    @Override
    @Keep
    public UIControlService createUIControlService() {
        return null;
    }

    @Override
    public void destroyUIControlService() {
    }

    private static void loadNativeLibrary() {
        SoLoader.loadLibrary("graphicsengine-arengineservices-basiceffectservicehost-native");
    }

    /**
     * Returns the native peer handle that the constructor stores.
     */
    private native HybridData initHybrid();

    /**
     * Implemented in the native library that the static block loads.
     */
    @Override
    @Keep
    public native void stopEffect();
}
