/*
 * Restyles a row's button in one call, using resource ids.
 */
package com.facebook.flash.app.view.list.rows;

public interface ButtonStyled {

  public void applyStyle(int title, int background, boolean enabled, int textColor, int drawable);
}
