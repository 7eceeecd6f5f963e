// Stand-in for the Rebound spring library (com.facebook.rebound), which is the maker's own code:
// creates springs that step themselves on the main looper.
package com.facebook.rebound;

public final class SpringSystem {

  private SpringSystem() {
  }

  public static SpringSystem create() {
    return new SpringSystem();
  }

  public Spring createSpring() {
    return new Spring();
  }
}
