/*
 * Callback for a click on a contact row, given its item and view.
 */
package com.facebook.flash.app.settings;

import android.view.View;

public interface BlockToggleListener {
    void onItemClick(ContactItem contactItem, View view);
}
