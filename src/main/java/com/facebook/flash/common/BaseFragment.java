package com.facebook.flash.common;

import android.support.v4.app.Fragment;

/**
 * Base of the sign-in screens' fragments, which their activity shows outside the main screen's
 * navigation.
 */
public abstract class BaseFragment extends Fragment {}
