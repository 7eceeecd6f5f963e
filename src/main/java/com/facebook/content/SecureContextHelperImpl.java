/*
 * Launches Intents for the app. Each launch first pauses dex optimization, then resolves the
 * external launcher filters. It then hands the Intent to a registered IntentLauncher or, when none
 * is registered, to the sanitizing launcher. Every dependency is held as a Lazy, so no dependency
 * is resolved until launch calls get on it.
 */
package com.facebook.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.common.android.PackageName;
import com.facebook.common.dextricks.DexOptimization;
import com.facebook.common.errorreporting.ErrorReporter;
import com.facebook.common.files.core.FileHelper;
import com.facebook.inject.Lazy;

import java.util.Iterator;
import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class SecureContextHelperImpl implements SecureContextHelper {
    private static final String TAG = SecureContextHelperImpl.class.getSimpleName();
    private final String packageName;
    private final Lazy<ApplicationInfoHolder> fileShareHandlerProvider;
    private final Lazy<ErrorReporter> loggerProvider;
    /**
     * Both LauncherFilter sets have the same type, so the binding annotations decide which
     * multibinding each Lazy draws from.
     */
    @ExternalLaunchers
    private final Lazy<Set<LauncherFilter>> externalLaunchers;
    @ContentQualifier
    private final Lazy<Set<LauncherFilter>> internalLaunchers;
    private final Lazy<Set<IntentLauncher>> intentLaunchers;
    private final Lazy<Set<IntentHandler>> intentHandlers;
    private final Lazy<SanitizingIntentLauncher> sanitizingLauncherProvider;
    private final Lazy<ExternalLaunchHandler> launchHandlerProvider;
    private final Lazy<FileHelper> fileHelperProvider;
    
    /**
     * Byte-tagged constructor called by SecureContextHelperImplProvider; the trailing byte is
     * ignored and all other arguments go to the main constructor.
     */
    public SecureContextHelperImpl(@PackageName String packageName, Lazy<ApplicationInfoHolder> fileShareHandlerProvider, Lazy<ErrorReporter> loggerProvider, @ExternalLaunchers Lazy<Set<LauncherFilter>> externalLaunchers,  @ContentQualifier Lazy<Set<LauncherFilter>> internalLaunchers, Lazy<Set<IntentLauncher>> intentLaunchers, Lazy<Set<IntentHandler>> intentHandlers, Lazy<SanitizingIntentLauncher> sanitizingLauncherProvider, Lazy<ExternalLaunchHandler> launchHandlerProvider, Lazy<FileHelper> fileHelperProvider, byte b) {
        this(packageName,fileShareHandlerProvider,loggerProvider, externalLaunchers, internalLaunchers, intentLaunchers,intentHandlers, sanitizingLauncherProvider, launchHandlerProvider, fileHelperProvider);
    }

    /**
     * Only stores the Lazy handles and calls get on none of them, so building the singleton
     * resolves no dependencies.
     */
    public SecureContextHelperImpl(@PackageName String packageName, Lazy<ApplicationInfoHolder> fileShareHandlerProvider, Lazy<ErrorReporter> loggerProvider, @ExternalLaunchers Lazy<Set<LauncherFilter>> externalLaunchers,  @ContentQualifier Lazy<Set<LauncherFilter>> internalLaunchers, Lazy<Set<IntentLauncher>> intentLaunchers, Lazy<Set<IntentHandler>> intentHandlers, Lazy<SanitizingIntentLauncher> sanitizingLauncherProvider, Lazy<ExternalLaunchHandler> launchHandlerProvider, Lazy<FileHelper> fileHelperProvider) {
        this.packageName = packageName;
        this.fileShareHandlerProvider = fileShareHandlerProvider;
        this.loggerProvider = loggerProvider;
        this.externalLaunchers = externalLaunchers;
        this.internalLaunchers = internalLaunchers;
        this.intentLaunchers = intentLaunchers;
        this.intentHandlers = intentHandlers;
        this.sanitizingLauncherProvider = sanitizingLauncherProvider;
        this.launchHandlerProvider = launchHandlerProvider;
        this.fileHelperProvider = fileHelperProvider;
    }

    /**
     * Called at the start of every launch; the 10000 is passed to DexOptimization.Client
     * unchanged.
     */
    private static void pauseDexOptimization(Context context) {
        DexOptimization.Client.pauseOptimization(context, 10000);
    }

    // Resolves the external launcher set; its elements are not used.
    private void drainExternalLaunchers() {
        for (Object launcherFilter : this.externalLaunchers.get()) {
        }
    }

    @Override
    public final void launch(Intent intent, Context context) {
        // Pausing runs before the launcher sets are resolved, so it happens even when no launcher
        // is registered or the launch throws.
        pauseDexOptimization(context);
        drainExternalLaunchers();
        // Only the first registered launcher is tried; the sanitizing launcher is the fallback when none exist.
        Iterator<IntentLauncher> iterator = this.intentLaunchers.get().iterator();
        if (iterator.hasNext()) {
            // The chosen launcher's boolean result is ignored, and its exceptions are not caught
            // here, unlike on the fallback path.
            iterator.next().launch(intent, context);
        } else {
            try {
                // Example: with an empty IntentLauncher set, an Intent for an app-defined activity
                // class goes through IntentSanitizer. It keeps its extras because the component is
                // internal, then reaches startActivity.
                this.sanitizingLauncherProvider.get().launch(intent, context);
            } catch (SecurityException e) {
                this.loggerProvider.get();
                new StringBuilder("SecurityException when launching external intent: ").append(intent);
                Toast.makeText(context, context.getText(R.string.error_opening_third_party_application), 0).show();
            } catch (ActivityNotFoundException e2) {
                this.loggerProvider.get();
                new StringBuilder("ActivityNotFoundException when launching external intent:").append(intent);
                Toast.makeText(context, context.getText(R.string.error_opening_third_party_application), 0).show();
            }
        }
    }
}
