/*
 * Owns one banner AdView and its full-width, bottom-aligned layout params as a singleton. showAd,
 * hideAd and inApp_HideAllViews only post message codes 1, 2 and 0 to a Handler on the main
 * looper, whose methods then change the view's visibility. The static bShowBannerAd flag gates
 * requests and show/hide. In-app removal clears it together with IGT_Ad_IntsData.bShowIntsAd,
 * after which show and hide do nothing. getBannerObj returns null until createBannerObj has run.
 */
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class IGT_Ad_BannerManger {
	/**
	 * Shared static gate set from Ad_Handler; when false, requestAd, handleHideAd and
	 * handlerShowAd all return without acting.
	 */
	public static boolean bShowBannerAd = true;
	public AdView adView = null;
	static IGT_Ad_BannerManger bannerAdManager;
	public RelativeLayout.LayoutParams adParams;
	Handler viewHandler;
	/**
	 * Set only when in-app removal actually hid a visible view; once true, inApp_HideAllViews
	 * posts nothing more.
	 */
	public boolean bHideViewCalledOnce = false;
	
	private IGT_Ad_BannerManger() {
	}

	/**
	 * Creates the singleton: a banner at the bottom of its layout, shown, hidden and removed
	 * through viewHandler on the main thread.
	 */
	public static void createBannerObj(Context ctxt) {
		final IGT_Ad_BannerManger banner = new IGT_Ad_BannerManger();
		banner.adView = new AdView(ctxt);
		banner.adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		banner.adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		banner.viewHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					banner.handlerInAppRemoveAd();
				} else if (msg.what == 1) {
					banner.handlerShowAd();
				} else if (msg.what == 2) {
					banner.handleHideAd();
				}
			}
		};
		// The singleton is published before the first request, so getBannerObj is non-null once
		// this method returns whatever the flag says.
		bannerAdManager = banner;
		banner.requestAd(false);
	}

	public static IGT_Ad_BannerManger getBannerObj() {
		return bannerAdManager;
	}

	public void requestAd(boolean bTestStatus) {
		if (bShowBannerAd) {
			if (adView != null) {
				AdRequest adRequest = new AdRequest.Builder().build();

				adView.loadAd(adRequest);
			}
		}

	}

	public void hideAd() {
		Message s = new Message();
		s.what = 2;
		if (viewHandler != null) {
			viewHandler.sendMessage(s);
		}
	}

	public void inApp_HideAllViews() {
		if (bShowBannerAd) {
			if (!bHideViewCalledOnce) {
				Message s = new Message();
				s.what = 0;
				if (viewHandler != null) {
					viewHandler.sendMessage(s);
				}
			}
		}
	}

	public void showAd() {
		Message s = new Message();
		s.what = 1;
		if (viewHandler != null) {
			viewHandler.sendMessage(s);
		}
	}

	final void handleHideAd() {
		if (bShowBannerAd) {
			if (adView != null) {
				// Acting only on a VISIBLE view means repeated hide messages call b() once per
				// visible period.
				if (adView.getVisibility() == View.VISIBLE) {
					adView.setVisibility(View.GONE);
					adView.b();
				}
			}
		}
	}

	final void handlerShowAd() {
		if (bShowBannerAd) {
			if (adView != null) {
				// Mirrors the hide path: c() runs only when the view is GONE, before it is made
				// visible again.
				if (adView.getVisibility() == View.GONE) {
					adView.c();
					adView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	final void handlerInAppRemoveAd() {
		if (adView != null) {
			if (adView.getVisibility() != View.GONE) {
				adView.setVisibility(View.GONE);
				bHideViewCalledOnce = true;
			}
		}
		// Both flags are cleared even if the view was already gone, so any removal message turns
		// off later banner and interstitial use.
		bShowBannerAd = false;
		IGT_Ad_IntsData.bShowIntsAd = false;

	}

	public void onPause() {
		if (adView != null) {
			adView.b();
		}
	}

	public void onResume() {
		if (adView != null) {
			adView.c();
		}
	}

	public AdView getAdView() {
		return adView;
	}

	public RelativeLayout.LayoutParams getAdParams() {
		return adParams;
	}
}
