package com.facebook.flash.app.events;

/**
 * Posted when the app has shown a notification.
 */
public final class NotificationPostedEvent {}
