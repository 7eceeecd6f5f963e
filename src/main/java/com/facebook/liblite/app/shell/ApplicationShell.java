/*
 * Android application base that hands its lifecycle to a delegate loaded by class name.
 * attachBaseContext installs MultiDex unless the subclass reports the process ready. onCreate then
 * builds the class named by getApplicationClassName and calls its onCreate. Configuration and
 * memory callbacks reach the same delegate after the framework's own handling.
 */
package com.facebook.liblite.app.shell;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.facebook.liblite.app.delegate.AppComponent;

import java.lang.reflect.Constructor;

public abstract class ApplicationShell extends Application {
    /**
     * Set once in onCreate and used by every forwarding callback below.
     */
    protected AppComponent delegate;

    @Override
    public void onCreate() {
        super.onCreate();
        delegate = createDelegate(getApplicationClassName());
        delegate.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (!isProcessReady()) {
            MultiDex.install(this);
        }
    }

    protected abstract boolean isProcessReady();

    private AppComponent createDelegate(String className) {
        try {
            // The named class needs a public constructor taking an Application; lookup, access,
            // constructor and cast failures all surface as a RuntimeException wrapping the cause.
            Class delegateClass = Class.forName(className);
            Constructor delegateConstructor = delegateClass.getConstructor(Application.class);
            return (AppComponent) delegateConstructor.newInstance(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract String getApplicationClassName();

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    public void onLowMemory() {
        super.onLowMemory();
        delegate.onLowMemory();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        delegate.onTrimMemory(level);
    }
}
