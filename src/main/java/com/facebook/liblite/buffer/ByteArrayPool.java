/*
 * Hands out 1024-byte arrays, reuses up to four returned ones last-in-first-out, and logs once
 * more than ten are outstanding.
 */
package com.facebook.liblite.buffer;

import com.facebook.debug.log.Logger;

import java.util.ArrayList;

/**
 * A pool of {@code byte[]}s. The byte arrays should be of a fixed size.
 */
public final class ByteArrayPool {
    private static final ArrayList<byte[]> buffers = new ArrayList<byte[]>();
    /**
     * Obtained minus recycled arrays, so it counts arrays still out, not the free list size.
     */
    private static int allocatedCount = 0;

    public static synchronized byte[] obtain() {
        allocatedCount++;
        if (allocatedCount > 10) {
            Logger.info("ByteArrayPool", "Too many byte array objects allocated: %,d", Integer.valueOf(allocatedCount));
        }
        if (!buffers.isEmpty()) {
            return buffers.remove(buffers.size() - 1);
        }
        return new byte[1024];
    }

    public static synchronized void recycle(byte[] buffer) {
        allocatedCount--;
        // Past four free arrays, extra returns are left for the garbage collector.
        if (buffers.size() < 4) {
            buffers.add(buffer);
        }
    }
}
