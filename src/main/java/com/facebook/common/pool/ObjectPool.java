/*
 * Reuses objects through a last-in-first-out array. acquire pops the top item or asks the
 * allocator for a new one. release calls the allocator's release hook and then stores the item
 * unless maxSize items are already held. Capacity grows one bucket at a time up to maxSize. It
 * shrinks one bucket per release, not below minSize, once maxIdleMs has passed since the last
 * release that found fewer than two buckets pooled.
 */
package com.facebook.common.pool;

import com.facebook.common.time.Clock;

import java.lang.reflect.Array;

public class ObjectPool<T> {
	static final Class<?> TAG = ObjectPool.class;
	
	private final Class<T> itemClass;	
	private final int minSize;
	private final int maxSize;
	private final int bucketSize;
	private final long maxIdleMs;
	
	private final Allocator<T> allocator;
	private final Clock clock;
	
	private T[] items;
	private int size;
	private long lastUsedMs;
	
	public ObjectPool(Class<T> itemClass, int minSize, int maxSize, int bucketSize, long maxIdleMs,
		Allocator<T> allocator, Clock clock) {
		super();
		
		this.itemClass = itemClass;
		this.minSize = Math.max(minSize, 0);
		// Example: minSize -4 and maxSize 2 give minSize 0 and maxSize 2; bucketSize 0 becomes 1.
		this.maxSize = Math.max(this.minSize, maxSize);
		this.bucketSize = Math.max(bucketSize, 1);
		this.maxIdleMs = maxIdleMs;
		
		this.allocator = allocator;
		this.clock = clock;
		
		this.items = (T[])Array.newInstance(this.itemClass, this.minSize);
	}

	public final synchronized T acquire() {
		T headItem;
		if (size > 0) {
			headItem = items[--size];
			// Clearing the slot keeps the pool from referencing an item it has handed out.
			items[size] = null;
		} else {
			headItem = allocator.create();
		}
		return headItem;
	}
	
	public final synchronized void release(T item) {
		maybeTrim();
		allocator.release(item);
		
		 if(size < maxSize) {
			 if(size + 1 > items.length) {
				 // Example with bucketSize 16 and maxSize 40: a full capacity of 32 grows to
				 // min(40, 48) = 40.
				 resize(Math.min(maxSize, items.length + bucketSize));
			 }
			 items[size++] = item;
		 }
	}	
	
	private synchronized void maybeTrim() {
		long timeMs = clock.now();
		//while fewer than two buckets of items are pooled, keep resetting the idle timer
		if(this.size < bucketSize * 2) {
			this.lastUsedMs = timeMs;
		}
		
		if(timeMs - lastUsedMs > maxIdleMs) {
			shrink();
		}
	}
	
	/**
	 * Shrink the pool by one bucket, but not below minSize
	 */
	private synchronized void shrink() {
		int newsize = Math.max(items.length - bucketSize, minSize);
		if (newsize != items.length) {
			resize(newsize);		
		}		
	}
	
	private void resize(int newsize) {
		T[] newItems = (T[])Array.newInstance(itemClass, newsize);
		System.arraycopy(items, 0, newItems, 0, Math.min(items.length, newsize));
		items = newItems;
		size = Math.min(size, newsize);
	}
}
