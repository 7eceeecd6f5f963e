package com.facebook.flash.app.data;

import com.facebook.flash.app.network.StoryPrivacyResponse;
import com.google.common.util.concurrent.FutureCallback;

final class ConversationManager$3 implements FutureCallback<StoryPrivacyResponse> {
  final ConversationManager outer;

  ConversationManager$3(ConversationManager conversationManager) {
    this.outer = conversationManager;
  }

  @Override
  public final void onSuccess(StoryPrivacyResponse response) {
    applyPrivacy(response);
  }

  private void applyPrivacy(StoryPrivacyResponse response) {
    // FRIENDS maps to 0, FOLLOWERS to 1 and CUSTOM to 3. Nothing here produces 2.
    int privacy = 0;
    // A null storyPrivacy leaves the setting untouched. An unknown string writes back the current
    // value unchanged.
    if (response.storyPrivacy != null) {
      switch (response.storyPrivacy) {
        case "FRIENDS":
          break;
        case "FOLLOWERS":
          privacy = 1;
          break;
        case "CUSTOM":
          privacy = 3;
          break;
        default:
          // Unknown values keep the current setting.
          privacy = this.outer.privacySettings.getPrivacySetting();
          break;
      }
      this.outer.privacySettings.setPrivacySetting(privacy);
    }
  }

  /**
   * Fetch failures are ignored and the stored privacy setting is kept.
   */
  @Override
  public final void onFailure(Throwable t) {
  }
}
