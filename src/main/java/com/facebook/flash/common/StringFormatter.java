package com.facebook.flash.common;

import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * String helpers: locale-independent formatting, the query matching the search fields use, and
 * the keys the analytics stores file entries under. Matching ignores case and treats null as
 * empty.
 */
public final class StringFormatter {

  private StringFormatter() {}

  /** String.format in the root locale, so numbers and hosts never pick up local digits. */
  public static String format(final String format, final Object... args) {
    return String.format(Locale.ROOT, format, args);
  }

  private static String lower(final String text) {
    return text == null ? "" : text.toLowerCase(Locale.ROOT);
  }

  public static boolean contains(final String text, final String part) {
    return lower(text).contains(lower(part));
  }

  public static boolean containsIgnoreCase(final String text, final String part) {
    return contains(text, part);
  }

  public static boolean startsWith(final String text, final String prefix) {
    return lower(text).startsWith(lower(prefix));
  }

  /**
   * True when some word of the text starts with the query, so "ann" finds "Ann Lee" and "Jo Ann"
   * but not "Joanna". An empty query matches everything.
   */
  public static boolean matchesQuery(final String text, final String query) {
    final String q = lower(query).trim();
    if (q.isEmpty()) {
      return true;
    }
    final String t = lower(text);
    return t.startsWith(q) || t.contains(" " + q);
  }

  /**
   * The letter a contact is listed under: the first letter of its name (or of its username when it
   * has no name), upper case; "#" for anything that does not start with a letter.
   */
  public static String getSectionHeader(final Contact contact) {
    String label = contact.name();
    if (Strings.isNullOrEmpty(label)) {
      label = contact.username();
    }
    if (Strings.isNullOrEmpty(label) || !Character.isLetter(label.codePointAt(0))) {
      return "#";
    }
    return new String(Character.toChars(label.codePointAt(0))).toUpperCase(Locale.getDefault());
  }

  /** The throwable's class and message, for analytics; "" for none. */
  public static String describe(final Throwable throwable) {
    if (throwable == null) {
      return "";
    }
    final String message = throwable.getMessage();
    return message == null
        ? throwable.getClass().getSimpleName()
        : throwable.getClass().getSimpleName() + ": " + message;
  }

  /**
   * The key a media URI is filed under: every character other than a letter, digit, '.', '-' or
   * '_' becomes '_', so "fbid://123/a b" gives "fbid___123_a_b".
   */
  public static String toKey(final String uri) {
    return uri == null ? "" : uri.replaceAll("[^A-Za-z0-9._-]", "_");
  }

  /** The value with everything but letters, digits, '-' and '_' removed. */
  public static String sanitize(final String value) {
    return value == null ? "" : value.replaceAll("[^A-Za-z0-9_-]", "");
  }
}
