/*
 * Strips extras from Intents aimed outside the app. An extra is removed when its value's class was
 * loaded by IntentSanitizer's own class loader. Nothing is removed when the Intent names a
 * component class from that same loader.
 */
package com.facebook.content;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.common.errorreporting.ErrorReporter;
import com.facebook.common.errorreporting.SoftError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class IntentSanitizer {
    private static final String tag = IntentSanitizer.class.getSimpleName();
    ErrorReporter logger;

    public IntentSanitizer(ErrorReporter errorReporter, byte b) {
        this(errorReporter);
    }

    public IntentSanitizer(ErrorReporter errorReporter) {
        this.logger = errorReporter;
    }

    // For intents leaving the app, removes extras whose classes were loaded by this app's class loader.
    public static void sanitizeExternalIntent(Intent intent) {
        if (intent != null) {
            // Platform types such as String are not loaded by this loader, so only the app's own
            // types match.
            ClassLoader classLoader = IntentSanitizer.class.getClassLoader();
            if (!isInternalComponent(intent.getComponent())) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Set<String> keys = extras.keySet();
                    // Example: extras {"title"="Hi", "model"=an app-defined object} collect
                    // ["model"]; a null value is skipped because it has no class.
                    List arrayList = new ArrayList();
                    for (String str : keys) {
                        Object obj = extras.get(str);
                        if (obj != null && classLoader.equals(obj.getClass().getClassLoader())) {
                            arrayList.add(str);
                        }
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        String str2 = (String) it.next();
                        Object obj2 = extras.get(str2);
                        // Builds a SoftError naming the key and value, with a fresh
                        // RuntimeException as cause so it carries a stack trace, before the extra
                        // is removed.
                        SoftError.newBuilder(tag + ".sanitizeExternalIntent", "IntentSanitizer found an inner class in an external intent: " + str2 + " => " + obj2).setCause(new RuntimeException()).build();
                        intent.removeExtra(str2);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when Class.forName loads the component class and its loader matches
     * IntentSanitizer's. A null component, or a class name that fails to load, counts as external,
     * so that Intent's extras are sanitized.
     */
    private static boolean isInternalComponent(ComponentName componentName) {
        ClassLoader classLoader = IntentSanitizer.class.getClassLoader();
        if (componentName != null) {
            try {
                if (classLoader.equals(Class.forName(componentName.getClassName()).getClassLoader())) {
                    return true;
                }
            } catch (ClassNotFoundException e) {
            }
        }
        return false;
    }
}
