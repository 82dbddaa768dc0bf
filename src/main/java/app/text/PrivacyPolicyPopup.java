/*
 * Builds a full-screen dimmed overlay holding a close button and a WebView panel that shows a
 * remote privacy policy page, and attaches it to a given parent layout. create must run before
 * show or hide, since it stores the parent and builds rootLayout, both public static fields shared
 * by all callers. Links containing "support" open outside the WebView, and a failed load shows a
 * bundled error page.
 */
package app.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralrozo.swipedgemslive.GameState2;
import com.ralrozo.swipedgemslive.IGT_GameActivity;
import com.ralrozo.swipedgemslive.R;

public class PrivacyPolicyPopup {
	
	public static RelativeLayout rootLayout;
	public static RelativeLayout parentLayout;
	public static boolean visible;
	
	
	public static void create(final Context context, RelativeLayout mainLayout, int screenWidth, int screenHeight){
		
		parentLayout=mainLayout;		
		System.out.println("===Layout = "+parentLayout);
		
		// The panel takes 84% of each dimension with an 8% margin on each side, which centres it:
		// on 800 × 480 it is 672 × 403 at (64, 38).
		int panelWidth = Math.round(screenWidth * 0.84f);
		int panelHeight = Math.round(screenHeight * 0.84f);
		
		int panelPosX = Math.round(screenWidth * 0.08f);
		int panelPosY = Math.round(screenHeight * 0.08f);
		
		rootLayout=new RelativeLayout(context);
		RelativeLayout innerPanel = new RelativeLayout(context);	
		
		Button closeButton = new Button(context);	
		
		int closeBtnSize = Math.round(screenWidth * 75.0f/800.0f);
		
		closeButton.setBackgroundResource(R.drawable.btn_close);
		
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				closeBtnSize, closeBtnSize);
		
		// Centres the close button on the panel's top-right corner, so a 75 px button gets left
		// 699 and top 1.
		closeButtonParams.leftMargin = panelPosX + panelWidth - closeBtnSize / 2;
		closeButtonParams.topMargin = panelPosY - closeBtnSize / 2;
		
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
		
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		rootLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);				
		
		panelParams.leftMargin = panelPosX;
		panelParams.topMargin = panelPosY;
		

        WebView webView = new WebView(context);
        webView.loadUrl("https://games.example/fb/app_privacy_policy_noscores.html");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                 super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView  view, String url)  {
            	
            	// support links open in the browser
            	if(url.contains("support")){
            		
            		Intent browserIntent = new
            				Intent(Intent.ACTION_VIEW, Uri.parse(url));
            		context.startActivity(browserIntent);
            		webView.loadUrl("https://games.example/fb/app_privacy_policy_noscores.html");
            		return true;
            	}
            	return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                	// Replaces a failed page with the bundled error page.
                	webView.loadUrl("file:///android_asset/errorpage.html");

            }
        	@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
        });

        // The web view fills the panel, so no part of the page falls outside it.
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);

        innerPanel.addView(webView, webParams);		
		
		
		// The button is added after the panel so it draws on top of the panel's corner.
		rootLayout.addView(innerPanel, panelParams);
		
		rootLayout.addView(closeButton, closeButtonParams);
	}
	
	
	public static void show(){
		
			// Detaching first lets show run while the popup is already shown without adding
			// rootLayout twice.
			hide();
			visible = true;
		    parentLayout.addView(rootLayout);
		    rootLayout.setVisibility(View.VISIBLE);
		}
	
	
	public static void hide()
	{
			visible = false;

			parentLayout.removeView(rootLayout);
			rootLayout.setVisibility(View.INVISIBLE);
		
	}
	
	

}
