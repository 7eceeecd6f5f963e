/*
 * Callbacks a thread card fires after dismissing its dialog.
 */
package com.facebook.flash.app.friends;

import com.facebook.flash.app.data.model.CachedGroup;

public interface ProfileCardListener {
  void onFlashClicked();
  void onChatClicked();
  void onGroupNameClicked(CachedGroup group);
}
