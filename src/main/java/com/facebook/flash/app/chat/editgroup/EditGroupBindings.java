/*
 * Declares the dependency wiring for the edit-group screen and is called from
 * EditGroupModule.configure. It requires twelve other modules and binds ParticipantColors to its
 * provider in singleton scope. It attaches member injectors to the three view classes that inject
 * themselves, and binds OffsetTracker to an unscoped provider.
 */
package com.facebook.flash.app.chat.editgroup;

import com.facebook.flash.app.chat.grouptitle.EditTitleModule;
import com.facebook.flash.app.inject.AppModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;
import com.vendor.ui.view.offset.tracker.OffsetTracker;

import javax.inject.Singleton;

/* package */ final class EditGroupBindings {
  /**
   * Each require pulls in another module whose bindings these classes depend on. For example,
   * TooltipModule is required alongside the tooltip-free views here, and the edit-title dialog
   * factory comes through EditTitleModule.
   */
  static void registerBindings(Binder binder) {
    binder.require(EditTitleModule.class);
    binder.require(DataModule.class);
    binder.require(ModelModule.class);
    binder.require(ExecutorModule.class);
    binder.require(AppModule.class);
    binder.require(FlashNetworkModule.class);
    binder.require(ProfilePicModule.class);
    binder.require(TooltipModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(OmnistoreClientModule.class);
    binder.require(FlashServiceNetworkModule.class);
    binder.require(InjectorModule.class);

    // Singleton scope lets every ParticipantRow share one color table instead of building one per
    // row.
    binder.bind(ParticipantColors.class)
        .toProvider(new ParticipantColorsProvider())
        .in(Singleton.class);
    // These classes call InjectionRegistry.inject on themselves, and the matching injector then
    // fills their fields through each class's static inject method.
    binder.bindComponent(EditGroupFooter.class).toInjector(new EditGroupFooterProvider());
    binder.bindComponent(EditGroupFragment.class).toInjector(new EditGroupFragmentProvider());
    binder.bindComponent(ParticipantRow.class).toInjector(new ParticipantRowProvider());
    // The keyboard-offset tracker that EditGroupFragment follows has no module of its own; each
    // screen gets a new one.
    binder.bind(OffsetTracker.class).toProvider(new javax.inject.Provider<OffsetTracker>() {
      @Override
      public OffsetTracker get() {
        return new OffsetTracker();
      }
    });
  }
}
