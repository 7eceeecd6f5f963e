/*
 * Stores values against keys compared by reference (==) rather than equals, in an IdentityHashMap;
 * both methods lock the instance and reject a null key.
 */
package com.facebook.common.identity;

import com.google.common.base.Preconditions;

import java.util.IdentityHashMap;

/**
 * Map keyed on object identity.
 */
public final class IdentityMap {

  private IdentityHashMap<Object, Object> map;
  
  public IdentityMap() {
    
  }

  public final synchronized void put(Object key, Object value) {
    Preconditions.checkNotNull(key);
    Preconditions.checkNotNull(value);
    
    // The table is created on the first put, so an instance that never receives a put holds none.
    if (map == null) {
      map = new IdentityHashMap<Object, Object>();
    }
    map.put(key, value);
  }

  public final synchronized Object get(Object key) {
    Preconditions.checkNotNull(key);
    
    // put rejects null values, so null here means no entry for that key.
    return map != null ? map.get(key) : null;
  }
}
