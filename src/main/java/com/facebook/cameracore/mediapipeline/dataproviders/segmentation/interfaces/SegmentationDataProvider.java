package com.facebook.cameracore.mediapipeline.dataproviders.segmentation.interfaces;

/**
 * A service of the AR engine's effect service host for person segmentation masks. The hosts of this app offer none,
 * so nothing is called on it.
 */
public interface SegmentationDataProvider {
}
