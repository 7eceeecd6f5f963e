package com.facebook.cameracore.session;

/**
 * What a camera session is set up for. DEFAULT takes photos and records videos alike.
 */
public enum SessionMode {
  DEFAULT
}
