/*
 * Holds the schema hash string, assigned once in a static initializer.
 */
package com.facebook.mobileconfig;

public final class MobileConfigConstants {

    public static final String SCHEMA_HASH;

    static {
        SCHEMA_HASH = "3fa02e2849cd48ad44d0c39004c82edf";
    }
}
