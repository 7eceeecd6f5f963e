// Stand-in for the maker's spring animation library (Rebound): receives a spring's updates.
package com.facebook.rebound;

public interface SpringListener {

  void onSpringUpdate(Spring spring);

  void onSpringAtRest(Spring spring);
}
