/*
 * Shows a logo screen for about three seconds, then tries to show an interstitial ad and opens
 * MainActivity, finishing itself. onCreate starts the ad load and a background thread that waits
 * and then hands off. showInterstitial posts the show call to the UI thread because that
 * background thread is what calls it.
 */
package raldevex.talkingbattery.batterydoctor.batterylevelannouncer.batteryannouncer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class LogoScreen extends Activity{
	private InterstitialAd interstitialAd;

	private void showInterstitial() {
		// Show the ad if it's ready, otherwise just log it.
		runOnUiThread(new Runnable() {
			public void run() {
				// If the ad has not finished loading within the three-second wait, nothing is
				// shown and the hand-off continues.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					Log.d("TAG", "The interstitial wasn't loaded yet.");
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_screen);


		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitialAd.loadAd(new AdRequest.Builder().build());



		// If the sleep is interrupted, the catch only prints the trace. Neither the ad nor
		// MainActivity is started, and the logo screen stays open.
		Thread background = new Thread() {
			public void run() {
				try {
					sleep(3 * 1000);
					showInterstitial();
					Intent i = new Intent(LogoScreen.this, MainActivity.class);
					// Runs right after the UI task is queued, without waiting for the ad to show
					// or close.
					startActivity(i);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		background.start();

	}



}
