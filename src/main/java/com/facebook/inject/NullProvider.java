/*
 * InstanceProvider whose get returns null on every call, never an instance.
 */
package com.facebook.inject;

import com.facebook.inject.InstanceProvider;

final class NullProvider extends InstanceProvider<Object> {

  @Override
  public final Object get() {
    return null;
  }

}
