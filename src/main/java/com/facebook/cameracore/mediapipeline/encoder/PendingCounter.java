/*
 * Unsynchronized countdown from 2; decrement returns the new count.
 */
package com.facebook.cameracore.mediapipeline.encoder;

final class PendingCounter {
  private int count = 2;

  final int getCount() {
    return this.count;
  }

  final int decrement() {
    return --this.count;
  }
}
