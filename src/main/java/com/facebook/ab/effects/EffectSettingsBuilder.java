/*
 * Mutable builder whose package-visible fields the EffectSettings constructor reads directly; each
 * setter returns this for chaining. Only context, tracking, the three paths and the effect tag
 * have setters here, so other fields keep their defaults unless set within the package. filterId
 * starts as "0" and verbose as false.
 */
package com.facebook.ab.effects;

import android.content.Context;

public final class EffectSettingsBuilder {
  Context context;
  String assetsDir;
  String effectPath;
  String modelsDir;
  String textureDir;
  String resourceName;
  boolean trackingEnabled;

  String effectTag;

  int width;
  int height;
  int rotation;
  boolean mirrored;

  boolean verbose=false;

  EffectListenerHolder listenerHolder;

  String filterId="0";
  String extras;
  boolean enabled;

  public final EffectSettingsBuilder setContext(Context context) {
    this.context = context;
    return this;
  }

  public final EffectSettingsBuilder enableTracking() {
    trackingEnabled = true;
    return this;
  }

  /**
   * appModelsDir is stored as modelsDir.
   */
  public final EffectSettingsBuilder setPaths(String effectPath, String assetsDir, String appModelsDir) {
    this.effectPath = effectPath;
    this.assetsDir = assetsDir;
    this.modelsDir = appModelsDir;
    return this;
  }

  public final EffectSettingsBuilder setEffectTag(String effectTag) {
    this.effectTag = effectTag;
    return this;
  }

  /**
   * Each call makes a new instance, so one builder can produce several settings.
   */
  public final EffectSettings build() {
    return new EffectSettings(this);
  }
}
