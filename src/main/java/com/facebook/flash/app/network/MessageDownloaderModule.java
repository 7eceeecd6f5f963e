/*
 * Requires the modules that supply the downloader's dependencies and binds MessageDownloader to
 * MessageDownloaderAutoProvider in singleton scope.
 */
package com.facebook.flash.app.network;

import com.facebook.auth.module.AuthModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;

import javax.inject.Singleton;

final class MessageDownloaderModule {
    static void configure(Binder binder) {
        binder.require(AuthModule.class);
        binder.require(AnalyticsModule.class);
        binder.require(ModelModule.class);
        binder.require(ExecutorModule.class);
        binder.require(AppModelModule.class);
        binder.require(FlashExperimentalDownloadModule.class);
        binder.require(FlashCommonModule.class);
        binder.require(OmnistoreModule.class);
        binder.require(FlashServiceNetworkModule.class);
        binder.require(CoreModule.class);
        // Singleton scope matters because download states and funnels live in instance maps. A
        // second instance would enqueue its own downloads and keep separate funnels.
        binder.bind(MessageDownloader.class).toProvider(new MessageDownloaderAutoProvider()).in(Singleton.class);
    }
}
