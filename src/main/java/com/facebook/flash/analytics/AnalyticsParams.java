package com.facebook.flash.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.common.app.AppContext;
import com.facebook.flash.app.data.model.MessageUtils;
import com.facebook.flash.omnistore.util.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Channel;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageType;
import com.google.a.a.an;
import com.google.a.c.cf;
import com.google.a.c.cg;

/**
 * Builds string-to-string parameter maps that are attached to analytics events.
 */
public final class AnalyticsParams {

    // media
    public static cf<String, String> mediaMessageParams(Message message) {
        an.a(MessageUtils.hasMedia(message));
        // String.valueOf renders uploadingTs as decimal text, so a value of 42 becomes "42".
        cf<String, String> base = cf.a(
                "media_id",
                MessageUtils.getMediaId(message),
                "message_id",
                message.id(),
                "message_timestamp",
                String.valueOf(message.uploadingTs()),
                "message_type",
                ContactSerializer.enumName(MessageType.class, message.type()),
                "message_channel",
                ContactSerializer.enumName(Channel.class, message.channel()));
        // The media keys come first, followed by whatever networkParams adds, which is nothing
        // when no network is active.
        return cf.<String, String>f().a(base).a(networkParams()).a();
    }

    // network
    public static cf<String, String> networkParams() {
        cg<String, String> paramsBuilder = cf.f();
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. In that case the three
        // network keys are left out rather than being reported as disconnected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null) {
            paramsBuilder.a("is_connected", Boolean.toString(networkInfo.isConnected()));
            paramsBuilder.a("network_type", networkInfo.getTypeName());
            paramsBuilder.a("network_subtype", networkInfo.getSubtypeName());
        }
        return paramsBuilder.a();
    }

}
