/*
 * Loads mask assets from a single source, the masks directory loader. Loading runs on the
 * background executor and results come back on the one annotated @MainThread. loadByKey and
 * loadAll hand off to the base class and then record the registry and key, so reload can clear
 * that registry and repeat the same call. ensureExtracted is the entry point after mask files are
 * copied: on the main thread it reloads at once, and from any other thread it queues the reload on
 * the @MainThread executor.
 */
package com.facebook.flash.app.model.mask;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.model.AssetSource;
import com.facebook.flash.app.model.AssetLoadService;
import com.facebook.flash.app.model.AssetRegistry;
import com.facebook.flash.app.model.DirectoryAssetLoader;
import com.facebook.flash.common.ThreadAssert;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.List;
import java.util.concurrent.ExecutorService;

@javax.inject.Singleton
public class MaskRepository extends AssetLoadService<Photo> {
  private final ListeningExecutorService executor;
  private final ListeningExecutorService listeningExecutor;
  private final DirectoryAssetLoader<Photo> maskSource = new DirectoryAssetLoader<Photo>("masks",
      new MaskFactory());

  /**
   * Null until the first load, and reload does nothing while it stays null.
   */
  private AssetRegistry<Photo> currentSource = null;
  /**
   * Null means the last load was loadAll rather than a keyed load.
   */
  private String currentName;

  public MaskRepository(
      @MainThread ListeningExecutorService executor,
      @Background ListeningExecutorService listeningExecutor) {
    this.executor = executor;
    this.listeningExecutor = listeningExecutor;
  }

  @Override
  public final <C extends AssetRegistry<Photo>> void loadByKey
      (String directoryName, C view) {
    super.loadByKey(directoryName, view);
    this.currentSource = view;
    this.currentName = directoryName;
  }

  @Override
  public final <C extends AssetRegistry<Photo>> void loadAll(C view) {
    // Remembered too, so a reload before any key is loaded repeats the categories' load.
    super.loadAll(view);
    this.currentSource = view;
    this.currentName = null;
  }

  public final void ensureExtracted() {
    // reload on the main thread
    if (!ThreadAssert.isMainThread()) {
      executor.execute(extractTask);
    } else {
      reload();
    }
  }

  @Override
  protected final List<AssetSource<Photo>> getLoaders() {
    return ImmutableList.of(maskSource);
  }

  @Override
  protected final ListeningExecutorService getExecutor() {
    return listeningExecutor;
  }

  @Override
  protected final ExecutorService getCallbackExecutor() {
    return executor;
  }

  final void reload() {
    if (currentSource != null) {
      // Emptied first and then refilled by the repeated call below, which records the same
      // registry and key again.
      currentSource.clear();
      if (currentName == null) {
        loadAll(currentSource);
      } else {
        loadByKey(currentName, currentSource);
      }
    }
  }

  private final Runnable extractTask = new Runnable() {
    @Override
    public void run() {
      reload();
    }
  };
}
