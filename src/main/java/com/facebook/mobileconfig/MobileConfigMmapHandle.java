package com.facebook.mobileconfig;

import java.nio.ByteBuffer;

/**
 * A config file mapped into memory.
 */
public interface MobileConfigMmapHandle {

  ByteBuffer getByteBuffer();

  String getFilename();

  ByteBuffer getJavaByteBuffer();
}
