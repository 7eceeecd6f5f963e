/*
 * Final public class with no members.
 */
package com.facebook.flash.omnistore;

public final class OmnistoreConstants {
}
