/*
 * Abstract BaseContentProvider subclass that declares no members of its own.
 */
package com.facebook.content;

public abstract class SecureContentProvider extends BaseContentProvider {
}
