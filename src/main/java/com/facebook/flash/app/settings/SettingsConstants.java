/*
 * Declares an empty final constants class with no members.
 */
package com.facebook.flash.app.settings;

public final class SettingsConstants {
}
