/*
 * Describes a preview session: preview size, rotation, frame rate, format and still-picture size
 * as fixed values, plus a growable list of output surfaces. copy() makes a new config whose list
 * and SurfaceOutput entries are new objects, so surfaces added to one config do not appear in the
 * other.
 */
package com.facebook.cameracore.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object containing fields for configuring a preview session.
 */
public final class PreviewConfig {
    public final int width;
    public final int height;
    public final int rotation;
    public final int frameRate;
    public final int format;
    /** Size of still pictures; the size of the video when not given. */
    public final int pictureWidth;
    public final int pictureHeight;
    private List<SurfaceOutput> outputSurfaces;

    public PreviewConfig(int format, int width, int height, int rotation, int frameRate) {
        // Example: (fmt, 1280, 720, 90, 30) gets a 1280x720 picture size.
        this(format, width, height, rotation, frameRate, width, height);
    }

    public PreviewConfig(int format, int width, int height, int rotation, int frameRate, int pictureWidth, int pictureHeight) {
        this.pictureWidth = pictureWidth;
        this.pictureHeight = pictureHeight;
        this.format = format;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.frameRate = frameRate;
        // Configs built this way return null from getOutputSurfaces until a surface is added; copy() always yields a list.
        this.outputSurfaces = null;
    }

    public final PreviewConfig copy() {
        return new PreviewConfig(this);
    }

    private PreviewConfig(PreviewConfig config) {
        this.format = config.format;
        this.pictureWidth = config.pictureWidth;
        this.pictureHeight = config.pictureHeight;
        this.width = config.width;
        this.height = config.height;
        this.rotation = config.rotation;
        this.frameRate = config.frameRate;
        this.outputSurfaces = new ArrayList<SurfaceOutput>();

        if (null != config.outputSurfaces) {
            Iterator<SurfaceOutput> outputSurfacesIterator = config.outputSurfaces.iterator();
            while (outputSurfacesIterator.hasNext()) {
                SurfaceOutput originalSurface = outputSurfacesIterator.next();
                // The copy shares each SurfaceTexture with the original; only the wrapper and its
                // size are new.
                SurfaceOutput duplicatedSurface = new SurfaceOutput(originalSurface.texture, originalSurface.width, originalSurface.height);
                this.outputSurfaces.add(duplicatedSurface);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes to it change this config.
     */
    public final List<SurfaceOutput> getOutputSurfaces() {
        return outputSurfaces;
    }

    public final void addOutputSurface(SurfaceOutput newSurface) {
        // The list is created here on the first add for configs that the public constructors
        // built.
        if (this.outputSurfaces == null) {
            this.outputSurfaces = new ArrayList<SurfaceOutput>();
        }
        this.outputSurfaces.add(newSurface);
    }
}
