/*
 * Builds the main screen, starts the TTSBatteryChanged service and runs the permission helper,
 * then binds five on/off switches to boolean keys in the private preferences file
 * "BatteryChangePrefsFile", which TTSBatteryChanged and TTSBatteryCharging read before speaking.
 * For each switch, the stored value is the source of truth rather than its checked state: a click
 * reads the key, writes the opposite and repaints the switch with the on or off drawable. One
 * interstitial ad is loaded in onCreate and shown after some switch clicks and after navigation
 * taps. The back key opens a rate-and-share dialog instead of leaving.
 */
package raldevex.talkingbattery.batterydoctor.batterylevelannouncer.batteryannouncer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends Activity {

	/**
	 * Created and loaded once in onCreate and shared by every click handler; its close listener
	 * loads the next ad, so a later click can show one again.
	 */
	private InterstitialAd interstitialAd;
	private AdView adView;
	/**
	 * Assigned in onCreate before any permission check runs; onRequestPermissionsResult
	 * dereferences it, so it must be set before an answer can arrive.
	 */
	BatteryPermissionActivity helper;

	/**
	 * Inflates alert_dialog_rateus and wires its three buttons: one opens a store search by
	 * publisher, one opens this package's store page, and one ends the activity. None of the
	 * buttons dismisses the dialog itself.
	 */
	public void showRateUsDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.alert_dialog_rateus, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setView(view);

		TextView txtGoogle = (TextView) view
				.findViewById(R.id.txtGoogleExperience);
		Button button1 = (Button) view.findViewById(R.id.btnShareApp);
		Button button2 = (Button) view.findViewById(R.id.btnRateUs);
		Button button3 = (Button) view.findViewById(R.id.btnQuit);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("market://search?q=" + "pub:"
						+ "Sample Publisher");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// getPackageName makes the link point at this app's own listing, so renaming the
				// package changes which page opens.
				Uri ratingUrl = Uri.parse("market://details?id="
						+ getPackageName());
				Intent goToRating = new Intent(Intent.ACTION_VIEW, ratingUrl);
				startActivity(goToRating);
			}
		});
		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// finish is called on both sides of moveTaskToBack; moveTaskToBack(false) moves
				// the task back only when this activity is the task's root, and otherwise the
				// finish calls alone end the activity.
				finish();
				moveTaskToBack(false);
				finish();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
	

	@Override
	public void onBackPressed() {
		// With the default replaced, back never finishes the activity by itself; leaving goes
		// through the dialog's quit button.
		showRateUsDialog();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The completion listener is empty, so the ad loads below start without waiting for
		// initialization to finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		interstitialAd = new InterstitialAd(MainActivity.this);

		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		interstitialAd.loadAd(new AdRequest.Builder().build());

		// An interstitial can be shown once per load, so reloading it on close keeps one ready for
		// the next click that calls show.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		// The banner makes its own request, separate from the interstitial.
		adView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		// The switches map to keys as follows: checkBox to "CheckBox", checkBoxSilent to
		// "CheckBoxSilent", checkBoxlow to "CheckBoxlow", checkBoxfull to "CheckBoxfull" and
		// checkBoxevery20 to "CheckBoxevery20". These strings must match the ones the services
		// read.
		final CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
		final CheckBox checkBoxSilent = (CheckBox) findViewById(R.id.checkBoxSilent);
		final CheckBox checkBoxlow = (CheckBox) findViewById(R.id.checkBoxlow);
		final CheckBox checkBoxfull = (CheckBox) findViewById(R.id.checkBoxfull);
		final CheckBox checkBoxevery20 = (CheckBox) findViewById(R.id.checkBoxevery20);

		ImageView settingsButton, detailsButton;
		settingsButton = (ImageView) findViewById(R.id.AnnouncerbtnSettings);
		detailsButton = (ImageView) findViewById(R.id.BatteryDetails);

		// Starting the TTSBatteryChanged service
		Intent batteryMonitor = new Intent(getApplicationContext(),
				TTSBatteryChanged.class);
		// Sent on every onCreate; the service builds a fresh speech engine on each start command
		// and registers its battery receiver only if "CheckBox" is true at that moment.
		startService(batteryMonitor);

		// The helper is given this activity, and its three checks run in this order on every
		// onCreate.
		helper = new BatteryPermissionActivity(this);
		helper.checkBroadcastStickyPermission();
		helper.checkBatteryStatsPermission();
		helper.checkIgnoreBatteryOptimizationsPermission();

		// retrieved SharedPreference value
		SharedPreferences getPrefs = getSharedPreferences("BatteryChangePrefsFile",
				MODE_PRIVATE);

		// "firstTime" is written as true, so this block runs only while the preferences file lacks
		// that key, normally on the first launch.
		boolean firstStartDone = getPrefs.getBoolean("firstTime", false);
		if (!firstStartDone) {
			SharedPreferences.Editor e = getPrefs.edit();
			e.putBoolean("firstTime", true);
			e.commit();

			// put value into Preference
			SharedPreferences prefs = getSharedPreferences("BatteryChangePrefsFile",
					MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// All five keys are committed as true; the reads below also default to true, so an
			// absent key shows as on either way.
			edit.putBoolean("CheckBox", true);
			edit.commit();
			checkBox.setChecked(true);
			checkBox.setBackgroundResource(R.drawable.on);

			// put value into Preference
			SharedPreferences prefs1 = getSharedPreferences("BatteryChangePrefsFile",
					MODE_PRIVATE);
			SharedPreferences.Editor edit1 = prefs1.edit();
			edit1.putBoolean("CheckBoxSilent", true);
			edit1.commit();
			checkBoxSilent.setChecked(true);
			checkBoxSilent.setBackgroundResource(R.drawable.on);

			// put value into Preference
			SharedPreferences prefs2 = getSharedPreferences("BatteryChangePrefsFile",
					MODE_PRIVATE);
			SharedPreferences.Editor edit2 = prefs2.edit();
			edit2.putBoolean("CheckBoxlow", true);
			edit2.commit();
			checkBoxlow.setChecked(true);
			checkBoxlow.setBackgroundResource(R.drawable.on);

			// put value into Preference
			SharedPreferences prefs3 = getSharedPreferences("BatteryChangePrefsFile",
					MODE_PRIVATE);
			SharedPreferences.Editor edit3 = prefs3.edit();
			edit3.putBoolean("CheckBoxfull", true);
			edit3.commit();
			checkBoxfull.setChecked(true);
			checkBoxfull.setBackgroundResource(R.drawable.on);

			// put value into Preference
			SharedPreferences prefs4 = getSharedPreferences("BatteryChangePrefsFile",
					MODE_PRIVATE);
			SharedPreferences.Editor edit4 = prefs4.edit();
			edit4.putBoolean("CheckBoxevery20", true);
			edit4.commit();
			checkBoxevery20.setChecked(true);
			checkBoxevery20.setBackgroundResource(R.drawable.on);

		}

		// get value from Preference
		SharedPreferences pref = getSharedPreferences("BatteryChangePrefsFile",
				MODE_PRIVATE);
		// These reads repaint every switch from storage on each onCreate, so the screen matches
		// what the services will read even after the activity is recreated.
		boolean BatteryChanged = pref.getBoolean("CheckBox", true);
		if (BatteryChanged) {
			checkBox.setBackgroundResource(R.drawable.on);
			checkBox.setChecked(true);
		} else {
			checkBox.setBackgroundResource(R.drawable.off);
			checkBox.setChecked(false);
		}

		// for checkBoxSilent
		SharedPreferences pref1 = getSharedPreferences("BatteryChangePrefsFile",
				MODE_PRIVATE);
		boolean BatteryChangedSilent = pref1.getBoolean("CheckBoxSilent", true);
		if (BatteryChangedSilent) {
			checkBoxSilent.setBackgroundResource(R.drawable.on);
			checkBoxSilent.setChecked(true);
		} else {
			checkBoxSilent.setBackgroundResource(R.drawable.off);
			checkBoxSilent.setChecked(false);
		}

		// for checkBoxlow
		SharedPreferences pref2 = getSharedPreferences("BatteryChangePrefsFile",
				MODE_PRIVATE);
		boolean isBatteryLow = pref2.getBoolean("CheckBoxlow", true);
		if (isBatteryLow) {
			checkBoxlow.setBackgroundResource(R.drawable.on);
			checkBoxlow.setChecked(true);
		} else {
			checkBoxlow.setBackgroundResource(R.drawable.off);
			checkBoxlow.setChecked(false);
		}

		// for checkBoxfull
		SharedPreferences pref3 = getSharedPreferences("BatteryChangePrefsFile",
				MODE_PRIVATE);
		boolean isBatteryFull = pref3.getBoolean("CheckBoxfull", true);
		if (isBatteryFull) {
			checkBoxfull.setBackgroundResource(R.drawable.on);
			checkBoxfull.setChecked(true);
		} else {
			checkBoxfull.setBackgroundResource(R.drawable.off);
			checkBoxfull.setChecked(false);
		}

		// for checkBoxevery20
		SharedPreferences pref4 = getSharedPreferences("BatteryChangePrefsFile",
				MODE_PRIVATE);
		boolean isBatteryStateChanged = pref4.getBoolean("CheckBoxevery20",
				true);
		if (isBatteryStateChanged) {
			checkBoxevery20.setBackgroundResource(R.drawable.on);
			checkBoxevery20.setChecked(true);
		} else {
			checkBoxevery20.setBackgroundResource(R.drawable.off);
			checkBoxevery20.setChecked(false);
		}
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The CheckBox has already flipped its own checked state before onClick runs; the
				// stored value decides the result, and setChecked overwrites the view. Example:
				// stored true, so the click writes false and shows the off drawable.
				SharedPreferences prefs = getSharedPreferences("BatteryChangePrefsFile",
						MODE_PRIVATE);
				boolean BatteryChanged = prefs.getBoolean("CheckBox", true);

				SharedPreferences.Editor edit = prefs.edit();
				if (!BatteryChanged) {
					edit.putBoolean("CheckBox", true);
					edit.commit();
					checkBox.setBackgroundResource(R.drawable.on);
					checkBox.setChecked(true);
					// The interstitial appears only when this switch is turned on.
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						Log.d("TAG",
								"The interstitial wasn't loaded yet.");
					}
				} else {
					// With this key false, TTSBatteryChanged skips registration on its next start
					// command and stays quiet in onInit; a receiver already registered keeps
					// running until that service is destroyed.
					edit.putBoolean("CheckBox", false);
					edit.commit();
					checkBox.setBackgroundResource(R.drawable.off);
					checkBox.setChecked(false);
				}
			}
		});

		checkBoxSilent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences prefs = getSharedPreferences("BatteryChangePrefsFile",
						MODE_PRIVATE);
				boolean isSilentEnable = prefs.getBoolean("CheckBoxSilent",
						true);
				SharedPreferences.Editor edit = prefs.edit();
				// Here the ad goes with the opposite direction: it shows when silent announcements
				// are turned off.
				if (!isSilentEnable) {
					edit.putBoolean("CheckBoxSilent", true);
					edit.commit();
					checkBoxSilent.setBackgroundResource(R.drawable.on);
					checkBoxSilent.setChecked(true);
				} else {
					// With this key false, both speech services pass empty text while the ringer
					// is in silent or vibrate mode.
					edit.putBoolean("CheckBoxSilent", false);
					edit.commit();
					checkBoxSilent.setBackgroundResource(R.drawable.off);
					checkBoxSilent.setChecked(false);
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						Log.d("TAG",
								"The interstitial wasn't loaded yet.");
					}
				}
			}
		});

		checkBoxlow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences prefs = getSharedPreferences("BatteryChangePrefsFile",
						MODE_PRIVATE);
				boolean SettingBatteryStateLow = prefs.getBoolean(
						"CheckBoxlow", true);

				// Neither direction of this switch shows an ad, and the same holds for
				// checkBoxevery20.
				SharedPreferences.Editor edit = prefs.edit();
				if (!SettingBatteryStateLow) {
					edit.putBoolean("CheckBoxlow", true);
					edit.commit();
					checkBoxlow.setBackgroundResource(R.drawable.on);
					checkBoxlow.setChecked(true);
				} else {
					// False makes the receiver skip the critically-low message at 15, 10 and 5 or
					// below while not charging.
					edit.putBoolean("CheckBoxlow", false);
					edit.commit();
					checkBoxlow.setBackgroundResource(R.drawable.off);
					checkBoxlow.setChecked(false);
				}
			}
		});

		checkBoxfull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences prefs = getSharedPreferences("BatteryChangePrefsFile",
						MODE_PRIVATE);
				boolean SettingBatteryStateFull = prefs.getBoolean(
						"CheckBoxfull", true);

				SharedPreferences.Editor edit = prefs.edit();
				if (!SettingBatteryStateFull) {
					edit.putBoolean("CheckBoxfull", true);
					edit.commit();
					checkBoxfull.setBackgroundResource(R.drawable.on);
					checkBoxfull.setChecked(true);
				} else {
					// False stops the level-100 message while charging or full; the ad shows only
					// in this off direction.
					edit.putBoolean("CheckBoxfull", false);
					edit.commit();
					checkBoxfull.setBackgroundResource(R.drawable.off);
					checkBoxfull.setChecked(false);
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						Log.d("TAG",
								"The interstitial wasn't loaded yet.");
					}
				}
			}
		});

		checkBoxevery20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences prefs = getSharedPreferences("BatteryChangePrefsFile",
						MODE_PRIVATE);
				boolean SettingBatteryStateEvery = prefs.getBoolean(
						"CheckBoxevery20", true);

				SharedPreferences.Editor edit = prefs.edit();
				if (!SettingBatteryStateEvery) {
					edit.putBoolean("CheckBoxevery20", true);
					edit.commit();
					checkBoxevery20.setBackgroundResource(R.drawable.on);
					checkBoxevery20.setChecked(true);
				} else {
					// False silences the 80, 60, 40 and 20 messages in both the charging branch
					// and the discharging branch.
					edit.putBoolean("CheckBoxevery20", false);
					edit.commit();
					checkBoxevery20.setBackgroundResource(R.drawable.off);
					checkBoxevery20.setChecked(false);

				}
			}
		});

		// for intent of setting

		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent settingsIntent = new Intent(MainActivity.this,
						AnnouncerSettingsActivity.class);
				// The new activity is started before the ad check, so a missing ad never blocks
				// navigation; the details button below uses the same order.
				startActivity(settingsIntent);
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					Log.d("TAG",
							"The interstitial wasn't loaded yet.");
				}
			}
		});

		// for battery detail intent
		detailsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent detailsIntent = new Intent(MainActivity.this,
						BatteryDetails.class);
				startActivity(detailsIntent);
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					Log.d("TAG",
							"The interstitial wasn't loaded yet.");
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();

	}

	// The helper's requests go through this activity, so their answers arrive here
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
