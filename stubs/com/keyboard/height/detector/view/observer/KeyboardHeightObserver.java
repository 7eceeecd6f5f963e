// Stand-in for a vendor keyboard-height detector: hears the soft keyboard's height in pixels
// (0 when hidden).
package com.keyboard.height.detector.view.observer;

public interface KeyboardHeightObserver {

  void setFooterTranslation(int translation);
}
