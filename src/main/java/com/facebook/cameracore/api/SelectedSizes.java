/*
 * Holds the preview, photo and video sizes chosen together by SizeSelector.selectSizes, in final
 * fields; note that the constructor takes the preview size first.
 */
package com.facebook.cameracore.api;

public final class SelectedSizes {
    public final Size photoSize;
    public final Size previewSize;
    public final Size videoSize;

    public SelectedSizes(Size previewSize, Size photoSize, Size videoSize) {
        this.previewSize = previewSize;
        this.photoSize = photoSize;
        this.videoSize = videoSize;
    }
}
