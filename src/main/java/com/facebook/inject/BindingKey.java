/*
 * Identifies a binding by type and optional qualifier, comparing both classes by identity. A type
 * bound with and without a qualifier gives two distinct keys; toString reads like "@Sessionless
 * com.facebook.gk.store.GatekeeperStore".
 */
package com.facebook.inject;

/**
 * A class-keyed binding: the bound type and the qualifier annotation it is bound under, if any.
 */
final class BindingKey {
  final Class<?> type;
  final Class<?> qualifier;

  BindingKey(Class<?> type, Class<?> qualifier) {
    if (type == null) {
      throw new NullPointerException("type");
    }
    this.type = type;
    this.qualifier = qualifier;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof BindingKey)) {
      return false;
    }
    BindingKey other = (BindingKey) o;
    return type == other.type && qualifier == other.qualifier;
  }

  @Override
  public int hashCode() {
    // A null qualifier adds 0, so an unqualified key hashes as its type alone.
    return type.hashCode() * 31 + (qualifier == null ? 0 : qualifier.hashCode());
  }

  @Override
  public String toString() {
    return qualifier == null ? type.getName() : "@" + qualifier.getSimpleName() + " " + type.getName();
  }
}
