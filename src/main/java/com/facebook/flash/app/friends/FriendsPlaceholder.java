/*
 * Declares no fields or methods; it only names a type.
 */
package com.facebook.flash.app.friends;

public final class FriendsPlaceholder {

}
