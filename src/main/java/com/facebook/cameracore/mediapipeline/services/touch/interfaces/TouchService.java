package com.facebook.cameracore.mediapipeline.services.touch.interfaces;

import android.view.View;

/**
 * Touch input of effects: the view whose touches the effects receive.
 */
public class TouchService {
  private final View view;

  public TouchService(View view) {
    this.view = view;
  }

  public final View getView() {
    return view;
  }
}
