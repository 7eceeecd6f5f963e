// Stand-in for the Rebound spring library (com.facebook.rebound), which is the maker's own code:
// the listener interface of a Spring.
package com.facebook.rebound;

public interface SpringListener {
  void onSpringUpdate(Spring spring);

  void onSpringAtRest(Spring spring);

  void onSpringActivate(Spring spring);

  void onSpringEndStateChange(Spring spring);
}
