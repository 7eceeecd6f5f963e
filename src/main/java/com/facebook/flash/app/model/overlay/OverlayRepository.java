/*
 * Supplies overlay assets from three sources built once in the constructor: a provider source
 * created from the context, a named frames category and a frames directory loader. The last two
 * share one LocalOverlayFactory. Loading runs on the background executor, and callbacks go to the
 * executor annotated @MainThread.
 */
package com.facebook.flash.app.model.overlay;

import android.content.Context;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.model.AssetSource;
import com.facebook.flash.app.model.AssetLoadService;
import com.facebook.flash.app.model.DirectoryAssetLoader;
import com.facebook.flash.app.model.NamedCategory;
import com.facebook.flash.app.model.ProviderAssetSource;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class OverlayRepository extends AssetLoadService<OverlayModel> {
  private final ListeningExecutorService executor;
  private final ListeningExecutorService listeningExecutor;
  /**
   * getLoaders returns this list itself, with the sources in the order the constructor adds them.
   */
  private final List<AssetSource<OverlayModel>> overlays = new ArrayList<AssetSource<OverlayModel>>();

  public OverlayRepository(Context context, @MainThread ListeningExecutorService executor,
      @Background ListeningExecutorService listeningExecutor) {
    this.executor = executor;
    this.listeningExecutor = listeningExecutor;

    LocalOverlayFactory factory = new LocalOverlayFactory();

    overlays.add(ProviderAssetSource.<OverlayModel>create(context));

    overlays.add(new NamedCategory<OverlayModel>("frames", factory));

    overlays.add(new DirectoryAssetLoader<OverlayModel>("frames", factory));
  }

  @Override
  protected final List<AssetSource<OverlayModel>> getLoaders() {
    return overlays;
  }

  @Override
  protected final ListeningExecutorService getExecutor() {
    return listeningExecutor;
  }

  @Override
  protected final ExecutorService getCallbackExecutor() {
    return executor;
  }
}
