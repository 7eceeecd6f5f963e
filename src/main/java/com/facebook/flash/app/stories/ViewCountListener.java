/*
 * Callback taking one story message; the expandable adapter passes it to its chapter list.
 */
package com.facebook.flash.app.stories;

import com.facebook.flash.app.data.model.ThreadMessage;

public interface ViewCountListener {
  void onViewCountClick(ThreadMessage story);
}
