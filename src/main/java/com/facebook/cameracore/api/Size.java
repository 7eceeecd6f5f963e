/*
 * Immutable width and height compared by value, so it works as a hash key and prints as
 * widthxheight.
 */
package com.facebook.cameracore.api;

public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int hashCode() {
        // Example: 1280x720 gives 1280*31 + 720 = 40400.
        return this.width * 31 + this.height;
    }

    public final boolean equals(Object obj) {
        return obj != null && obj instanceof Size ? this.matches((Size)obj) : false;
    }

    /**
     * Null is never a match.
     */
    public final boolean matches(Size size) {
        return size != null && width == size.width && height == size.height;
    }

    public final String toString() {
        return formatSize(this.width, this.height);
    }

    public static String formatSize(int width, int height) {
        return width + "x" + height;
    }
}
