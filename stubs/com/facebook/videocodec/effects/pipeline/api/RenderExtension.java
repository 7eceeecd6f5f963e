// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): an effect that extends what the pipeline draws into its outputs.
package com.facebook.videocodec.effects.pipeline.api;

import com.facebook.videocodec.effects.core.effect.Effect;

public interface RenderExtension extends Effect {
}
