package com.facebook.inject;

/**
 * Implemented by the Application shell: hands out the delegate that it loaded by name.
 */
public interface ApplicationDelegateHolder {
  Object getShellDelegate();
}
