/*
 * Declares an empty final class that has no fields or methods.
 */
package com.facebook.flash.app.stories;

public final class StoryUniverse {
}
