/*
 * Abstract base for asset entries holding fixed identity, naming, location and provider data plus
 * a priority. Equality and hashCode use the key alone, while natural ordering is by ascending
 * priority, so de-duplication and sorting rest on different fields.
 */
package com.facebook.flash.app.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * An item; reference to a single asset.
 */
public abstract class AssetItem implements Comparable<AssetItem> {

    private final String key;
    private final String name;
    private final String path;
    private final String directory;
    private final String provider;
    private final String providerKey;
    private final int priority;

    /**
     * The fifth argument is stored as the provider, not the directory; an IllegalArgumentException
     * is thrown when both it and providerKey are null or empty.
     */
    public AssetItem(String key, String name, String path, String directory, String directory2, String providerKey, int priority) {
        // at least one of directory2 and providerKey must be set
        Preconditions.checkArgument(!Strings.isNullOrEmpty(directory2) || !Strings.isNullOrEmpty(providerKey));
        this.key = key;

        this.name = name;
        this.path = path;
        this.provider = directory2;
        this.directory = directory;
        this.providerKey = providerKey;
        this.priority = priority;
    }

    public final String getName() {
        return name;
    }

    /**
     * @return the category of this asset.
     */
    public final String getCategory() {
        return directory;
    }

    public final String getProvider() {
        return provider;
    }

    public final String getProviderKey() {
        return providerKey;
    }

    private int getPriority() {
        return priority;
    }

    private int compareByPriority(AssetItem another) {
        // Ascending order: priority 1 sorts before priority 5, and equal priorities compare as 0
        // even when the keys differ.
        return Integer.valueOf(priority).compareTo(Integer.valueOf(another.getPriority()));
    }

    /**
     * Is this item the same as the other given item?
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        } else if (that == null || !(that instanceof AssetItem)) {
            return false;
        }

        final AssetItem other = (AssetItem) that;
        // Two items with the same key are equal whatever their name, path or priority; a null key
        // would throw here and in hashCode.
        return this.key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public int compareTo(AssetItem another) {
        return compareByPriority(another);
    }

}
