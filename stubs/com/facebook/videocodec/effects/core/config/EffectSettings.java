// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the renderer configuration of an effects pipeline; the renderer it
// configures draws the pipeline's outputs.
package com.facebook.videocodec.effects.core.config;

import com.facebook.videocodec.effects.api.renderer.EffectRenderer;

public abstract class EffectSettings implements EffectRenderer {
}
