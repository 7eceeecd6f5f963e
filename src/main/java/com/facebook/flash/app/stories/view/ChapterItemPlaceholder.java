/*
 * Empty final class with no members and no behaviour.
 */
package com.facebook.flash.app.stories.view;

public final class ChapterItemPlaceholder {
}
