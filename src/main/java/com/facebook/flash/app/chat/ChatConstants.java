/*
 * Empty final class; it declares no constants or other members.
 */
package com.facebook.flash.app.chat;

public final class ChatConstants {
}
