/*
 * Collects pool settings and builds an ObjectPool. The public constructor fills defaults through
 * the private one, and setAllocator may replace the allocator. build then checks the clock and
 * falls back to a ClassAllocator for itemClass.
 */
package com.facebook.common.pool;

import com.facebook.common.time.Clock;

public final class ObjectPoolBuilder<T> {
	
	private int minSize;
	private int maxSize;
	private int bucketSize;
	private long maxIdleMs;

	private Class<T> itemClass;
	private final PoolRegistry registry = null;
	private Clock clock;
	
	private Allocator<T> allocator;

	private ObjectPoolBuilder(Class<T> itemClass, Clock clock,
			byte unused) {
		// Defaults: 16 to 1024 pooled items, grown and shrunk 16 at a time, with an idle limit of
		// 60000.
		this.minSize = 16;
		this.maxSize = 1024;
		this.bucketSize = 16;
		this.maxIdleMs = 60000;

		this.itemClass = itemClass;

		this.clock = clock;
	}

	public ObjectPoolBuilder(Class<T> itemClass, Clock clock) {
		this(itemClass, clock, (byte) 0);
	}

	/* allocator */

	public ObjectPoolBuilder<T> setAllocator(Allocator<T> allocator) {
		this.allocator = allocator;
		return this;
	}

	/* builder methods */

	public ObjectPool<T> build() {
		// Only the clock is checked here; a null itemClass reaches the pool unchecked.
		if (clock == null) {
			throw new IllegalArgumentException(
					"Must add a clock to the object pool builder");
		}

		Allocator<T> allocator = this.allocator;
		if (allocator == null) {
			allocator = new ClassAllocator<T>(itemClass);
		}

		ObjectPool<T> pool = new ObjectPool<T>(itemClass, minSize, maxSize,
				bucketSize, maxIdleMs, allocator, clock);
		if (registry != null) {
			registry.register(itemClass, pool);
		}
		return pool;
	}
}
