package com.facebook.flash.app.settings;

/**
 * What a row of the blocked list shows: a title and a subtitle.
 */
public class BlockedUserItem {
  final String title;
  final String subtitle;

  public BlockedUserItem(String title, String subtitle) {
    this.title = title;
    this.subtitle = subtitle;
  }
}
