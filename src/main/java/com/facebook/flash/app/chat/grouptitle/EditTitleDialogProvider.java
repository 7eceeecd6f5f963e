/*
 * Provider that makes a new EditTitleDialogFactory on each get(), fetching the GroupStore through
 * EditTitleModule with itself as the injector.
 */
package com.facebook.flash.app.chat.grouptitle;

import com.facebook.inject.Provider;

public final class EditTitleDialogProvider extends Provider {
  public EditTitleDialogProvider() {
  }

  @Override
  public final Object get() {
    return create();
  }

  private EditTitleDialogFactory create() {
    return new EditTitleDialogFactory(EditTitleModule.provideDataStore(this), (byte) 0);
  }
}
