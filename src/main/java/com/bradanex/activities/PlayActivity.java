/*
 * Plays the selected game in a GameWebview, optionally after an AdMob interstitial and under a
 * promotional dialog. onCreate either shows an interstitial that has loaded and leaves startGame
 * to its close or failure callback, or calls startGame directly. startGame reads the game from the
 * static Common.GAME, falling back to the first entry of Common.GAMES. It keeps a progress wheel
 * spinning until the webview reports a finished page. Lifecycle calls are passed on to the webview
 * and to Google Analytics, and back returns to a new MainActivity.
 */
package com.bradanex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradanex.App;
import com.bradanex.R;
import com.bradanex.ads.AdManager;
import com.bradanex.ads.AdmobManager;
import com.bradanex.layouts.ProgressWheelView;
import com.bradanex.models.Game;
import com.bradanex.utils.Common;
import com.bradanex.utils.GameWebview;
import com.bradanex.utils.Strings;
import com.bradanex.utils.WebViewCallbacks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.koushikdutta.ion.Ion;

public class PlayActivity extends Activity {

	private Activity mActivity;

	private ProgressWheelView progressWheelView;
	private GameWebview webview;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // This follows the same interstitial flow as MainActivity, keyed on ADMOB_GAMES_ON and
        // with no first-run exemption. The game starts only after the ad closes or fails.
        if (Common.ADMOB_GAMES_ON) {
        	final AdmobManager adManager = ((App) getApplication()).getAdmobManager();
	        if (adManager != null && adManager.adAvailable()) {
	        	InterstitialAd interstitialAd = adManager.getAd();
	        	if (interstitialAd.isLoaded()) {
		        	interstitialAd.setAdListener(new AdListener() {
			        	@Override
			        	public void onAdLoaded() {
			            }
			
			            @Override
			            public void onAdClosed() {
			            	adManager.requestNewInterstitial();
			            	startGame();
			            }
			
			            @Override
			            public void onAdFailedToLoad(int errorCode) {
			            	adManager.requestNewInterstitial();
			            	startGame();
			            }
			        });
		        	interstitialAd.show();
	        	} else {
	        		// An ad counts as available but has not loaded yet, so the timer is reset and
	        		// the game starts at once.
	        		adManager.resetTimer();
	        		startGame();
	        	}
	        } else {
	        	startGame();
	        }
        } else {
        	startGame();
        }
    }
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again on every focus gain, because a window such as the promo dialog
        // or the interstitial can clear them while it has focus.
        if (Common.IF_FULLSCREEN && hasFocus) {
        	try {
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        		mActivity.getWindow().getDecorView().setSystemUiVisibility(
	        				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
	                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					);
				}
			} catch (Exception e) {}
        }
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        if (Common.IF_ONBACK) {
        	try {
	            // Handling the back key's up event here and returning false keeps super from also
	            // acting on it. When IF_ONBACK is off, the default key handling applies.
	            if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	            {
	        		mActivity.onBackPressed();
	                return false;
	            }
			} catch (Exception e) {}
        }
        return super.dispatchKeyEvent(event);
    }
        
    @Override
    public void onPause() {
        super.onPause();
        // webview stays null while an interstitial is still showing, hence the guards here and in
        // onResume and onDestroy.
        if (webview != null) webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) webview.onResume();
    }
    
    @Override
	public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(mActivity).reportActivityStart(mActivity);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(mActivity).reportActivityStop(mActivity);
	}
	
    @Override
    public void onDestroy(){
    	if (progressWheelView != null && progressWheelView.isSpinning()) {
    		progressWheelView.stopSpinning();
    	}
    	if (webview != null) webview.onDestroy();
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
		// MainActivity finished itself when it launched this game, so a new instance is started to
		// return to.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		if (webview != null) webview.onDestroy();
		finish();
        
    	super.onBackPressed();
    }
    
    private void startGame() {
    	final AdManager newAppAdManager = ((App) getApplication()).getAdManager();
		// newAppAdManager is used only when NEW_APP_GAMES_ON is true. The promo dialog opens over
		// the game, which keeps loading behind it.
		if (Common.NEW_APP_GAMES_ON && newAppAdManager.adAvailable()) {
			showNewAppAd();
		}
    	
		// Common.GAME is static, so it is null if this activity starts in a new process without
		// going through the grid. The first game is used instead, which requires Common.GAMES to
		// be non-empty.
		if (Common.GAME == null) {
			Common.GAME = new Game();
			Common.GAME.image = Common.GAMES.get(0).image;
			Common.GAME.link = Common.GAMES.get(0).link;
			Common.GAME.orientation = Common.GAMES.get(0).orientation;
		}
		String url = Common.GAME.link;
		int orientation = Common.GAME.orientation;
		
    	setContentView(R.layout.activity_play_beta);
    	RelativeLayout webviewContainer = (RelativeLayout) findViewById(R.id.webview);
		progressWheelView = (ProgressWheelView) findViewById(R.id.pwv_spinner);
		progressWheelView.setVisibility(View.VISIBLE);
		progressWheelView.setSpinSpeed(5);
		progressWheelView.spin();
		WebViewCallbacks webviewCallbacks = new WebViewCallbacks() {
			
			@Override
			public void onPageProgressChanged(int progress) {
			}
			
			@Override
			public void onPageFinished() {
				// The isSpinning check makes any later page-finished callbacks do nothing once the
				// wheel is hidden.
				if (progressWheelView.isSpinning()) {
					progressWheelView.stopSpinning();
					progressWheelView.setVisibility(View.GONE);
				}
			}
		};
		// The webview is built in code inside the container, so setContentView must come first.
		webview = new GameWebview(mActivity, webviewContainer);
		webview.loadUrl(url, orientation, webviewCallbacks);
    }
    
    /**
     * This is the same promo dialog as MainActivity.showNewAppAd. With NEW_APP_CAN_CLOSE false,
     * only a tap on the image, which opens NEW_APP_URL, dismisses it in this code.
     */
    private void showNewAppAd() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Common.NEW_APP_CAN_CLOSE) {
			dialog.setCancelable(true);
		} else {
			dialog.setCancelable(false);
		}
		dialog.setContentView(R.layout.dialog_new_app);
		
		ImageView ad = (ImageView) dialog.findViewById(R.id.ad);
		ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent goToURL = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.NEW_APP_URL));
					goToURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(goToURL);
					dialog.dismiss();
			}
		});
		// The image arrives asynchronously through Ion, possibly after the dialog is already
		// showing.
		Ion.with(ad).load(Strings.urlDecode(Common.NEW_APP_IMAGE_URL));
		
		if (Common.NEW_APP_CAN_CLOSE) {
			Button deny_btn = (Button) dialog.findViewById(R.id.btn_close);
			deny_btn.setVisibility(View.VISIBLE);
			deny_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						dialog.dismiss();
				}
			});
			Button accept_btn = (Button) dialog.findViewById(R.id.btn_accept);
			accept_btn.setVisibility(View.VISIBLE);
			accept_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						Intent goToURL = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.NEW_APP_URL));
						goToURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(goToURL);
						dialog.dismiss();
				}
			});
		}
		dialog.show();
	}
    
}
