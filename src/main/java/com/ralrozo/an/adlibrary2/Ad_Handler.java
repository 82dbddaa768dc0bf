/*
 * Static entry points that game code calls instead of using the banner and interstitial objects
 * directly. Banner calls go through IGT_Ad_BannerManger.getBannerObj() and do nothing while it is
 * null, and interstitial calls go through IGT_Ad_IntsData.getIntsDataObj(). ad_panelints_initV3
 * calls into the interstitial object with no check, so ad_ints_init must create that object first.
 * ad_all_InitialInAppStatus sets the two shared static flags that the banner getters and requests
 * check.
 */
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

public class Ad_Handler {

	/**
	 * Returns true only when an active network exists and is connected or connecting; with no
	 * active network getActiveNetworkInfo returns null and the result stays false.
	 */
	public static boolean hasInternetConn(Context ctxt) {
		boolean bHasInternet = false;
		ConnectivityManager cm = (ConnectivityManager) ctxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			if (info.isConnectedOrConnecting()) {
				bHasInternet = true;
			}
		}
		return bHasInternet;
	}

	/*----@TagBanner------Banner Ad methods-------------- @TagBanner--*/
	public static void ad_ban_showAdView() {
		if (IGT_Ad_BannerManger.getBannerObj() != null) {
			IGT_Ad_BannerManger.getBannerObj().showAd();
		}
	}

	public static void ad_ban_hideAdView() {
		if (IGT_Ad_BannerManger.getBannerObj() != null) {
			IGT_Ad_BannerManger.getBannerObj().hideAd();
		}
	}

	public static AdView ad_ban_getAdView() {
		AdView adView = null;
		// Returns null whenever bShowBannerAd is false, even if the banner view exists, so callers
		// must handle a missing view.
		if (IGT_Ad_BannerManger.bShowBannerAd) {
			if (IGT_Ad_BannerManger.getBannerObj() != null) {
				if (IGT_Ad_BannerManger.getBannerObj().getAdView() != null) {
					adView = IGT_Ad_BannerManger.getBannerObj().getAdView();
				}
			}
		}
		return adView;
	}

	public static RelativeLayout.LayoutParams ad_ban_getAdParams() {
		RelativeLayout.LayoutParams params = null;
		if (IGT_Ad_BannerManger.bShowBannerAd) {
			if (IGT_Ad_BannerManger.getBannerObj() != null) {
				if (IGT_Ad_BannerManger.getBannerObj().getAdParams() != null) {
					params = IGT_Ad_BannerManger.getBannerObj().getAdParams();
				}
			}
		}
		return params;
	}

	/*--@TagInts--------------Interstitials methods-----------@TagInts--*/
	public static void ad_ints_init(Context ctxt, String String_AdUnitID,
			String Uri) {
		IGT_Ad_IntsDataHelper.uri = Uri;
		// The data object must be created here before getIntsDataObj() is dereferenced on the next
		// line.
		IGT_Ad_IntsData.createIntsDataObj(ctxt);
		IGT_Ad_IntsData.getIntsDataObj().infoAdMobMedInts(ctxt,
				String_AdUnitID);
	}

	public static void ad_ints_skip_setIgtAdListener(final IGT_Ad_IntsDataHelper.IGT_IntsAdListener listener) {
		IGT_Ad_IntsDataHelper.setIgtAdListener (listener);
	}

	public static void ad_ints_displayAd() {
		if (null != IGT_Ad_IntsData.getIntsDataObj()) {
			if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null) {
				if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bPanelShowing) {
					return;// If the menu panel is showing, prevent rendering
					// Ad
				}
			}
			// With no panel object, or a panel that is not showing, the request goes straight to
			// showOrLoadIntsByHandler.
			IGT_Ad_IntsData.getIntsDataObj().showOrLoadIntsByHandler();
		}
	}

	public static void ad_ints_show_exit_ad() {
		if (null != IGT_Ad_IntsData.getIntsDataObj()) {
			boolean bOK = IGT_Ad_IntsData.getIntsDataObj().isTimeToShowExitAd();
			if (bOK) {
				// Unlike ad_ints_displayAd, this path calls showIntsByHandler and only when
				// isTimeToShowExitAd allows it; the menu panel is not checked here.
				IGT_Ad_IntsData.getIntsDataObj().showIntsByHandler();
			}
		}
	}

	/*--@TagPanel--------------Panel methods------------------@TagPanel--*/
	public static void ad_panelints_initV3(Context ctxt, int interval,
			RelativeLayout adLayer, String privacyUri, int menuAdBgColor) {
		
		// Requires ad_ints_init to have run, since getIntsDataObj() is used here without a null
		// check.
		IGT_Ad_IntsData.getIntsDataObj().createPanelobjV3(ctxt, interval,
					adLayer, privacyUri, menuAdBgColor);

	}

	/*--@TagLifeCycle--------------Lifecycle methods------------------@TagLifeCycle--*/

	public static void ad_all_onResume(Context context) {
		// Only the banner is resumed and paused here; the interstitial object gets no lifecycle
		// call.
		if (IGT_Ad_BannerManger.getBannerObj() != null) {
			IGT_Ad_BannerManger.getBannerObj().onResume();
		}
	}

	public static void ad_all_onPause(Context context) {
		if (IGT_Ad_BannerManger.getBannerObj() != null) {
			IGT_Ad_BannerManger.getBannerObj().onPause();
		}

	}

	public static boolean ad_all_onBackPressed() {
		// Returns true only when the panel is showing and its handleBackPressed returns true;
		// every other case returns false, leaving the back press to the caller.
		if (IGT_Ad_IntsData.getIntsDataObj() != null) {
			if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null) {
				if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bPanelShowing) {
					return IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3()
							.handleBackPressed();
				}
			}
		}

		return false;
	}

	/*--@TagInApp--------------InApp Purchased methods---------@TagInApp--*/
	public static void ad_all_InitialInAppStatus(boolean bPaidVersion) {
		// A paid version turns both flags off, otherwise both go on, so calling this with false
		// turns ads back on after an in-app removal cleared them.
		if (bPaidVersion) {
			IGT_Ad_BannerManger.bShowBannerAd = false;
			IGT_Ad_IntsData.bShowIntsAd = false;
		} else {
			IGT_Ad_BannerManger.bShowBannerAd = true;
			IGT_Ad_IntsData.bShowIntsAd = true;
		}

	}

	public static void ad_all_InApp_Hide() {
		// The removal is posted to the banner's main-thread handler, so the flags change after
		// this returns, not during the call.
		if (IGT_Ad_BannerManger.getBannerObj() != null) {
			IGT_Ad_BannerManger.getBannerObj().inApp_HideAllViews();
		}

	}
}
