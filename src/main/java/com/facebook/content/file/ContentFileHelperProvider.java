/*
 * Provides a new ContentFileHelper on each get call, typed as Object.
 */
package com.facebook.content.file;

import com.facebook.inject.AbstractProvider;

public final class ContentFileHelperProvider extends AbstractProvider {

  @Override
  public final Object get() {
    return new ContentFileHelper();
  }
}
