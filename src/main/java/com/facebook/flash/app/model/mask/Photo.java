package com.facebook.flash.app.model.mask;

import android.net.Uri;

import com.facebook.flash.app.model.AssetItem;

/**
 * A face mask: the effect file the camera engine runs, the picture shown in the mask picker and
 * the prompt shown when the mask is put on, if it has one.
 */
public final class Photo extends AssetItem {
  private final String effectPath;
  private final String imagePath;
  private final MaskLabel promptLabel;

  public Photo(String key, String name, String path, String category, String providerKey,
      int priority, String effectPath, String imagePath, MaskLabel promptLabel) {
    super(key, name, path, category, null, providerKey, priority);
    this.effectPath = effectPath;
    this.imagePath = imagePath;
    this.promptLabel = promptLabel;
  }

  /** The path of the mask's effect (.arfx) file, which the camera engine loads by it. */
  public final String getEffectId() {
    return effectPath;
  }

  /** The mask's picture (.png) as a file URI. */
  public final Uri getImageUri() {
    return Uri.fromFile(new java.io.File(imagePath));
  }

  /** Null when the mask shows no prompt. */
  public final MaskLabel getPromptLabel() {
    return promptLabel;
  }
}
