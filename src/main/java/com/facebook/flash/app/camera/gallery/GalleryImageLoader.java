/*
 * Reads up to 200 of the newest images from the external media store and turns each row into a
 * GalleryCacheEntry, with one extra query per image to look up its thumbnail path. A failure in
 * the main query is logged and yields an empty list; a failure in one thumbnail lookup yields a
 * null thumbnail path. Every cursor is closed in a finally block.
 */
package com.facebook.flash.app.camera.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.facebook.flash.common.MediaType;
import com.facebook.debug.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryImageLoader {

  private static final String TAG = GalleryImageLoader.class.getSimpleName();

  private static final String ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " desc";
  private static final int LIMIT = 200;

  /**
   * Column order matters: queryImages reads index 0 as the id and index 1 as the path, and it does
   * not read the date column.
   */
  private static final String[] IMAGE_PROJECTION = new String[]{"_id", "_data", "datetaken"};

  private static final String[] THUMBNAIL_PROJECTION = new String[]{"_data"};

  // The row limit is appended to the sort order clause.
  private static String buildSortOrder() {
    return new StringBuilder(ORDER_BY).append(" limit ").append(LIMIT).toString();
  }

  public static List<GalleryCacheEntry> queryImages(final Context context) {
    final ContentResolver cr = context.getContentResolver();
    Cursor cursor = null;

    try {
      cursor =
          cr.query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              IMAGE_PROJECTION,
              null,
              null,
              buildSortOrder());

      // A null cursor, or one with no rows, gives an empty list without building any entries.
      if (cursor == null || !cursor.moveToFirst()) {
        return Collections.emptyList();
      }

      final ArrayList<GalleryCacheEntry> entries = new ArrayList<>();

      do {
        final long id = cursor.getLong(0);
        final String path = cursor.getString(1);

        // Each row adds a thumbnail query, so a full result of 200 images runs 201 queries in
        // total.
        entries.add(new GalleryCacheEntry(id, path, queryThumbnailPath(cr, id), MediaType.PHOTO));
      } while (cursor.moveToNext());

      return entries;
    } catch (final Exception e) {
      Logger.error(TAG, "getImages", e);
      return Collections.emptyList();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  private static String queryThumbnailPath(final ContentResolver cr, final long id) {
    String result = null;
    Cursor cursor = null;

    try {
      cursor = queryThumbnailCursor(cr, id);

      if (cursor != null && cursor.moveToFirst()) {
        result = cursor.getString(0);
      }
    } catch (final Exception e) {
      Logger.error(TAG, "queryThumbnailPath", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  private static Cursor queryThumbnailCursor(final ContentResolver cr, final long imageId) {
    // Matches rows whose image_id equals this image's id and whose KIND is 1; queryThumbnailPath
    // uses only the first row's path.
    return cr.query(
        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
        THUMBNAIL_PROJECTION,
        "image_id=? AND KIND=1",
        new String[]{String.valueOf(imageId)},
        null);
  }
}
