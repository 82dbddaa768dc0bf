/*
 * Builds a full-screen dimmed overlay with a header image, a close button and a panel whose
 * WebView loads a remote games list, and attaches it to or detaches it from a given parent layout.
 * create must run first: it sets the shared parentLayout and rootLayout, collects matching
 * installed packages, and builds the list address from this app's package, those packages and the
 * screen width. Play Store links are caught as a page starts loading and opened in the market app
 * instead. show must not run again before hide, since a view that already has a parent cannot be
 * added twice.
 */
package app.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import com.ralrozo.swipedgemslive.GameContextHolder;
import com.ralrozo.swipedgemslive.GameState2;
import com.ralrozo.swipedgemslive.IGT_GameActivity;

public class MoreGamesPopup {

	private static RelativeLayout rootLayout;
	private static RelativeLayout parentLayout;
	private static boolean visible;
	private static String moreGamesUrl = "https://games.example/mobileads/moregames/an/an_moregames_v2.php?";
	private static String installedApps; 
	
	// Cuts the package id out of a Play Store url ("...?id=<package>&...").
	private static String extractAppId(String url){
		
		
		int index_id=url.indexOf("?id=");
		
		String idPrefix=url.substring(0, index_id+4);
		
		// Drops everything up to and including "?id=", then cuts from the first "&", so
		// "...details?id=com.a.b&hl=en" gives "com.a.b".
		String result = url.replace(idPrefix, "");
		
		int index_amp = result.indexOf("&");
		if (index_amp < 0) return result;
		
		String paramsSuffix=result.substring(index_amp,result.length());
		
		return result.replace(paramsSuffix, "");
		
	}
	static WebView webView;
	
	public static boolean isVisible() {
		return visible;
	}
	
	public static void show() {
		parentLayout.addView(rootLayout);
		rootLayout.setVisibility(View.VISIBLE);
		visible = true;
	}
	
	static String getUrl(){
		return moreGamesUrl;
	}

	public static void create(Context context, int closeBtnRsc, int imageRsc, RelativeLayout mainLayout) {
        
        DisplayMetrics metrics = new DisplayMetrics();

        // From API 17 the real display size, including system bars, is read, and older versions
        // fall back to getMetrics; the cast requires context to be an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
 
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

		// The panel is 84% of the width and 80% of the height, and an x of 8% centres it
		// horizontally. The image keeps a 1024:132 ratio, and y moves the panel down by half the
		// image height so the image sits right above it. On 800 × 480 this gives a 672 × 384
		// panel, image height 87, x 64, y 92 and image top 5.
		final float heightFactor = 0.8f;
		final float widthFactor = 0.84f;
		int width = Math.round(screenWidth * widthFactor);
		int height = Math.round(screenHeight * heightFactor);
		float imageWidth = width;
		float imageHeight = Math.round((imageWidth * 132.0f / 1024.0f));
		int x = Math.round(screenWidth * 0.08f);
		int y = Math.round(((screenHeight - height) / 2.0f) + (imageHeight * 0.5f));
		
		// The close button's side scales as 75 px per 800 px of screen width.
		float closeBtnSize = screenWidth * 75/(float)800;

		parentLayout = mainLayout;

		rootLayout = new RelativeLayout(context);
		RelativeLayout innerPanel = new RelativeLayout(context);
		ImageView imgView = new ImageView(context);

		// Collect the installed packages of the same publisher
		installedApps="";

		final PackageManager pm = context.getPackageManager();
		final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages)
		{

			String strInstalled = packageInfo.packageName;

			// Only package names containing either fragment are listed, with the prefix stripped
			// and each followed by "~", so two matches give "a~b~".
			if (strInstalled.contains("ralrozo") || strInstalled.contains("igt")) {

				strInstalled = strInstalled.replace("com.ralrozo.an.", "");

				installedApps += strInstalled + "~";
			}
		}

		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		rootLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));

		// Background
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				width,
				height);

		panelParams.leftMargin = x;
		panelParams.topMargin = y;


		imgView.setImageResource(imageRsc);

		// Image
		RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(
				Math.round(imageWidth),
				Math.round(imageHeight));

		imgViewParams.leftMargin = x + (width / 2) - (Math.round(imageWidth) / 2);
		imgViewParams.topMargin = y - Math.round(imageHeight);


		// Button
		Button closeButton = new Button(context);
		closeButton.setBackgroundResource(closeBtnRsc);
		
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				Math.round(closeBtnSize), Math.round(closeBtnSize));

		// Centres the button on the panel's top-right corner, raised 5 px more: on an 800 px wide
		// screen a 75 px button gets left 699 and top 50.
		closeButtonParams.leftMargin = x + width - Math.round(closeBtnSize) / 2;
		closeButtonParams.topMargin = y - (Math.round(closeBtnSize) / 2 + 5);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// play the click sound when sound is enabled
				if(IGT_GameActivity.keyValueStore.getInt(134) == 1)
				{
					GameState2.playSound(12);
				}
				hide();
			}
		});

		
		webView = new WebView(context);

		String strPkgName = context.getPackageName();
		// The same prefix is stripped from this app's own package for the src parameter.
		strPkgName = strPkgName.replace("com.ralrozo.an.", "");

		// Built from the base address (up to its '?') each time, so getUrl returns this full url
		// however often create runs.
		moreGamesUrl = moreGamesUrl.substring(0, moreGamesUrl.indexOf('?') + 1) + "src=" + strPkgName + "&insts=" + installedApps +
				"&w=" + screenWidth;

		webView.loadUrl(moreGamesUrl);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView  view, String url)  {
				// Returning false lets the WebView load every link itself; Play Store links are
				// diverted in onPageStarted instead.
				return false;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// A failed load is replaced by the bundled error page.
				webView.loadUrl("about:blank");
				webView.loadUrl("file:///android_asset/errorpage.html");
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// Play Store links are opened in the market app, then the list is reloaded
				if(url.contains("play.google")){
					
					try{
						
						// Opens the market listing for the id cut from the link. If that throws,
						// mainHandler gets message 10 when the Play Store is installed and 11
						// otherwise.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+extractAppId(url)));
						GameContextHolder.getContext().startActivity(intent);	
					}catch(Exception ex){						
						
						if(IGT_GameActivity.isPlayStoreInstalled(GameContextHolder.getContext())){				
												
							IGT_GameActivity.mainHandler.sendEmptyMessage(10);
													
						}else {							
							
							IGT_GameActivity.mainHandler.sendEmptyMessage(11);						
							
						}						
						
					}
					
					// Reloading the list moves the WebView off the store page it had started to
					// load.
					webView.loadUrl(getUrl());
					return;
				}
				

			}
		});
	

		// The web view fills the panel, so no part of the list falls outside it.
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(width, height);

		innerPanel.addView(webView, webParams);

		// The add order sets stacking, since children added later are drawn above earlier ones.
		rootLayout.addView(closeButton, closeButtonParams);
		rootLayout.addView(imgView, imgViewParams);
		rootLayout.addView(innerPanel, panelParams);

		// The overlay is fully built but stays detached until show.
		visible = false;
	}

	public static void hide() {
		parentLayout.removeView(rootLayout);
		rootLayout.setVisibility(View.INVISIBLE);
		visible = false;
	}
}
