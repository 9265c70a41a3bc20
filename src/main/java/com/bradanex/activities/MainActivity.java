/*
 * Shows the home screen: a grid of games from Common.GAMES, share and rate icons, buttons for more
 * games and the privacy page, and optional promotional dialogs. onCreate decides whether an AdMob
 * interstitial appears first. buildHomeScreen then runs either straight away or from the ad's
 * close or failure callback. Tapping a grid item either hands its link to Common's URL helpers or
 * copies it into Common.GAME and replaces this activity with PlayActivity. Visit counts and a
 * rated flag kept by Common drive a recurring rate prompt, and the back key opens an exit dialog
 * instead of closing the app.
 */
package com.bradanex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanex.App;
import com.bradanex.R;
import com.bradanex.adapters.GameImageAdapter;
import com.bradanex.ads.AdManager;
import com.bradanex.ads.AdmobManager;
import com.bradanex.models.Game;
import com.bradanex.utils.Common;
import com.bradanex.utils.Strings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.koushikdutta.ion.Ion;

public class MainActivity extends Activity {
	/**
	 * Holds the same object as this, so the anonymous listeners below can refer to the activity.
	 */
	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_main);
		
		// When grid interstitials are on, the very first run skips the ad and only records that
		// the first run has happened.
		if (Common.ADMOB_GRID_ON) {
			final AdmobManager adManager = ((App) getApplication()).getAdmobManager();
			if (Common.getFirstRun(this)) {
				Common.updateFirstRun(this);
				
				buildHomeScreen();
			} else if (adManager != null && adManager.adAvailable()) {
				InterstitialAd interstitialAd = adManager.getAd();
				if (interstitialAd.isLoaded()) {
					// buildHomeScreen runs only from these callbacks, so the grid is built after
					// the ad closes or fails.
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
						}

						@Override
						public void onAdClosed() {
							// The interstitial that was just shown is used up, so a replacement is
							// requested before the screen is built.
							adManager.requestNewInterstitial();
							buildHomeScreen();
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							adManager.requestNewInterstitial();
							buildHomeScreen();
						}
					});
					interstitialAd.show();
				} else {
					// An ad counts as available but has not loaded yet, so the timer is reset and
					// the screen is built without an ad.
					adManager.resetTimer();
					buildHomeScreen();
				}
			} else {
				buildHomeScreen();
			}
		} else {
			// ADMOB_GRID_ON is false here, so this test comes down to the games and in-game flags.
			// The manager is fetched only for the effect of the call, and the returned value is
			// dropped.
			if (Common.ADMOB_GRID_ON || Common.ADMOB_GAMES_ON || Common.ADMOB_INGAME_ON) {
				((App) getApplication()).getAdmobManager();
			}
			buildHomeScreen();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back opens the exit dialog and super is never called, so only the dialog's Exit button
		// finishes the activity.
		backDialog();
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
	
	/**
	 * Sets up every home-screen view and listener. It is reached from onCreate, either directly or
	 * after an interstitial, and ends by recording a visit.
	 */
	private void buildHomeScreen() {
		final AdManager newAppAdManager = ((App) getApplication()).getAdManager();
		// Because && short-circuits, newAppAdManager is used only when NEW_APP_GRID_ON is true.
		if (Common.NEW_APP_GRID_ON && newAppAdManager.adAvailable()) {
			showNewAppAd();
		}
		
		final ImageView arrow = (ImageView) findViewById(R.id.share_arrow);
		final ImageView gplus = (ImageView) findViewById(R.id.share_gplus);
		final ImageView fbook = (ImageView) findViewById(R.id.share_facebook);
		final ImageView twitter= (ImageView) findViewById(R.id.share_twitter);
		final ImageView rate = (ImageView) findViewById(R.id.share_rate);
		final ImageView more = (ImageView) findViewById(R.id.share_more);

		Button btn_more_games = (Button) findViewById(R.id.btn_more_apps);
		btn_more_games.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Common.MORE_GAMES_URL.startsWith("http://")){
					Common.gotoAdUrl(mActivity, Common.MORE_GAMES_URL);
				}else{
					Common.gotoUrl(mActivity, Common.MORE_GAMES_URL);
				}
			}
		});
		
		Button btn_privacy = (Button) findViewById(R.id.btn_privacy);
		btn_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// If no app can open the URL, the ActivityNotFoundException is caught and the
					// tap does nothing.
					Intent goToURL = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.PRIVACY_URL));
					goToURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(goToURL);
				} catch (ActivityNotFoundException e) {}
		  }
		});
		
		// Slides the arrow 10 pixels to the right over 250 ms. The repeat count stays at zero, so
		// REVERSE never takes effect. The loop comes from onAnimationEnd starting the same
		// animation again, which snaps the arrow back to its start each cycle.
		final TranslateAnimation slide = new TranslateAnimation(0, 10, 0, 0);
		slide.setDuration(250);
		slide.setRepeatMode(Animation.REVERSE);
		slide.setAnimationListener(new AnimationListener() {

	        @Override
	        public void onAnimationStart(Animation animation) {
	        }

	        @Override
	        public void onAnimationRepeat(Animation animation) {
	        }

	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	arrow.startAnimation(slide);
	        }

	    });
		arrow.startAnimation(slide);
				
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marking the app as rated before leaving stops the recurring rate prompt further
				// down.
				Common.updateRatedState(mActivity);
				Common.gotoAppStore(mActivity);
			}
		});
		
		
    	// All four share icons open the same system share chooser.
    	gplus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog();
			}
		});
    	
    	fbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog();
			}
		});
    	
    	twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog();
			}
		});
    	
    	more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog();
			}
		});
		
  		GridView gridView = (GridView) findViewById(R.id.game_grid);
  		GameImageAdapter imageAdapter = new GameImageAdapter(mActivity, Common.GAMES);
  		gridView.setAdapter(imageAdapter);
  		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
  		gridView.setOnItemClickListener(new OnItemClickListener() {
  			@Override
  			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
  				// Items with orientation 5 or 6 are not played here: their link goes to
  				// Common.gotoAdUrl or Common.gotoUrl respectively. Any other value is treated as a
  				// playable game.
  				if (Common.GAMES.get(position).orientation == 5){
  		        	Common.gotoAdUrl(mActivity, Common.GAMES.get(position).link);
  		        } else if(Common.GAMES.get(position).orientation == 6) {
  		        	Common.gotoUrl(mActivity, Common.GAMES.get(position).link);
  		        } else {
	  				// Launching a game counts as a visit as well, in addition to the visit
	  				// recorded when the screen is built.
	  				Common.addVisit(mActivity);
	  				
	  				// A fresh Game copy is stored in the static Common.GAME, which is where
	  				// PlayActivity and GameActivity read what to load.
	  				Common.GAME = new Game();
	  				Common.GAME.image = Common.GAMES.get(position).image;
	  				Common.GAME.link = Common.GAMES.get(position).link;
	  				Common.GAME.orientation = Common.GAMES.get(position).orientation;
	  				
	  				Intent intent = new Intent(mActivity, PlayActivity.class);
	  				mActivity.startActivity(intent);
	  				// This activity finishes itself. PlayActivity's back handling starts a new
	  				// MainActivity, so onCreate and its ad logic run again on return.
	  				mActivity.finish();
  		        }
  			}
  		});
		// The count is checked before this screen's own visit is added. For example, with
		// VIEWS_COUNT 5 and no rating yet, the prompt appears whenever the stored count is a
		// multiple of 5, such as 5 or 10. VIEWS_COUNT must be nonzero, or the modulo throws
		// ArithmeticException.
		if (Common.getRatedState(mActivity) == false && Common.getVisitCount(mActivity) % Common.VIEWS_COUNT == 0) {
			rateDialog();
		}
		Common.addVisit(mActivity);
	}

	//~ Диалоговое окно всплывающее при нажатии кнопки "Поделиться"
	private void shareDialog() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.share_subject));
		// The share text ends with Common.GOOGLE_APP_URL, after a single space.
		shareIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_text) + " " + Common.GOOGLE_APP_URL);
		startActivity(Intent.createChooser(shareIntent,getResources().getString(R.string.share)));
	}

	//~ Диалоговое окно всплывающее при нажатии кнопки "Назад"
	private void backDialog() {
		Dialog dialog;
		dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is not cancelable, so back and outside taps cannot dismiss it, and one of its
		// three buttons has to be used.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_exit);
		
		Button closeButton = (Button) dialog.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					dialog.dismiss();
			}
		});
		
		Button moreAppsButton = (Button) dialog.findViewById(R.id.btn_more_apps);
		moreAppsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Opens the developer page through Common and closes the dialog, leaving this
					// activity running.
					Common.gotoAppDeveloper(mActivity);
					dialog.dismiss();
			}
		});

		Button exitButton = (Button) dialog.findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finishing so its window is not left attached to a
				// finished activity.
				dialog.dismiss();
				mActivity.finish();
			}
		});
		dialog.show();
	}

	//~ Диалоговое окно с политикой конфиденциальности
	private void policyDialog() {
		Dialog dialog;
		dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_policy);
		
		TextView text_dialog = (TextView) dialog.findViewById(R.id.text_dialog);
	    text_dialog.setText(Html.fromHtml(getString(R.string.policy_message)));
		Linkify.addLinks(text_dialog, Linkify.ALL);
		text_dialog.setMovementMethod(LinkMovementMethod.getInstance());
		
		Button closeButton = (Button) dialog.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.updateFirstRun(mActivity);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	//~ Диалоговое окно с предложением оценить приложение
	private void rateDialog() {
		Dialog dialog;
		dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is not cancelable, so the user must choose Rate or Later. Later leaves the
		// rated flag unset, so the prompt comes back at the next matching visit count.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_rate);
		
		Button rateButton = (Button) dialog.findViewById(R.id.btn_rate);
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Common.updateRatedState(mActivity);
					Common.gotoAppStore(mActivity);
					dialog.dismiss();
			}
		});

		Button laterButton = (Button) dialog.findViewById(R.id.btn_later);
		laterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a promo for another app. When NEW_APP_CAN_CLOSE is false, the dialog ignores back and
	 * outside taps and its close and accept buttons are not made visible here. In that case
	 * tapping the image, which opens NEW_APP_URL, is the way to dismiss it.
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
					// FLAG_ACTIVITY_NEW_TASK opens the link in a task separate from this activity.
					goToURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(goToURL);
					dialog.dismiss();
			}
		});
		// Ion loads the image asynchronously, so the dialog can appear before the picture does.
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
