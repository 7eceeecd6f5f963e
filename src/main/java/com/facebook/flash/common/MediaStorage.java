/*
 * Manages the app's file locations and common file operations. init must run first: it records the
 * cache and files directories, derives the shared, downloads and state subfolders of the cache,
 * and sets a Flash folder under the public Pictures directory. Until then, all these static fields
 * are null. Names join a prefix, a timestamp with one-second resolution and an extension.
 * Path-returning builders first create their folder through ensureDirectory, while several
 * File-returning ones only build the name. Gallery writes end with a media-scanner broadcast so
 * the new file becomes visible.
 */
package com.facebook.flash.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.facebook.common.ids.UniqueIdGenerator;
import com.facebook.liblite.io.util.IoUtils;
import com.facebook.debug.log.Logger;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@SuppressLint("BadMethodUse-java.lang.String.length")
public class MediaStorage {

  public static String assetPrefix = "asset://";
  public static String filePrefix = "file://";
  private static File cacheDir;
  private static File downloadsDir;
  private static File filesDir;
  private static File galleryDir;
  private static File sharedDir;
  private static File stateDir;
  private static final String logTag = MediaStorage.class.getSimpleName();
  /**
   * The pattern yields a 15-character stamp, so two names with the same prefix and extension made
   * within the same second are identical.
   */
  private static final org.joda.time.format.DateTimeFormatter timestampFormatter
      = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMdd_HHmmss");

  public static void init(final Context ctx) {
    // Must be called before any other method here; every directory-dependent method sees null
    // otherwise.
    setupDirectories(ctx.getCacheDir(), ctx.getFilesDir());
  }

  private static void setupDirectories(
      final File newCacheDir,
      final File newFilesDir) {
    cacheDir = newCacheDir;
    filesDir = newFilesDir;
    // These are only path objects; each folder is created later, by ensureDirectory, when a method
    // needs it.
    sharedDir = new File(cacheDir, "shared");
    downloadsDir = new File(cacheDir, "downloads");
    stateDir = new File(cacheDir, "state");
    galleryDir = new File(
        Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES), "Flash");

