package com.facebook.common.pool;

import com.facebook.debug.log.Logger;

/**
 * A simple allocator that just creates instances of a passed in class
 */
public class ClassAllocator<T> implements Allocator<T> {
	Class<T> itemClass;
	
	public ClassAllocator(Class<T> itemClass) {
		this.itemClass = itemClass;
	}

	@Override
	public T create() {
		// Needs an accessible no-argument constructor. On failure the error is logged and null
		// goes back to acquire's caller.
		try {
			return itemClass.newInstance(); 
		} catch (InstantiationException e) {
			Logger.error(ObjectPool.TAG, "Couldn't instantiate object", e);
		} catch (IllegalAccessException e) {
			Logger.error(ObjectPool.TAG, "Couldn't instantiate object", e);
		}
		return null;
	}

	@Override
	public void release(T o) {
		//do nothing
	}

}
