/*
 * Member injector for EditGroupFooter. It casts the instance and hands it the AppSettings resolved
 * through EditGroupModule, using itself as the injector context.
 */
package com.facebook.flash.app.chat.editgroup;

import com.facebook.inject.MembersInjectorBase;

public final class EditGroupFooterProvider extends MembersInjectorBase {

  @Override
  public final void injectMembers(Object instance) {
    injectFooter((EditGroupFooter) instance);
  }

  private void injectFooter(final EditGroupFooter instance) {
    EditGroupFooter.inject(instance, EditGroupModule.provideNotificationSettings(this));
  }

  /**
   * Holds no fields, so every instance compares equal.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof EditGroupFooterProvider;
  }
}
