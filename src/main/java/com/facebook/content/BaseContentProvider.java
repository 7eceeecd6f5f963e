package com.facebook.content;

import android.content.ContentProvider;

import com.facebook.inject.InjectableComponent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class of the ContentProviders in this package.
 */
abstract class BaseContentProvider extends ContentProvider implements InjectableComponent {
  /**
   * Starts false. Being atomic, it can be flipped exactly once across threads with compareAndSet.
   */
  private final AtomicBoolean initialized = new AtomicBoolean();
}
