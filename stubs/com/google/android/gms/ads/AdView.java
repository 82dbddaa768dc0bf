package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// Stand-in for the ad network's banner view: a plain View that loads nothing (no network).
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
    }

    // pause
    public void b() {
    }

    // resume
    public void c() {
    }
}
