/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.facebook.flash.app.config;

public final class ConfigPlaceholder {
}
