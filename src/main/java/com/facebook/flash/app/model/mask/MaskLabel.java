package com.facebook.flash.app.model.mask;

import android.content.Context;

import com.facebook.R;
import com.google.common.collect.ImmutableMap;

/**
 * A label representation that can be printed on the mask selector.
 */
public final class MaskLabel {
  /**
   * Only "open_mouth" can be resolved. Any other key reaching getResourceId throws
   * IllegalArgumentException.
   */
  private static final ImmutableMap<String, Integer> RESOURCE_IDS =
      ImmutableMap.<String, Integer>builder()
          .put("open_mouth", R.string.open_mouth)
          .build();

  private final String fallbackText;
  private final String resourceKey;

  public MaskLabel(String fallbackText, String resourceKey) {
    this.fallbackText = fallbackText;
    this.resourceKey = resourceKey;
  }

  /**
   * Returns the label text, resolving the string resource when no text was given.
   * @param context used to retrieve the string resource.
   * @return the label text.
   */
  public final String getText(Context context) {
    // Non-null fallback text always wins, even if empty. The resource key is consulted only when
    // the text is null.
    if (fallbackText != null) {
      return fallbackText;
    }
    return context.getString(getResourceId());
  }

  private int getResourceId() {
    Integer resource = RESOURCE_IDS.get(resourceKey);
    if (resource == null) {
      throw new IllegalArgumentException("Illegal value:" + resourceKey);
    }
    return resource;
  }
}
