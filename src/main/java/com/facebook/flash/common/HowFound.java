package com.facebook.flash.common;

/**
 * Where a friendship change or a friend list started: logged with a friending change as
 * "how_found", and handed to the friend list adapters that make those changes.
 */
public enum HowFound {
  SEND,
  FRIENDS_CENTER,
  NUX,
  SEARCH,
  PROFILE_CARD,
  STORY_PYMK
}
