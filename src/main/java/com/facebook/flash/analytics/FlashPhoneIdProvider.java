/*
 * Phone id provider for the phone id library: it answers with the id held in DeviceIdStore and
 * acts as its own error logger, forwarding each reported error to the app log.
 */
package com.facebook.flash.analytics;

import com.facebook.debug.log.Logger;
import com.facebook.phoneid.AbstractPhoneIdProvider;
import com.facebook.phoneid.PhoneId;
import com.facebook.phoneid.PhoneIdErrorLogger;

public class FlashPhoneIdProvider extends AbstractPhoneIdProvider implements PhoneIdErrorLogger {

	@Override
	protected final PhoneId getPhoneId() {
    return DeviceIdStore.getInstance().getPhoneId();
	}

	@Override
	protected final PhoneIdErrorLogger getErrorLogger() {
		return this;
	}

	@Override
	public final void logError(String message, Throwable error) {
		Logger.error(FlashPhoneIdProvider.class, message, error);
	}

}
