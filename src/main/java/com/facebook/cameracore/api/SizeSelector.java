/*
 * Chooses preview, photo and video sizes from a camera's supported lists. Each size is picked by
 * findClosestSize against the desired size, or the sensor size when none is desired. Candidates
 * are first ranked by aspect ratio and then by area. Preview and photo sizes are required, while
 * the video size falls back to the preview size. The preview may also be switched to the video
 * size so that the two agree.
 */
package com.facebook.cameracore.api;

import java.util.List;

public final class SizeSelector {
    public static SelectedSizes selectSizes(Size sensorSize, List<Size> previewSizes, List<Size> photoSizes, List<Size> videoSizes, Size previewDesiredSize, Size photoDesiredSize, Size videoDesiredSize) {
        Size previewSize = pickSize(previewSizes, previewDesiredSize, sensorSize);
        if (previewSize == null) {
            throw new IllegalStateException("No valid preview size");
        }
        Size photoSize = pickSize(photoSizes, photoDesiredSize, sensorSize);
        if (photoSize == null) {
            throw new IllegalStateException("No valid photo size");
        }
        // When no video size can be chosen, for example from an empty list, the video size falls
        // back to the preview size instead of failing.
        Size videoSize = pickSize(videoSizes, videoDesiredSize, sensorSize);
        if (videoSize == null) {
            videoSize = previewSize;
        } else {
            // If the chosen preview size matches no entry of videoSizes, the preview is replaced
            // by the chosen video size, but only when the preview list also offers that size.
            boolean videoPreviewMatchFound = false;
            for (Size previewPossibleSize : videoSizes) {
                if (previewSize.matches(previewPossibleSize)) {
                    videoPreviewMatchFound = true;
                    break;
                }
            }
            if (!videoPreviewMatchFound && previewSizes.contains(videoSize)) {
                previewSize = videoSize;
            }
        }
        return new SelectedSizes(previewSize, photoSize, videoSize);
    }

    /**
     * A null desired size means the target is the sensor size.
     */
    private static Size pickSize(List<Size> possibleSizes, Size desiredSize, Size sensorSize) {
        if (desiredSize != null) {
            return findClosestSize(possibleSizes, desiredSize.width, desiredSize.height);
        }
        return findClosestSize(possibleSizes, sensorSize.width, sensorSize.height);
    }

    // Prefers the closest aspect ratio; among those, the smallest size at least as large as requested,
    // otherwise the largest smaller one.
    private static Size findClosestSize(List<Size> possibleSizes, int width, int height) {
        Size bestFit = null;
        boolean biggerSizeFound = false;
        double bestRatioDiff = Double.MAX_VALUE;
        // Both target and candidates are compared with the long side first, so 1080x1920 and
        // 1920x1080 count as the same size.
        int sensorWidth = Math.max(width, height);
        int sensorHeight = Math.min(width, height);
        double sensorRatio = ((double) sensorWidth) / ((double) sensorHeight);
        for (int i = 0; i < possibleSizes.size(); i++) {
            Size size = possibleSizes.get(i);
            int w = Math.max(size.width, size.height);
            int h = Math.min(size.width, size.height);
            // An exact match ends the search at once, whatever the remaining candidates.
            if (w == sensorWidth && h == sensorHeight) {
                return size;
            }
            double ratioDiff = Math.abs(sensorRatio - ((double) w / (double) h));
            // A candidate is considered only if its ratio difference is no more than 0.001 worse
            // than the best so far. A difference more than 0.001 better starts a new group and
            // discards the previous best. Example: for 1920x1080 with candidates 1280x720,
            // 2560x1440 and 1440x1080, the first two share the ratio and 1440x1080 is skipped. The
            // result is 2560x1440, because it covers the request.
            if (!(ratioDiff - bestRatioDiff > 0.001d)) {
                if (Math.abs(ratioDiff - bestRatioDiff) > 0.001d) {
                    bestFit = null;
                    biggerSizeFound = false;
                    bestRatioDiff = ratioDiff;
                }
                // A candidate smaller in either dimension is kept only while nothing covering both
                // dimensions has been seen, and then only if its area is larger. Once a covering
                // size is found, only smaller covering sizes replace it.
                if (w < sensorWidth || h < sensorHeight) {
                    if (!biggerSizeFound && (bestFit == null || compareArea(size, bestFit) > 0)) {
                        bestFit = size;
                    }
                } else if (!biggerSizeFound) {
                    biggerSizeFound = true;
                    bestFit = size;
                } else if (compareArea(size, bestFit) < 0) {
                    bestFit = size;
                }
            }
        }
        // Null only when the list is empty.
        return bestFit;
    }

    private static int compareArea(Size one, Size two) {
        // The areas are computed in long so that products of large dimensions cannot overflow int;
        // the result is -1, 0 or 1.
        return Long.signum((((long) one.width) * ((long) one.height)) - (((long) two.width) * ((long) two.height)));
    }
}
