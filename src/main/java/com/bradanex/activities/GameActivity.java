/*
 * Plays the game held in Common.GAME inside a GameWebview, with a spinning progress wheel shown
 * until the page finishes loading. onCreate calls startGame, which inflates the layout, starts the
 * wheel and hands the URL and orientation to the webview; the webview callback then hides the
 * wheel. Lifecycle overrides pass pause, resume and destroy on to the webview and report start and
 * stop to Google Analytics. The Common.IF_FULLSCREEN and Common.IF_ONBACK flags switch on
 * immersive fullscreen and back-key interception.
 */
package com.bradanex.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bradanex.R;
import com.bradanex.layouts.ProgressWheelView;
import com.bradanex.utils.Common;
import com.bradanex.utils.GameWebview;
import com.bradanex.utils.WebViewCallbacks;
import com.google.android.gms.analytics.GoogleAnalytics;

public class GameActivity extends Activity {
	private Activity mActivity;
	private ProgressWheelView progressWheelView;
	private GameWebview webview;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        startGame();
    }
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again each time the window regains focus, because the system can clear
        // them while another window such as a dialog has focus. The empty catch lets any failure
        // pass silently so the game keeps running.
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
	            // The back key is acted on when it is released. Returning false keeps that up
	            // event from reaching super, so the default back handling does not also run for
	            // it. The down event still goes through to super.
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
        // webview stays null until startGame has built it, hence this guard and the ones in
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
    	// Stops a wheel that is still spinning because the page never reported that it had
    	// finished.
    	if (progressWheelView != null && progressWheelView.isSpinning()) {
    		progressWheelView.stopSpinning();
    	}
    	if (webview != null) webview.onDestroy();
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Common.GAME must already be set before this activity starts, since its fields are read here
     * without a null check.
     */
    private void startGame() {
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
		// The webview is created in code inside the layout's container, so setContentView has to
		// run before this.
		webview = new GameWebview(mActivity, webviewContainer);
		webview.loadUrl(url, orientation, webviewCallbacks);
    }
	
}
