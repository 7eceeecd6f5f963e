/*
 * Sends the quick reply when the keyboard's Send action fires, then dismisses the reply panel.
 * Other editor actions are reported as unhandled and left to default processing.
 */
package com.facebook.flash.app.mediaviewer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class QuickReplyEditorListener implements TextView.OnEditorActionListener {
    final QuickReplyFragment fragment;

    QuickReplyEditorListener (QuickReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(
            TextView   v,
            int        actionId, 
            KeyEvent   event) {
        boolean handled = false;
        if (actionId ==
                EditorInfo.IME_ACTION_SEND) {
            // threadId and mediaId are read in QuickReplyFragment.onViewCreated, which also
            // installs this listener, so they are set before any send.
            fragment.replyEditText.sendTextMessage(fragment.threadId, fragment.mediaId);
            fragment.onDismiss();
            handled = true;
        } 
        // Returning false for other actions lets the text view apply its own handling.
        return handled;        
    }
}
