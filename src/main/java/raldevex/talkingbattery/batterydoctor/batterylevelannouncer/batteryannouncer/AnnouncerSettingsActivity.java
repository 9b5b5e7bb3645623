/*
 * Shows a settings screen with two groups of five radio buttons, one for a Delay value and one for
 * a Repeat value, each stored as an integer from 0 to 4 in the private preferences file
 * "BatteryChangePrefsFile". onCreate loads a banner ad, writes default values on a launch where
 * the "firstTimeSilent" flag is absent, and then checks the button that matches each stored value.
 * Each button's click listener reads the current value, commits its own value only when it
 * differs, and checks itself. The file therefore holds the latest choice.
 */
package raldevex.talkingbattery.batterydoctor.batterylevelannouncer.batteryannouncer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AnnouncerSettingsActivity extends Activity {
	
	/**
	 * Banner view looked up in onCreate and used only to start one ad load.
	 */
	private AdView adView;


	public void onBackPressed() {
		super.onBackPressed();
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);


		// The completion callback is empty, so the banner request below is sent without waiting
		// for initialization to finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});


		adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest); 
		
		
		// The Delay buttons map in order to the stored values 0, 1, 2, 3 and 4. Both the state
		// code below and the value each listener writes follow this mapping, and the references
		// are final so the listeners can capture them.
		final RadioButton noDelayButton = (RadioButton) findViewById(R.id.no_delay);
		final RadioButton oneSecDelayButton = (RadioButton) findViewById(R.id.one_sec_delay);
		final RadioButton twoSecDelayButton = (RadioButton) findViewById(R.id.two_sec_delay);
		final RadioButton threeSecDelayButton = (RadioButton) findViewById(R.id.three_sec_delay);
		final RadioButton fourSecDelayButton = (RadioButton) findViewById(R.id.four_sec_delay);


		final RadioButton repeatContinuouslyButton = (RadioButton) findViewById(R.id.repeat_continuously);
		final RadioButton repeatOneTimeButton = (RadioButton) findViewById(R.id.repeat_one_time);
		final RadioButton repeatTwoTimesButton = (RadioButton) findViewById(R.id.repeat_two_times);
		final RadioButton repeatThreeTimesButton = (RadioButton) findViewById(R.id.repeat_three_times);
		final RadioButton repeatFourTimesButton = (RadioButton) findViewById(R.id.repeat_four_times);


		//the stuff inside brackets is executed only once after the first launch of the app
		SharedPreferences settings = getSharedPreferences("BatteryChangePrefsFile", MODE_PRIVATE);
		// A missing key reads as false, so only a launch with no stored flag enters the block. The
		// flag is committed as true before any default is written.
		boolean firstTimeSilent= settings.getBoolean("firstTimeSilent", false);
		if (!firstTimeSilent) {		

			//saving the variable into the storage

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("firstTimeSilent", true);
			editor.commit();


			//setting the default delay speech button to 3
			// commit() writes synchronously, so the value is on disk
			// before the state is read back below.
			editor.putInt("Delay", 3); //3 = 3 sec delay
			editor.commit();

			// set initial state of 'Delay' radio-buttons
			noDelayButton.setChecked(true);


			//setting the default value of repeats
			// Repeat uses 0 for continuous and 1 to 4 for that many repeats.
			editor.putInt("Repeat", 1); //1 = repeat one time
			editor.commit();

			repeatContinuouslyButton.setChecked(true);

		}   


		// manage Delay button state
		// The stored value is reread here, so after the first launch block the buttons come from
		// what was just committed rather than from the setChecked calls above. The default of 3
		// matches the first launch value.
		int delay = settings.getInt("Delay", 3);
		// Exactly one of these tests can match. For a stored value of 3, only the three-second
		// button is checked here. A value outside 0 to 4 matches none, so this step checks no
		// Delay button.
		if (delay == 0) noDelayButton.setChecked(true);
		if (delay == 1) oneSecDelayButton.setChecked(true);
		if (delay == 2) twoSecDelayButton.setChecked(true);
		if (delay == 3) threeSecDelayButton.setChecked(true);
		if (delay == 4) fourSecDelayButton.setChecked(true);




		// manage Repeat button state
		// The default of 1 matches the value written on first launch. Values outside 0 to 4 leave
		// every Repeat button unchecked.
		int repeat = settings.getInt("Repeat", 1);
		if (repeat == 0) repeatContinuouslyButton.setChecked(true);
		if (repeat == 1) repeatOneTimeButton.setChecked(true);
		if (repeat == 2) repeatTwoTimesButton.setChecked(true);
		if (repeat == 3) repeatThreeTimesButton.setChecked(true);
		if (repeat == 4) repeatFourTimesButton.setChecked(true);



		// Reading before writing avoids a disk write when the already stored option is tapped. For
		// example, with Delay stored as 3, tapping this button commits 0, and a second tap finds 0
		// and writes nothing.
		noDelayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				// The default of 3 matches the first launch value, so a missing key is treated as
				// the three-second choice.
				int storedDelay = settings.getInt("Delay", 3);

				if (storedDelay!=0) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Delay", 0);
					editor.commit();
				}

				// The button is checked whether or not a write happened, so the screen shows the
				// tapped option either way.
				noDelayButton.setChecked(true);

			}
		});



		// Same read, compare and commit steps as the listener above, storing Delay 1.
		oneSecDelayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				int storedDelay = settings.getInt("Delay", 3);

				if (storedDelay!=1) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Delay", 1);
					editor.commit();
				}


				oneSecDelayButton.setChecked(true);

			}
		});


		twoSecDelayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				int storedDelay = settings.getInt("Delay", 3);

				if (storedDelay!=2) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Delay", 2);
					editor.commit();
				}


				twoSecDelayButton.setChecked(true);

			}
		});


		// With a missing Delay key the read gives 3, so this listener skips the write on a fresh
		// file and only checks its button.
		threeSecDelayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				int storedDelay = settings.getInt("Delay", 3);

				if (storedDelay!=3) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Delay", 3);
					editor.commit();
				}


				threeSecDelayButton.setChecked(true);


			}
		});




		// Stores Delay 4, the largest value the state code above maps to a button.
		fourSecDelayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				int storedDelay = settings.getInt("Delay", 3);

				if (storedDelay!=4) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Delay", 4);
					editor.commit();
				}


				fourSecDelayButton.setChecked(true);


			}
		});






		// The Repeat listeners follow the Delay pattern but treat a missing key as 1. Tapping this
		// button stores 0, the value the state code above maps to this button.
		repeatContinuouslyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				int storedRepeat = settings.getInt("Repeat", 1);

				if (storedRepeat!=0) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Repeat", 0);
					editor.commit();
				}


				repeatContinuouslyButton.setChecked(true);

			}
		});



		// A missing Repeat key reads as 1, so on a fresh file this listener finds its own value,
		// skips the write and only checks the button.
		repeatOneTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				int storedRepeat = settings.getInt("Repeat", 1);

				if (storedRepeat!=1) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Repeat", 1);
					editor.commit();
				}


				repeatOneTimeButton.setChecked(true);

			}
		});


		repeatTwoTimesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				int storedRepeat = settings.getInt("Repeat", 1);

				if (storedRepeat!=2) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Repeat", 2);
					editor.commit();
				}


				repeatTwoTimesButton.setChecked(true);

			}
		});



		repeatThreeTimesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				int storedRepeat = settings.getInt("Repeat", 1);

				if (storedRepeat!=3) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Repeat", 3);
					editor.commit();
				}


				repeatThreeTimesButton.setChecked(true);


			}
		});


		// Stores Repeat 4, the largest value the state code above maps to a button.
		repeatFourTimesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				int storedRepeat = settings.getInt("Repeat", 1);

				if (storedRepeat!=4) {

					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("Repeat", 4);
					editor.commit();
				}


				repeatFourTimesButton.setChecked(true);

			}
		});




	}






	protected void onDestroy() {
		super.onDestroy();
	}





}
