/*
 * Creates a TextFilterWatcher for an EditText, giving it the ChatService resolved with this
 * factory as the injector.
 */
package com.facebook.flash.app.chat.text;

import android.widget.EditText;

import com.facebook.inject.AbstractAssistedProvider;
import com.facebook.inject.InjectorLike;

public class TextFilterWatcherFactory extends AbstractAssistedProvider<TextFilterWatcher> {

  public TextFilterWatcherFactory() {

  }

  public TextFilterWatcherFactory(InjectorLike injector) {
    setInjector(injector);
  }

  /**
   * Each call builds a new watcher, which the caller still has to attach with
   * addTextChangedListener, as TextSenderEditText does.
   */
  public final TextFilterWatcher createWatcher(EditText textView) {
    return new TextFilterWatcher(ChatTextModule.provideChatStore(this), textView);
  }

}
