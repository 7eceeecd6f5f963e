/*
 * Builds string-to-string parameter maps to attach to analytics events: one for a media message
 * and one for the current network state. mediaMessageParams calls networkParams and merges its
 * entries after five message fields, so a media event carries both.
 */
package com.facebook.flash.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.base.app.AppContext;
import com.facebook.flash.app.data.model.MessageUtils;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Channel;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageType;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

public final class AnalyticsParams {

    // media
    public static ImmutableMap<String, String> mediaMessageParams(Message message) {
        // Throws IllegalArgumentException when the message has no media, before any map is built.
        Preconditions.checkArgument(MessageUtils.hasMedia(message));
        // ImmutableMap.of and the builder below reject null values, so a null media id or subtype
        // name throws NullPointerException. A timestamp of 1500 is stored as "1500".
        ImmutableMap<String, String> base = ImmutableMap.of(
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
        // Network keys never match the five message keys, so build() sees no duplicate key.
        return ImmutableMap.<String, String>builder().putAll(base).putAll(networkParams()).build();
    }

    // network
    public static ImmutableMap<String, String> networkParams() {
        ImmutableMap.Builder<String, String> paramsBuilder = ImmutableMap.builder();
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // With no active network the map is empty, and a media event then carries only the five
        // message fields.
        if (networkInfo != null) {
            paramsBuilder.put("is_connected", Boolean.toString(networkInfo.isConnected()));
            paramsBuilder.put("network_type", networkInfo.getTypeName());
            paramsBuilder.put("network_subtype", networkInfo.getSubtypeName());
        }
        return paramsBuilder.build();
    }

}
