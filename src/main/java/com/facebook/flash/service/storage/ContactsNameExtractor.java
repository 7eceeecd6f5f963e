/*
 * Maps a Column to its name, or to null for a null column. ContactsTable reaches it through
 * ContactsDatabase.NAME_EXTRACTOR to build its list of column names.
 */
package com.facebook.flash.service.storage;

import com.facebook.database.schema.Column;
import com.google.common.base.Function;

final class ContactsNameExtractor implements Function {
  @Override
  public final Object apply(final Object obj) {
    final Column column = (Column) obj;
    String name = null;
    if (column != null) {
      name = column.getName();
    }
    return name;
  }
}
