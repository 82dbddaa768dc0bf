package com.android.vending.billing;

import android.app.Activity;
import android.widget.Toast;

// Stand-in for the in-app billing helper: no store is reachable, so every purchase is refused
// and nothing is credited. Only a test may set the purchased state.
public class BillingHelper {
    private final Activity activity;
    private volatile boolean purchased;

    public BillingHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean purchase(String sku) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, "Purchase not available", Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public boolean hasPurchased() {
        return purchased;
    }

    public void setPurchasedForTest(boolean purchased) {
        this.purchased = purchased;
    }
}
