// Stand-in for the maker's spring animation library (Rebound): a listener that ignores every update;
// subclasses override what they need.
package com.facebook.rebound;

public class SimpleSpringListener implements SpringListener {

  @Override
  public void onSpringUpdate(Spring spring) {
  }

  @Override
  public void onSpringAtRest(Spring spring) {
  }
}
