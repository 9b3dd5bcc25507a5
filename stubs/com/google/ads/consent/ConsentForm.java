/*
 * Stand-in for the Google EU consent SDK's ConsentForm (com.google.ads.consent.ConsentForm) with its Builder, reduced
 * to what HomeFragment calls: new Builder(context, privacyUrl), a(listener) (withListener), a()
 * (withPersonalizedAdsOption), b() (withNonPersonalizedAdsOption), c() (build), and on the form a() (load) and b()
 * (show). There is no consent form to fetch here: load reports the error callback, and show before a successful
 * load reports "not ready", as the real form does.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
        this.personalizedOption = builder.personalizedOption;
        this.nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    /** load(): there is no form to load, so the listener hears an error. */
    public void a() {
        if (listener != null) {
            listener.a("Consent form is not available: there is no consent service");
        }
    }

    /** show(): the form never loads, so this reports that it is not ready. */
    public void b() {
        if (!loaded && listener != null) {
            listener.a("Consent form is not ready to be displayed.");
        }
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        /** withListener. */
        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** withPersonalizedAdsOption. */
        public Builder a() {
            this.personalizedOption = true;
            return this;
        }

        /** withNonPersonalizedAdsOption. */
        public Builder b() {
            this.nonPersonalizedOption = true;
            return this;
        }

        /** build. */
        public ConsentForm c() {
            return new ConsentForm(this);
        }
    }
}