    // Hide these directories from the Android gallery.
    try {
      // createNewFile returns false without error if the marker already exists; only an
      // IOException is logged, and setup still finishes.
      new File(cacheDir, ".nomedia").createNewFile();
    } catch (final IOException ioe) {
      Logger.warn(logTag, "Failed to hide directories from gallery", ioe);
    }
  }

  public static File getCacheDir() {
    return cacheDir;
  }

  public static File getDownloadsDir() {
    return downloadsDir;
  }

  public static String joinPath(final String name1, final String name2) {
    // Plain concatenation with no trimming, so "a/" and "b" give "a//b".
    return name1 + File.separator + name2;
  }

  public static String joinPaths(final String... nameParts) {
    return joinPathList(Arrays.asList(nameParts));
  }

  private static String joinPathList(final List<String> nameParts) {
    final StringBuilder sb = new StringBuilder();
    // Every part except the last is followed by a separator, and the last is added bare, so
    // ["a","b","c"] gives "a/b/c". An empty list reaches get(-1) and throws
    // IndexOutOfBoundsException.
    for (int i = 0, size = nameParts.size() - 1; i < size; i++) {
      sb.append(nameParts.get(i));
      sb.append(File.separator);
    }
    sb.append(nameParts.get(nameParts.size() - 1));

    return sb.toString();
  }

  public static String joinFilePath(final File base,
      final String... nameParts) {
    // The base's absolute path becomes the first part, so the result is always an absolute path.
    return joinPathList(
        Lists.asList(base.getAbsolutePath(),
        nameParts));
  }

  public static String stripExtension(final String filename) {
    // Removes everything from the first dot onward, not just the last extension: "clip.v2.mp4"
    // becomes "clip" and ".nomedia" becomes empty.
    return filename.replaceAll("\\..+", "");
  }

  public static InputStream openAsset(
      final Context ctx,
      final String assetName) {
    // Returns null instead of throwing when the asset cannot be opened, so callers must check the
    // result.
    InputStream ret = null;
    try {
      ret = ctx.getAssets().open(assetName);
    } catch (final IOException ioe) {
      Logger.error(MediaStorage.class, "failed to open asset file", ioe);
    }
    return ret;
  }

  private static void ensureDirectory(final File dir) throws IOException {
    // Passes when the folder exists or mkdirs creates it; a null dir, as before init, also throws
    // here.
    if (dir == null || (!dir.exists() && !dir.mkdirs())) {
      throw new IOException("Failed to create folder: " + dir);
    }
  }

  private static String timestampedName(
      final String prefix, final String ext) {
    // For example, "IMG" with ".jpg" gives "IMG_", then the stamp, then ".jpg".
    return new StringBuilder(prefix)
        .append("_")
        .append(timestampFormatter.print(org.joda.time.DateTime.now()))
        .append(ext).toString();
  }

  /**
   * Temporary image file for photos.
   **/
  public static File createCacheImageFile() {
    // Only builds the File object; neither the file nor cacheDir is created here.
    return new File(cacheDir, timestampedName("IMG", ".jpg"));
  }

  /**
   * Image file for photos in the files directory.
   */
  public static File createNamedImageFile(final String name) {
    // The name is joined to IMG with no separator, so "foo" gives "fooIMG_" plus the stamp plus
    // ".jpg".
    return new File(filesDir, timestampedName(name + "IMG", ".jpg"));
  }

  /**
   * Temporary png file.
   **/
  public static File createCachePngFile() {
    return new File(cacheDir, timestampedName("IMG", ".png"));
  }

  /**
   * These are a fixed pair of files that get overwritten on every use.
   */
  public static File getSharedImageFile() throws IOException {
    ensureDirectory(sharedDir);
    return new File(sharedDir, "SHARED_IMG.jpg");
  }

  public static File getSharedVideoFile() throws IOException {
    ensureDirectory(sharedDir);
    return new File(sharedDir, "SHARED_VID.mp4");
  }

  public static File createTextFile(final String filename) {
    return new File(cacheDir, timestampedName(filename, ".txt"));
  }

  public static File getLastImageFile() throws IOException {
    ensureDirectory(stateDir);
    // A fixed name in stateDir, so each call returns the same file and only the latest image is
    // kept there.
    return new File(stateDir, "lastImage.jpg");
  }

  public static File getStitchedImageFile() throws IOException {
    ensureDirectory(stateDir);
    return new File(stateDir, "lastImagedStitched.jpg");
  }

  private static String createGalleryImagePath() throws IOException {
    ensureDirectory(galleryDir);
    return joinFilePath(galleryDir, timestampedName("IMG", ".jpg"));
  }

  private static String createGalleryVideoPath() throws IOException {
    ensureDirectory(galleryDir);
    return joinFilePath(galleryDir, timestampedName("VID", ".mp4"));
  }

  public static String createVideoPath()
      throws IOException {
    return createCachePath("VID", ".mp4");
  }

  public static String createNamedVideoPath(final String name)
      throws IOException {
    return createFilesPath(name + "VID", ".mp4");
  }

  public static String createZipPath(final String name)
      throws IOException {
    return createFilesPath(name + "ZIP", ".zip");
  }

  public static String createSessionFilePath(final String fileName)
      throws IOException {
    ensureDirectory(cacheDir);
    // The generated id is placed directly before fileName, with no separator, to make the name
    // distinct within cacheDir.
    final String sessionHex = UniqueIdGenerator.generate().toString();
    final String base = new StringBuilder()
        .append(sessionHex).append(fileName).toString();
    return MediaStorage.joinFilePath(cacheDir, base);
  }

  private static String createFilesPath(final String filePrefix,
      final String ext) throws IOException {
    ensureDirectory(filesDir);
    return joinFilePath(filesDir, timestampedName(filePrefix, ext));
  }

  private static String createCachePath(final String filePrefix,
      final String ext) throws IOException {
    ensureDirectory(cacheDir);
    return joinFilePath(cacheDir, timestampedName(filePrefix, ext));
  }

  public static boolean copyFile(
      final File src,
      final File dst) throws IOException {
    FileInputStream inStream = null;
    FileOutputStream outStream = null;
    // A missing source returns false before any stream opens, so dst is left untouched.
    if (!src.exists()) {
      return false;
    }
    try {
      inStream = new FileInputStream(src);
      outStream = new FileOutputStream(dst);
      IoUtils.copy(inStream, outStream);
    } finally {
      // Both streams are closed whether or not the copy throws; an IOException from opening or
      // copying still reaches the caller.
      IoUtils.closeQuietly(inStream);
      IoUtils.closeQuietly(outStream);
    }
    return true;
  }

  public static boolean copyFileByPath(
      final String srcPath,
      final String dstPath) throws IOException {
    final File src = new File(srcPath);
    final File dst = new File(dstPath);
    return copyFile(src, dst);
  }

  public static boolean deleteFile(final File file) {
    // A missing file returns false; a non-empty directory also returns false, because File.delete
    // does not remove it.
    if (!file.exists()) {
      return false;
    }
    return file.delete();
  }

  public static void scheduleDeleteOnExit(final File file) {
    // Files that do not exist at call time are not registered for deletion.
    if (file.exists()) {
      file.deleteOnExit();
    }
  }

  public static void deleteFiles(final Iterable<String> fileNames,
      final File dir) {
    if (fileNames != null) {
      for (final String fileName : fileNames) {
        // Each name is resolved against dir. A directory is emptied first so that the following
        // delete can remove it. Failed deletes are ignored.
        final File file = new File(joinFilePath(dir, fileName));
        if (file.exists()) {
          if (file.isDirectory()) {
            deleteRecursively(file);
          }
          file.delete();
        }
      }
    }
  }

  public static boolean deleteCacheFilesExcept(final Set<File> ignoreFiles) {
    boolean success = true;

    // A missing or unreadable cacheDir makes list return null, which is reported as success.
    final String[] cacheFileNames = cacheDir.list();
    if (cacheFileNames == null) {
      return success;
    }

    // Prevent nomedia file from being deleted.
    ignoreFiles.add(new File(cacheDir, ".nomedia"));

    // The caller's ignore set has just had the .nomedia marker added, so it must be mutable and is
    // changed by this call. Matching uses File.equals, which compares paths, so ignored files must
    // be given as cacheDir plus a name. Non-empty subfolders fail to delete and make the result
    // false.
    for (final String fileName : cacheFileNames) {
      final File file = new File(cacheDir, fileName);
      if (!ignoreFiles.contains(file)) {
        success &= file.delete();
      }
    }
    return success;
  }

  public static void deleteFilesContaining(
      final String substr,
      final Set<File> ignoreFiles) {
    final String[] cacheFileNames = filesDir.list();
    if (cacheFileNames == null) {
      return;
    }
    for (final String fileName : cacheFileNames) {
      final File file = new File(filesDir, fileName);
      // Only the top level of filesDir is scanned, and delete failures are ignored.
      if (!ignoreFiles.contains(file) && fileName.contains(substr)) {
        file.delete();
      }
    }
  }

  /**
   * Deletes the contents of f but not f itself; a plain file or a missing path lists as null and
   * returns true.
   */
  public static boolean deleteRecursively(final File f) {
    boolean success = true;

    final String[] cacheFileNames = f.list();
    if (cacheFileNames == null) {
      return success;
    }

    for (final String fileName : cacheFileNames) {
      final File file = new File(f, fileName);
      // A subfolder is deleted only after it has been emptied successfully, while &= lets the loop
      // continue past failures and still remember them.
      success &= (!file.isDirectory() || deleteRecursively(file))
          && file.delete();
    }
    return success;
  }

  public static boolean deleteFilePath(final String path) {
    final File f = new File(path);
    // A missing path counts as deleted. Otherwise the contents go first and then f; for a plain
    // file, deleteRecursively returns true at once.
    return !f.exists() || deleteRecursively(f) && f.delete();
  }

  public static String getExtension(final String path, final String defaultExt) {
    if (path != null) {
      final int dotIndex = path.lastIndexOf('.');
      // dotIndex > 0 skips dot-files, and the second test skips names that end in a dot:
      // "clip.mp4" gives "mp4", while ".nomedia" and "clip." give defaultExt.
      if (dotIndex > 0 && dotIndex != path.length() - 1) {
        return path.substring(dotIndex + 1);
      }
    }
    return defaultExt;
  }

  public static void saveToGallery(final Context ctx,
      final String tmpFilePath,
      final MediaType type)
      throws IOException {
    // Every type other than PHOTO is saved as a video.
    final String galleryFilePath = type == MediaType.PHOTO
        ? MediaStorage.createGalleryImagePath()
        : MediaStorage.createGalleryVideoPath();
    final File galleryFile = new File(galleryFilePath);
    FileOutputStream out = null;
    FileInputStream in = null;
    try {
      out = new FileOutputStream(galleryFile);
      final File tmpFile = new File(tmpFilePath);
      in = new FileInputStream(tmpFile);
      IoUtils.copy(in, out);
    } finally {
      IoUtils.closeQuietly(in);
      IoUtils.closeQuietly(out);
    }
    // The scan runs only after both streams are closed, so the scanner sees the complete file.
    scanMediaFile(ctx, galleryFile);
  }

  public static void saveBitmapToGallery(final Context context,
      final Bitmap bmp) throws IOException {
    final String galeryFilePath = MediaStorage.createGalleryImagePath();
    final File galleryFile = new File(galeryFilePath);
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(galleryFile);
      // Always writes JPEG at quality 95, whatever the bitmap came from.
      bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
    } finally {
      IoUtils.closeQuietly(out);
    }
    scanMediaFile(context, galleryFile);
  }

  private static void scanMediaFile(final Context ctx, final File file) {
    final Intent scanIntent
        = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    scanIntent.setData(Uri.fromFile(file));
    // Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the file's URI so the gallery indexes it.
    ctx.sendBroadcast(scanIntent);
  }

  public static File createPlaceholderImage() throws IOException {
    final File file
        = File.createTempFile("Tmp-" + UUID.randomUUID().toString(), ".jpg");

    final Bitmap placeholder = Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888);
    final Canvas c = new Canvas(placeholder);
    final Paint p = new Paint();

    p.setColor(0xFFFF0000);
    // An opaque red fill over the whole 1080 by 1440 bitmap, then an opaque yellow circle of
    // radius 270 centered at (540, 720).
    c.drawRect(0, 0, 1080, 1440, p);

    p.setColor(0xFFFFFF00);
    c.drawCircle(1080 / 2, 1440 / 2, 270, p);

    final FileOutputStream fos = new FileOutputStream(file);
    placeholder.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    fos.close();

    return file;
  }

  public static void saveBitmap(final Bitmap image,
      final File file,
      final Bitmap.CompressFormat format)
      throws IOException {
    final FileOutputStream fos = new FileOutputStream(file);
    try {
      // Quality 90 applies to lossy formats; Android ignores it for PNG.
      image.compress(format, 90, fos);
    } finally {
      fos.close();
    }
  }

}
