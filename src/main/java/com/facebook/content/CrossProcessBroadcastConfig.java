/*
 * Holds the app's package name and a permission name derived from it.
 */
package com.facebook.content;

import android.content.Context;

import com.google.common.base.Preconditions;

import javax.inject.Singleton;

@Singleton
public class CrossProcessBroadcastConfig {
    private final String crossProcessPermission;
    private final String sanitizedPackageName;

    public CrossProcessBroadcastConfig(Context context) {
        this(context.getPackageName());
    }

    /**
     * Null is rejected before the concatenation. For package com.example the permission becomes
     * com.example.permission.CROSS_PROCESS_BROADCAST_MANAGER.
     */
    private CrossProcessBroadcastConfig(String str) {
        this.sanitizedPackageName = Preconditions.checkNotNull(str);
        this.crossProcessPermission = str + ".permission.CROSS_PROCESS_BROADCAST_MANAGER";
    }
}
