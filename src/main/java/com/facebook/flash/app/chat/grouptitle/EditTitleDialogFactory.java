/*
 * Builds and shows an edit-title dialog for a cached group, and writes a changed title through the
 * GroupStore.
 */
package com.facebook.flash.app.chat.grouptitle;

import android.content.Context;

import com.google.common.base.Objects;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.app.data.model.CachedGroup;

public class EditTitleDialogFactory {

  final GroupStore dataStore;

  /**
   * The byte argument is unused, so this behaves like the one-argument constructor.
   */
  public EditTitleDialogFactory(GroupStore dataStore, byte ignored) {
    this.dataStore = dataStore;
  }

  public EditTitleDialogFactory(GroupStore dataStore) {
    this.dataStore = dataStore;
  }

  public final EditTitleDialog create(Context context, final CachedGroup group) {
    final String title = group.getTitle();

    final EditTitleDialog dialog = new EditTitleDialog(context, title, new TitleListener() {
      @Override
      public final void onTitleSaved(String newTitle) {
        // Compares against the title captured when the dialog opened: an unchanged title writes
        // nothing, but a null original followed by an empty save still writes "".
        if (!Objects.equal(title, newTitle)) {
          dataStore.setGroupTitle(group, newTitle);
        }
      }
    });

    dialog.show();

    return dialog;
  }
}
