/*
 * Builds a DraweeOverlay from asset metadata whose file names encode layout. Each name, without
 * its extension, is a gravity name, optionally followed by an underscore and a scale percent. The
 * uri argument becomes the overlay's category. The fallback file name becomes its base URI and the
 * directory that each file name is joined onto.
 */
package com.facebook.flash.app.model.overlay;

import com.facebook.flash.app.model.AssetFactory;
import com.facebook.flash.app.model.AssetItem;
import com.facebook.flash.app.model.metadata.Asset;
import com.facebook.flash.common.MediaStorage;

import java.util.List;

final class LocalOverlayFactory implements AssetFactory {

  /**
   * Creates a drawee overlay from the asset metadata.
   */
  @Override
  public final AssetItem create(Asset asset, String uri, String category, String fallbackFileName) {
    return buildOverlay(asset, uri, fallbackFileName);
  }

  @Override
  public final int getType() {
    return 2;
  }

  private static OverlayModel buildOverlay(Asset asset,
      String fileBaseDirectory, String internalPath) {
    List<String> files = asset.files;
    String[] uris = files.toArray(new String[files.size()]);

    final int length = uris.length;
    int[] priority = new int[length];
    float[] scales = new float[length];
    for (int i = 0; i < length; i++) {
      // file names are <gravity> or <gravity>_<scale percent>
      String name = MediaStorage.stripExtension(uris[i]);
      String[] parts = name.split("_");

      // Example: a file named <gravity>_50.png strips to <gravity>_50 and gets the OverlayGravity
      // constant of that name and a scale of 0.5. An unknown name makes valueOf throw. A name with
      // no underscore, or with more than one, keeps scale 1.
      priority[i] = OverlayGravity.valueOf(parts[0]).value;

      // scaling
      scales[i] = 1;
      if (parts.length == 2) {
        scales[i] = parseScale(parts[1]);
      }

      // replace file path(relative path with full path)
      uris[i] = MediaStorage.joinPath(internalPath, uris[i]);
    }

    return new DraweeOverlay(
        asset.id,
        asset.name,
        "local",
        fileBaseDirectory,
        internalPath,
        uris,
        priority,
        scales,
        asset.position);
  }

  /**
   * Parses an int scale like "50" to float 0.5f.
   */
  private static float parseScale(String scale) {
    // Text that is not a number, such as "big", falls back to 1, while "150" gives 1.5.
    float result = 1;
    try {
      final int n = Integer.parseInt(scale);
      result = n / 100f;
    } catch (NumberFormatException e) {
      // ignored
    }
    return result;
  }
}
