/*
 * Maps each item class to its pool; registering a class again replaces the earlier pool.
 */
package com.facebook.common.pool;

import java.util.HashMap;

public final class PoolRegistry {
	private HashMap<Class, ObjectPool> pools = new HashMap<Class, ObjectPool>();
	
	final <T> void register(Class<T> itemClass, ObjectPool<T> pool) {
		pools.put(itemClass, pool);
	}
}
