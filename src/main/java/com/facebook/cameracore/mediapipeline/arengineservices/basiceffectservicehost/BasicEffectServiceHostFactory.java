/*
 * Creates effect service hosts that all share the one face tracker factory given at construction.
 * Each createEffectServiceHost call returns a new BasicEffectServiceHost, which builds its own
 * native peer and its own face tracker factory wrapper.
 */
package com.facebook.cameracore.mediapipeline.arengineservices.basiceffectservicehost;

import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHost;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHostFactory;
import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces.FaceTrackerDataProviderFactory;

public final class BasicEffectServiceHostFactory implements EffectServiceHostFactory {
    private final FaceTrackerDataProviderFactory faceTrackerFactory;

    public BasicEffectServiceHostFactory(FaceTrackerDataProviderFactory faceTrackerFactory) {
        this.faceTrackerFactory = faceTrackerFactory;
    }

    @Override
    public final EffectServiceHost createEffectServiceHost() {
        return new BasicEffectServiceHost(this.faceTrackerFactory);
    }
}
