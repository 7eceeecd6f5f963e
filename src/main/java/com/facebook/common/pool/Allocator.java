package com.facebook.common.pool;

/**
 * Handles allocation and deallocation of pooled objects
 */
public interface Allocator<T> {
	public T create();
	/**
	 * Called for every released item, even those the pool won't keep.
	 */
	public void release(T o);
}
