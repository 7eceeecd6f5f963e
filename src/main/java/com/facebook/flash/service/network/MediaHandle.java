package com.facebook.flash.service.network;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A handle for a disk resource to access a resource on the backend. This enables disk caching
 * without assuming that we have a fixed HTTP URI scheme.  The {@link #type} is determined
 * by the URI scheme prefix before the raw data handle.
 */
public class MediaHandle {

    /**
     * Parses a URI into a MediaHandle.  Assumes the URI is formatted as
     * "&lt;prefix&gt;&lt;remainder&gt;", where "&lt;prefix&gt;" is the prefix of a
     * {@link MediaHandleType}.  Other prefixes will fail.
     */
    public static MediaHandle parse(String uri) {
        // Prefixes are tried in enum declaration order and the first match wins. If one prefix
        // begins another, the longer one must be declared first.
        for (MediaHandleType type : MediaHandleType.values()) {
            if (uri.startsWith(type.prefix)) {
                return new MediaHandle(type, uri.substring(type.prefix.length()));
            }
        }
        // No matching prefix throws IllegalArgumentException. A null uri throws
        // NullPointerException from startsWith.
        throw new IllegalArgumentException("Cannot parse uri: " + uri);
    }

    /**
     * Creates an Everstore handle from the raw handle.
     */
    public static MediaHandle ofEverstore(String everstoreHandle) {
        return new MediaHandle(MediaHandleType.EVERSTORE, everstoreHandle);
    }

    /**
     * Creates an FBID handle from the raw id.
     */
    public static MediaHandle ofFbid(String fbidHandle) {
        return new MediaHandle(MediaHandleType.FBID, fbidHandle);
    }

    /**
     * Every handle must match the given type. The result holds raw values without prefixes.
     */
    public static List<String> toStrings(List<MediaHandle> objList, MediaHandleType type) {
        ImmutableList.Builder result = ImmutableList.builder();
        for (MediaHandle obj : objList) {
            com.google.common.base.Preconditions.checkState(obj.type == type, "Invalid handle type");
            result.add(obj.value);
        }
        return result.build();
    }

    /**
     * Strings are taken as raw values, with no prefix parsing.
     */
    public static List<MediaHandle> fromStrings(List<String> strings, MediaHandleType type) {
        ImmutableList.Builder result = ImmutableList.builder();
        for (String str : strings) {
            result.add(new MediaHandle(type, str));
        }
        return result.build();
    }

    public static String join(MediaHandle[] handles) {
        // Requires at least one handle.
        com.google.common.base.Preconditions.checkState(handles != null && handles.length > 0, "Media handles null or empty");

        StringBuilder builder = new StringBuilder();
        int idx = 0;
        for (MediaHandle handle : handles) {
            // Example: URIs "pa" and "pb" join to "pa,pb". split reverses this only when no URI
            // contains a comma.
            if (idx++ > 0) {
                builder.append(",");
            }
            builder.append(handle.toUri());
        }
        return builder.toString();
    }

    public static MediaHandle[] split(String handlesStr) {
        // String.split drops trailing empty pieces, so a trailing comma adds no handle.
        String[] uris = handlesStr.split(",");
        MediaHandle[] handles = new MediaHandle[uris.length];
        for (int i = 0; i < handles.length; i++) {
            handles[i] = MediaHandle.parse(uris[i]);
        }
        return handles;
    }

    /**
     * The kinds of media handle, each with the URI prefix that marks it: "everstore://" for
     * assets kept in Everstore, "fbid://" for media known by its id.
     */
    public enum MediaHandleType {
        EVERSTORE("everstore://"),
        FBID("fbid://");

        public final String prefix;

        MediaHandleType(String prefix) {
            this.prefix = prefix;
        }
    }

    public final MediaHandleType type;
    public final String value;

    /**
     * Instances come only from the factories above.
     */
    private MediaHandle(MediaHandleType type, String value) {
        this.type = type;
        this.value = value;
    }

    public final String toUri() {
        return type.prefix + value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaHandle mediaHandle = (MediaHandle) o;

        return type.equals(mediaHandle.type)
                && value.equals(mediaHandle.value);

    }

    @Override
    public int hashCode() {
        // Combines both fields that equals compares.
        return type.hashCode() ^ value.hashCode();
    }
}
