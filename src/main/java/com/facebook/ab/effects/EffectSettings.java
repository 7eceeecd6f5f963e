/*
 * Holds the options of one effect, assigned field by field from an EffectSettingsBuilder, so
 * builder fields changed after build do not reach a built instance. EffectPipeline reads the paths
 * and tracking flag to load face tracker models, the effect tag and filter id to build the effect,
 * and width, height, rotation and mirrored only when verbose is set. enabled decides which filter
 * id the pipeline reports. context and extras are stored but have no getters.
 */
package com.facebook.ab.effects;

import android.content.Context;

public final class EffectSettings {
  private final Context context;
  private final String assetsDir;
  private final String effectPath;
  private final String modelsDir;
  private final String textureDir;
  private final String resourceName;
  private final boolean trackingEnabled;

  private final String effectTag;

  private final int width;
  private final int height;
  private final int rotation;
  private final boolean mirrored;

  /**
   * Gates whether the pipeline uses width, height, rotation and mirrored.
   */
  private final boolean verbose;

  /**
   * When non-null, the pipeline hands it the camera controller's callback.
   */
  private final EffectListenerHolder listenerHolder;

  private final String filterId;
  private final String extras;
  /**
   * When true, the pipeline reports filter id "0" instead of filterId.
   */
  private final boolean enabled;

  /**
   * Package-private, so instances come from EffectSettingsBuilder.build.
   */
  EffectSettings(EffectSettingsBuilder builder) {
    this.context = builder.context;
    this.assetsDir = builder.assetsDir;
    this.effectPath = builder.effectPath;
    this.modelsDir = builder.modelsDir;
    this.textureDir = builder.textureDir;
    this.resourceName = builder.resourceName;
    this.trackingEnabled = builder.trackingEnabled;

    this.effectTag = builder.effectTag;

    this.width = builder.width;
    this.height = builder.height;
    this.rotation = builder.rotation;
    this.mirrored = builder.mirrored;

    this.verbose = builder.verbose;

    this.listenerHolder = builder.listenerHolder;

    this.filterId = builder.filterId;
    this.extras = builder.extras;
    this.enabled = builder.enabled;
  }

  public final String getEffectPath() {
    return effectPath;
  }

  public final String getAssetsDir() {
    return assetsDir;
  }

  public final String getModelsDir() {
    return modelsDir;
  }

  public final String getTextureDir() {
    return textureDir;
  }

  public final String getResourceName() {
    return resourceName;
  }

  public final boolean getTrackingEnabled() {
    return trackingEnabled;
  }

  public final String getEffectTag() {
    return effectTag;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final int getRotation() {
    return rotation;
  }

  public final boolean getMirrored() {
    return mirrored;
  }

  public final boolean getVerbose() {
    return verbose;
  }

  public final EffectListenerHolder getListenerHolder() {
    return listenerHolder;
  }

  public final String getFilterId() {
    return filterId;
  }

  public final boolean getEnabled() {
    return enabled;
  }
}
