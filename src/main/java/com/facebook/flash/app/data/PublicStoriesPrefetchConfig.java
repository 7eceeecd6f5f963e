/*
 * Holds the MobileConfig parameter id for the public stories prefetch switch.
 */
package com.facebook.flash.app.data;

import com.facebook.mobileconfig.MobileConfigParams;

final class PublicStoriesPrefetchConfig {
  public static final long prefetchPublicStoriesEnabled =
      MobileConfigParams.qe_android_flash_prefetch_public_stories_enabled;
}
