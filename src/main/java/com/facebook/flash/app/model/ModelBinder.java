/*
 * Registers the model bindings. It pulls in the time, executor, location, common and core modules,
 * then binds the overlay repository, mask extractor, mask repository and asset list model to their
 * provider classes.
 */
package com.facebook.flash.app.model;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.location.LocationModule;
import com.facebook.flash.app.model.asset.AssetListModel;
import com.facebook.flash.app.model.asset.AssetModelProvider;
import com.facebook.flash.app.model.mask.MaskAssetExtractor;
import com.facebook.flash.app.model.mask.MaskExtractorProvider;
import com.facebook.flash.app.model.mask.MaskRepository;
import com.facebook.flash.app.model.mask.MaskRepositoryProvider;
import com.facebook.flash.app.model.overlay.OverlayRepository;
import com.facebook.flash.app.model.overlay.OverlayRepositoryProvider;
import com.facebook.flash.common.FlashCommonModule;

import javax.inject.Singleton;

final class ModelBinder {

    static void bind(Binder binder) {
        binder.include(com.facebook.common.time.TimeModule.class);
        binder.include(ExecutorModule.class);
        binder.include(LocationModule.class);
        binder.include(FlashCommonModule.class);
        binder.include(CoreModule.class);

        binder.bind(OverlayRepository.class).toProvider(new OverlayRepositoryProvider());
        binder.bind(MaskAssetExtractor.class).toProvider(new MaskExtractorProvider());
        // Only the mask repository is bound in Singleton scope, in line with the single static
        // instance AppModelModule keeps for it.
        binder.bind(MaskRepository.class).toProvider(new MaskRepositoryProvider()).inScope(Singleton.class);

        binder.bind(AssetListModel.class).toProvider(new AssetModelProvider());
    }

}
