/*
 * Callback that receives the Photo that has just been selected.
 */
package com.facebook.flash.app.view;

import com.facebook.flash.app.model.mask.Photo;

public interface PhotoSelectionListener {
  void onPhotoSelected(Photo newPhoto);
}
