/*
 * No-argument callback the expandable story row uses to toggle chapters.
 */
package com.facebook.flash.app.stories;

public interface ChapterToggleListener {
  void onToggle();
}
