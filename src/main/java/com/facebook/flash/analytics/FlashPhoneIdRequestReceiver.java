/*
 * Receiver that answers phone id requests with the id currently held in DeviceIdStore, the same
 * source FlashPhoneIdProvider uses.
 */
package com.facebook.flash.analytics;

import com.facebook.phoneid.AbstractPhoneIdRequestReceiver;
import com.facebook.phoneid.PhoneId;

public class FlashPhoneIdRequestReceiver extends AbstractPhoneIdRequestReceiver {
	
	@Override
	protected final PhoneId getPhoneId() {
		return DeviceIdStore.getInstance().getPhoneId();
	}

}
