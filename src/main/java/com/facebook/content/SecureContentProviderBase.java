/*
 * Abstract BaseBroadcastReceiver subclass marked InjectableComponent, adding no members of its
 * own.
 */
package com.facebook.content;

import com.facebook.inject.InjectableComponent;

public abstract class SecureContentProviderBase extends BaseBroadcastReceiver implements InjectableComponent {
}
