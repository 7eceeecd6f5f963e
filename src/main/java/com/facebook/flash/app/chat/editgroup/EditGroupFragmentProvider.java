/*
 * Member injector for EditGroupFragment. It resolves seven dependencies through EditGroupModule,
 * using itself as the injector context, and passes them to EditGroupFragment.inject in one call.
 */
package com.facebook.flash.app.chat.editgroup;

import com.facebook.inject.MembersInjectorBase;

public final class EditGroupFragmentProvider extends MembersInjectorBase {

  @Override
  public final void injectMembers(Object instance) {
    injectFragment((EditGroupFragment) instance);
  }

  private void injectFragment(final EditGroupFragment instance) {
    // Arguments follow the order of inject's parameters. Each has a distinct type, so swapping two
    // of them fails to compile.
    EditGroupFragment.inject(
        instance,
        EditGroupModule.provideThreadStore(this),
        EditGroupModule.provideGroupDataSource(this),
        EditGroupModule.provideSyncClient(this),
        EditGroupModule.provideNotificationSettings(this),
        EditGroupModule.provideCurrentUserProvider(this),
        EditGroupModule.provideSessionManager(this),
        EditGroupModule.provideDialogFactory(this));
  }

  /**
   * Holds no fields, so every instance compares equal.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof EditGroupFragmentProvider;
  }
}
