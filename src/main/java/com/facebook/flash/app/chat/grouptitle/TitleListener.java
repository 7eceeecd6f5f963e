/*
 * Callback that receives the edited title text when the user saves.
 */
package com.facebook.flash.app.chat.grouptitle;

public interface TitleListener {
  public void onTitleSaved(String newTitle);
}
