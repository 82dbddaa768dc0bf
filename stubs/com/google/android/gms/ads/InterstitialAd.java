package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

// Stand-in for the ad network's interstitial: a plain full-screen placeholder view over the activity's
// content, closed by a tap or close(); reports shown/closed to its listener (no network).
public class InterstitialAd {

    public interface Listener {
        void onAdOpened();

        void onAdClosed();
    }

    private final Activity activity;
    private Listener listener;
    private TextView view;
    private boolean loaded;

    public InterstitialAd(Context context) {
        activity = (Activity) context;
    }

    public void setAdListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // Shows a loaded ad; the ad is used up until the next loadAd.
    public void show() {
        if (!loaded || view != null)
            return;
        loaded = false;
        view = new TextView(activity);
        view.setText("Ad\n(tap to close)");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> close());
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdOpened();
    }

    public void close() {
        if (view == null)
            return;
        ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        listener.onAdClosed();
    }
}
