package com.facebook.flash.app.chat;

import com.facebook.mobileconfig.MobileConfigParams;

/**
 * MobileConfig for typing event rollout.
 */
/* package */ final class TypingEventConfig {
  // If typing events are enabled.
  public static final long rolloutEnabled = MobileConfigParams
      .mc_android_flash_typing_event_rollout_enabled;
}
