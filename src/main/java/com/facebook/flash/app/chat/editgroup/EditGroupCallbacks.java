/*
 * Footer actions that EditGroupFragment receives through the participants adapter.
 */
package com.facebook.flash.app.chat.editgroup;

public interface EditGroupCallbacks {

  void onNotificationToggled(boolean isChecked);

  void onEditNameClicked();

  void onAddMemberClicked();

  void onLeaveGroupClicked();
}
