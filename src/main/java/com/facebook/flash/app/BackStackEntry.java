/*
 * Holds one back-stack record of a name, a target, an id and an extra, and converts it to and from
 * a colon-joined string.
 */
package com.facebook.flash.app;

import com.google.common.base.Preconditions;

/**
 * Contains info about an entry in the app's back stack.
 */
public final class BackStackEntry {
    public final int extra;
    public final int id;

    public final String name;

    public final String target;

    /**
     * Rejects a null name or target, and a target equal to the name, before any field is set.
     */
    public BackStackEntry(String str, String str2, int i, int i2) {
        Preconditions.checkNotNull(str);
        Preconditions.checkNotNull(str2);
        Preconditions.checkState(!str.equals(str2));
        this.name = str;
        this.target = str2;
        this.extra = i2;
        this.id = i;
    }

    /**
     * An extra of -1 marks an entry that has no extra.
     */
    public final boolean hasExtra() {
        return this.extra != -1;
    }

    @Override
    public final String toString() {
        return this.name + ":" + this.target + ":" + this.id + ":" + this.extra;
    }

    /**
     * Parses an entry from the form written by {@link #toString()}.
     */
    public static BackStackEntry fromString(String str) {
        // Expects the toString layout: "a:b:3:-1" yields name a, target b, id 3 and extra -1, so
        // hasExtra is false.
        String[] split = str.split(":");
        return new BackStackEntry(split[0], split[1], Integer.parseInt(split[2]), Integer.parseInt(split[3]));
    }
}
