package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Singleton reached through getIntsDataObj. Shows the interstitial on the main thread, at most
 * once per interval (seconds, from createPanelobjV3), and only while bShowIntsAd is set.
 */
public class IGT_Ad_IntsData implements InterstitialAd.Listener {
	public static boolean bShowIntsAd = true;
	static IGT_Ad_IntsData intsDataObj;
	final Handler handler = new Handler(Looper.getMainLooper());
	InterstitialAd intsAd;
	PanelV3 panel;
	long intervalMs;
	long nextShowTime;

	/**
	 * bPanelShowing is true while the interstitial is up; a back press then closes it.
	 */
	public class PanelV3 {
		public boolean bPanelShowing = false;

		public boolean handleBackPressed() {
			intsAd.close();
			return true;
		}
	}

	public static void createIntsDataObj(Context ctxt) {
		intsDataObj = new IGT_Ad_IntsData();
	}

	public static IGT_Ad_IntsData getIntsDataObj() {
		return intsDataObj;
	}

	public void infoAdMobMedInts(Context ctxt, String adUnitId) {
		intsAd = new InterstitialAd(ctxt);
		intsAd.setAdListener(this);
		intsAd.loadAd(new AdRequest.Builder().build());
	}

	public void createPanelobjV3(Context ctxt, int interval, RelativeLayout adLayer,
			String privacyUri, int menuAdBgColor) {
		intervalMs = interval * 1000L;
		panel = new PanelV3();
	}

	public PanelV3 getPanelDataObjV3() {
		return panel;
	}

	public boolean isTimeToShowExitAd() {
		return bShowIntsAd && intsAd.isLoaded() && SystemClock.elapsedRealtime() >= nextShowTime;
	}

	public void showOrLoadIntsByHandler() {
		handler.post(() -> {
			if (isTimeToShowExitAd()) {
				show();
			} else if (bShowIntsAd && !intsAd.isLoaded()) {
				intsAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	public void showIntsByHandler() {
		handler.post(this::show);
	}

	void show() {
		if (bShowIntsAd && intsAd.isLoaded()) {
			nextShowTime = SystemClock.elapsedRealtime() + intervalMs;
			if (IGT_Ad_IntsDataHelper.igtAdListener != null)
				IGT_Ad_IntsDataHelper.igtAdListener.IntsBgScrStart();
			intsAd.show();
		}
	}

	@Override
	public void onAdOpened() {
		if (panel != null)
			panel.bPanelShowing = true;
		if (IGT_Ad_IntsDataHelper.igtAdListener != null)
			IGT_Ad_IntsDataHelper.igtAdListener.IntsAdDisplayed();
	}

	@Override
	public void onAdClosed() {
		if (panel != null)
			panel.bPanelShowing = false;
		// The next ad is ready at once (no network); the interval still spaces the shows.
		intsAd.loadAd(new AdRequest.Builder().build());
		if (IGT_Ad_IntsDataHelper.igtAdListener != null)
			IGT_Ad_IntsDataHelper.igtAdListener.IntsAdClosed();
	}
}
