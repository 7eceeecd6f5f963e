/*
 * Creates the missing parent directories of an output file before it is written; existing
 * directories are left alone, and IOException is thrown when they cannot be created.
 */
package com.facebook.cameracore.api;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    public static void ensureParentDirectory(File outputPath) throws IOException {
        File parent = new File(outputPath.getParent());
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                throw new IOException("Could not create path for file: " + outputPath.getAbsolutePath());
            }
        }
    }
}
