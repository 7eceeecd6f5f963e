/*
 * Package-private abstract BroadcastReceiver base that declares no members of its own.
 */
package com.facebook.content;

import android.content.BroadcastReceiver;

abstract class BaseBroadcastReceiver extends BroadcastReceiver {
}
