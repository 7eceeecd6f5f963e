// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): camera facing in renderer events.
package com.facebook.videocodec.effects.renderer.events;

public enum CameraFacing {
  FRONT,
  BACK
}
