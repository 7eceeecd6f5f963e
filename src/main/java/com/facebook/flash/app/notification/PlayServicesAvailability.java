package com.facebook.flash.app.notification;

/**
 * The outcome of PlayServicesChecker's check.
 */
public enum PlayServicesAvailability {
  AVAILABLE,
  /** Missing or outdated, but the user can fix it; the service is started anyway. */
  ERROR_RESOLVABLE,
  NOT_AVAILABLE
}
