package com.facebook.inject;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A multibinding on the static path: the set of the bindings with the given ids, in id order.
 * The members are resolved through StaticBindingDispatcher when the set is first read. An id
 * whose case resolves to null contributes nothing.
 */
public class BindingSetProvider<T> extends AbstractSet<T> {

  private final Injector injector;
  private final int[] ids;
  private volatile Set<T> members;

  public BindingSetProvider(Injector injector, int[] ids) {
    this.injector = injector;
    this.ids = ids;
  }

  @SuppressWarnings("unchecked")
  private Set<T> members() {
    if (members == null) {
      synchronized (this) {
        if (members == null) {
          Set<T> set = new LinkedHashSet<>();
          for (int id : ids) {
            Object member = StaticBindingDispatcher.getBinding(id, injector);
            if (member != null) {
              set.add((T) member);
            }
          }
          members = Collections.unmodifiableSet(set);
        }
      }
    }
    return members;
  }

  @Override
  public Iterator<T> iterator() {
    return members().iterator();
  }

  @Override
  public int size() {
    return members().size();
  }
}
