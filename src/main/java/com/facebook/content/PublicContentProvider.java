package com.facebook.content;

/**
 * Base class for ContentProviders exposed to external applications.
 */
public abstract class PublicContentProvider extends BaseContentProvider {
}
