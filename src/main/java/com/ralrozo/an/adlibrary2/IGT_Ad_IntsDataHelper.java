package com.ralrozo.an.adlibrary2;

/**
 * Holds the game's interstitial listener and the uri Ad_Handler.ad_ints_init stores.
 */
public class IGT_Ad_IntsDataHelper {
	public static String uri;
	static IGT_IntsAdListener igtAdListener;

	public interface IGT_IntsAdListener {
		void IntsAdClosed();

		void IntsBgScrStart();

		void IntsAdDisplayed();
	}

	public static void setIgtAdListener(IGT_IntsAdListener listener) {
		igtAdListener = listener;
	}
}
