package com.facebook.flash.app.postcapture.stickers;

/**
 * Immutable row data for LocationAdapter; title also becomes the sticker's location name.
 */
public final class LocationEntry {
    public final String title;
    public final String subtitle;

    /**
     * @param title The title of the location, like "Big Apple"
     * @param subtitle The description of the location, like "New York City"
     */
    public LocationEntry(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
