// Stand-in for the Rebound spring library (com.facebook.rebound), which is the maker's own code:
// a SpringListener with empty callbacks, to override the ones needed.
package com.facebook.rebound;

public class SimpleSpringListener implements SpringListener {
  @Override
  public void onSpringUpdate(final Spring spring) {
  }

  @Override
  public void onSpringAtRest(final Spring spring) {
  }

  @Override
  public void onSpringActivate(final Spring spring) {
  }

  @Override
  public void onSpringEndStateChange(final Spring spring) {
  }
}
