/*
 * Pools output streams whose backing array comes from ByteArrayPool, so short-lived byte buffering
 * reuses both the stream objects and their arrays. obtain takes a stream from a free list of up to
 * four, or builds one, then gives it a fresh pooled array and a CloseableRef. release checks that
 * the stream is still live and has no open input view, then returns the array, clears the stream
 * and keeps it for reuse. Each obtain must be matched by one release, since a second release
 * throws.
 */
package com.facebook.liblite.buffer;

import com.facebook.core.closeable.CloseableRef;
import com.facebook.debug.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A {@link ByteArrayOutputStream} whose buffer comes from {@link ByteArrayPool}; released instances are
 * pooled for reuse.
 */
public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private static final ArrayList<PooledByteArrayOutputStream> pool = new ArrayList<PooledByteArrayOutputStream>(4);
    /**
     * Streams handed out and not yet released; above ten a message is logged.
     */
    private static int activeCount = 0;

    private CloseableRef closeableRef;
    private byte[] buffer;
    private boolean inputStreamOpen;

    private PooledByteArrayOutputStream() {
        // Starts with an empty array; obtain installs the real one before any use.
        super(0);
    }

    public static synchronized PooledByteArrayOutputStream obtain() {
        PooledByteArrayOutputStream pooledObject;
        activeCount++;
        if (activeCount > 10) {
            Logger.info("PooledByteArrayOutputStream",
                    "Too many PooledByteArrayOutputStream allocated: %,d", Integer.valueOf(activeCount));
        }

        if (!pool.isEmpty()) {
            pooledObject = pool.remove(pool.size() - 1);
        } else {
            pooledObject = new PooledByteArrayOutputStream();
        }

        pooledObject.buffer = ByteArrayPool.obtain();
        // Points the inherited buffer at the pooled array so writes land in it.
        pooledObject.buf = pooledObject.buffer;
        pooledObject.closeableRef = CloseableRef.acquire(pooledObject.closeableRef, "PooledByteArrayOutputStream.release");

        return pooledObject;
    }

    public static synchronized void release(PooledByteArrayOutputStream object) {
        checkNotReleased(object);
        checkNotInUse(object);
        resetAndPool(object, object.buffer, object.closeableRef);
    }

    private static synchronized void resetAndPool(PooledByteArrayOutputStream object,
                                                 byte[] buffer,
                                                 CloseableRef ref) {
        activeCount--;
        ByteArrayPool.recycle(buffer);
        object.buffer = null;
        object.buf = null;
        // Resetting count makes a reused stream start empty instead of exposing the previous
        // user's bytes.
        object.count = 0;
        object.inputStreamOpen = false;
        CloseableRef.release(ref);

        if (pool.size() < 4) {
            pool.add(object);
        }
    }

    private static void checkNotReleased(PooledByteArrayOutputStream object) {
        // A null buffer marks a released stream, which is how a double release is detected.
        if (object.buffer == null) {
            throw new IllegalStateException("Cannot released an already release PooledByteArrayOutputStream");
        }
    }

    private static void checkNotInUse(PooledByteArrayOutputStream object) {
        if (object.inputStreamOpen) {
            throw new IllegalStateException("Cannot release if an inputstream object is opened");
        }
    }
}
