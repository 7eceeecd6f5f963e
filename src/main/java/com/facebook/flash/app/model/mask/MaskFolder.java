/*
 * Checks the listing of one bundled mask folder and exposes the paths of its two files. create
 * rejects a null listing or any count other than two, then findFile picks the first name ending in
 * .arfx and the first ending in .png, throwing if either is missing.
 */
package com.facebook.flash.app.model.mask;

import com.facebook.flash.common.MediaStorage;

/**
 * Represents the structure of each effect folder.
 */
final class MaskFolder {
  public String folderPath;
  public String arfxName;
  public String pngName;

  public static MaskFolder create(String path, String[] fileNames) {
    if (fileNames == null || fileNames.length != 2) {
      throw new IllegalStateException("Illegal mask folder structure");
    }
    final String arfxName = findFile(fileNames, ".arfx");
    final String pngName = findFile(fileNames, ".png");
    return new MaskFolder(path, arfxName, pngName);
  }

  /**
   * Example: {"a.arfx", "a.png"} passes, while {"a.png", "b.png"} has the right count but throws
   * Missing file when looking for .arfx.
   */
  private static String findFile(String[] fileNames, String extension) {
    for (final String file : fileNames) {
      if (file.endsWith(extension)) {
        return file;
      }
    }

    throw new IllegalStateException("Missing file");
  }

  private MaskFolder(String folderPath, String arfxName, String pngName) {
    this.folderPath = folderPath;
    this.arfxName = arfxName;
    this.pngName = pngName;
  }

  public final String getArfxPath() {
    return MediaStorage.joinPath(folderPath, arfxName);
  }

  public final String getPngPath() {
    return MediaStorage.joinPath(folderPath, pngName);
  }
}
