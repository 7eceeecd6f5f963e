package com.facebook.content;

/**
 * Element type of the launcher filter sets bound under {@link ExternalLaunchers} and
 * {@link ContentQualifier}.
 */
public interface LauncherFilter {
}
