package com.google.android.gms.ads;

// Stand-in for the ad network's ad request: carries nothing (no network).
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
