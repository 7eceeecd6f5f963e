/*
 * Registers the group-title feature with the injector: it declares the modules it needs, then
 * binds EditTitleDialogFactory to an EditTitleDialogProvider with no singleton scope.
 */
package com.facebook.flash.app.chat.grouptitle;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.common.FlashCommonModule;

final class EditTitleBindings {
  static void bind(Binder registry) {
    registry.require(DataModule.class);
    registry.require(ModelModule.class);
    registry.require(FlashCommonModule.class);
    registry.require(CoreModule.class);

    registry.bind(EditTitleDialogFactory.class).toProvider(new EditTitleDialogProvider());
  }
}
