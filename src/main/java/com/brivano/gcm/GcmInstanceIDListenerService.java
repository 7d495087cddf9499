package com.brivano.gcm;

import android.content.Context;

import com.brivano.canada.MainActivity;

import app.radio.LogoUploader;
import net.ResourceLoader;
import res.StringIds;

/**
 * Receives the messaging token and registers it with the API for this app key.
 */
public class GcmInstanceIDListenerService {
    Context context;

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public void onTokenReceived(String token) {
        LogoUploader api = context instanceof MainActivity ? ((MainActivity) context).geoHelper
                : new LogoUploader(context, context.getString(StringIds.api_url), "");
        ResourceLoader.background(() -> {
            api.registerToken(token);
            return null;
        }, (v, error) -> {
        });
    }
}
