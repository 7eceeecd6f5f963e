/*
 * Supplies the Aldrin build's answers to AppConfig: constant flags, host names, the file provider
 * authority, the launch activity and a formatted terms title. The three backend hosts first read
 * the system property named by BACKEND_URL_PROPERTY and otherwise fall back to one of two built-in
 * sets chosen by ExceptionUtils.usesPrimaryHosts(). Two optional hosts come back null when
 * ExceptionUtils.blocksExternalHosts() is true. No method reads or writes instance state, so every
 * instance answers alike.
 */
package com.facebook.flash.app.aldrin.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.facebook.R;
import com.facebook.flash.app.aldrin.AldrinTermsActivity;
import com.facebook.flash.app.aldrin.PolicyLinks;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.ExceptionUtils;
import com.facebook.flash.common.FlashConfigSource;
import com.facebook.mobileconfig.UniverseType;

import javax.inject.Singleton;

/**
 * Flash config for the Aldrin build.
 */
@Singleton
public class AldrinConfig implements AppConfig {

    public AldrinConfig() {}

    /**
     * Ignores its argument and builds the same stateless object as the no-arg constructor;
     * AldrinConfigProvider calls this form with 0.
     */
    public AldrinConfig(byte marker) {}

    @Override
    public final FlashConfigSource getEnvironment(Context context) {
        return FlashConfigSource.fromContext(context);
    }

    @Override
    public final int getUniverseValue() {
        return UniverseType.FlashAldrin.getValue();
    }

    @Override
    public final boolean isDebugMode() {
        return true;
    }

    @Override
    public final boolean isSecureOnly() {
        return false;
    }

    @Override
    public final boolean isFlashEnabled() {
        return false;
    }

    @Override
    public final boolean isOfflineAllowed() {
        return true;
    }

    @Override
    public final String getDebugHost() {
        return "aldrin";
    }

    @Override
    public final boolean isTestMode() {
        return false;
    }

    @Override
    public final boolean isPhotoUploadEnabled() {
        return false;
    }

    @Override
    public final boolean isVideoUploadEnabled() {
        return false;
    }

    @Override
    public final boolean isSyncEnabled() {
        return false;
    }

    @Override
    public final boolean isCrashReportingEnabled() {
        return false;
    }

    @Override
    public final String getGraphHostPattern() {
        // The same property value overrides this pattern and both hosts below, so setting it
        // points all three at one string; an override used as the pattern would need its own %s
        // slot if callers format it.
        return System.getProperty(BACKEND_URL_PROPERTY, ExceptionUtils.usesPrimaryHosts() ? "api%s.service-a.example" : "api%s.service-b.example");
    }

    @Override
    public final String getGraphHost() {
        return System.getProperty(BACKEND_URL_PROPERTY, ExceptionUtils.usesPrimaryHosts() ? "api.service-a.example" : "api.service-b.example");
    }

    @Override
    public final String getUploadHost() {
        return System.getProperty(BACKEND_URL_PROPERTY, ExceptionUtils.usesPrimaryHosts() ? "upload.service-a.example" : "upload.service-b.example");
    }

    @Override
    public final boolean isLoggingEnabled() {
        return false;
    }

    @Override
    public final String getLoggingUrl() {
        // Unlike the hosts above, BACKEND_URL_PROPERTY cannot redirect this URL; only
        // usesPrimaryHosts() picks between the two endpoints.
        return ExceptionUtils.usesPrimaryHosts() ? "https://events.service-a.example/logging_client_events"
                : "https://events.service-d.example/logging_client_events";
    }

    @Override
    public final String getSecondaryHost() {
        // Returns null when blocksExternalHosts() is true, so callers must treat this host as
        // optional; getHostOverride follows the same rule.
        return ExceptionUtils.blocksExternalHosts() ? null : "https://logs.service-e.example/method/logging.clientevent";
    }

    @Override
    public final boolean isBetaBuild() {
        return true;
    }

    @Override
    public final String getHostOverride() {
        return ExceptionUtils.blocksExternalHosts() ? null : "push.service-c.example";
    }

    @Override
    public final String getFileProviderAuthority() {
        return "com.leaplock.flash.fileprovider";
    }

    @Override
    public final Class<? extends Activity> getLaunchActivity() {
        return AldrinTermsActivity.class;
    }

    @Override
    public final SpannableStringBuilder getSpannableTitle(Context context, Resources resources) {
        String placeholder = resources.getString(R.string.policy_link_aldrin);
        String fullText = resources.getString(R.string.terms_and_policy_aldrin, placeholder);

        // Splits the formatted text at the first occurrence of the placeholder and puts a line
        // separator before it. For example, with text "Read our Data Policy" and placeholder "Data
        // Policy", the result is "Read our ", a line break, then "Data Policy". If the placeholder
        // is absent, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        String newLine = fullText.substring(0, fullText.indexOf(placeholder));
        String indentedPlaceholder = fullText.substring(fullText.indexOf(placeholder));
        String spannableText = newLine + System.getProperty("line.separator") + indentedPlaceholder;

        return PolicyLinks.addLink(context, placeholder, new SpannableStringBuilder(spannableText), "data_policy",
                resources.getColor(R.color.registration_gray));
    }
}
