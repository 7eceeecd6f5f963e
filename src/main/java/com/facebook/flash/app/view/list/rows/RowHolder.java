package com.facebook.flash.app.view.list.rows;

/**
 * Declares an empty final class that has no members or behavior.
 */
public final class RowHolder {
}
