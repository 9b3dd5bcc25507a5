/*
 * Stand-in for AdMob's AdRequest (com.google.android.gms.ads.AdRequest) with its Builder, reduced to what
 * HomeActivity calls: new Builder(), addNetworkExtrasBundle(adapter class, extras) (the "npa" = "1" bundle for
 * non-personalized ads) and build(). The request keeps its extras per adapter class; nothing sends it anywhere.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        this.networkExtras = Collections.unmodifiableMap(new HashMap<>(builder.networkExtras));
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder() {
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
