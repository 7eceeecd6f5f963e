/*
 * Two-valued on or off state for a toggle in this package.
 */
package com.facebook.flash.app.postcapture;

enum ToggleState
{
  ON, OFF
}
