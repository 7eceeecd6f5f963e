/*
 * Contract for recording a target object against a source object and looking it up again.
 */
package com.facebook.common.identity;

public interface IdentityStore {

  public void put(Object source, Object target);
  public Object get(Object source);
}
