/*
 * Announces battery levels aloud from a sticky service. Each start command builds a speech engine
 * and, when "CheckBox" is on, registers a receiver for battery-change broadcasts. The receiver
 * updates the shared static battery fields and picks a message when the level reaches an announced
 * value. It passes that message to speak, which queues it with an utterance ID so
 * onUtteranceCompleted can repeat it according to the "Repeat" and "Delay" settings. Every switch
 * is read fresh from "BatteryChangePrefsFile" each time it is used.
 */
package raldevex.talkingbattery.batterydoctor.batterylevelannouncer.batteryannouncer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;

public class TTSBatteryChanged extends Service implements
		TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	// Creating the instance of TextToSpeech
	private TextToSpeech tts;
	String textToSpeak;

	// Battery state from the last ACTION_BATTERY_CHANGED broadcast
	static int batteryLevel;
	static int lastBatteryLevel;
	static boolean isPlugged;
	static boolean isCharging;
	static int plugType;
	static boolean isFull;
	static int batteryStatus;
	/**
	 * Counts how many times the current message has been spoken; it is reset to 1 on each level
	 * change.
	 */
	private int repeatCount = 1;
	/**
	 * Set only after registration, so onDestroy unregisters only a receiver that was actually
	 * registered.
	 */
	private boolean receiverRegistered;

	/**
	 * Shared by the receiver and speak; onInit speaks whatever it holds, which stays empty until
	 * some level triggers an announcement.
	 */
	static String message = "";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new engine is created on every start command, and the previous one is released. onInit
		// speaks the current message once the engine is ready.
		if (tts != null) {
			tts.shutdown();
		}
		tts = new TextToSpeech(TTSBatteryChanged.this, this);

		SharedPreferences prefs = getSharedPreferences("BatteryChangePrefsFile",
				MODE_PRIVATE);
		boolean getSettingBatteryChanged = prefs.getBoolean("CheckBox",
				true);

		if (getSettingBatteryChanged) {
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
			// state at once, and the first level is handled without waiting for a change.
			registerReceiver(this.batteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
			receiverRegistered = true;
		}
		// START_STICKY asks the system to recreate the service after it is killed; the restart
		// calls onStartCommand again, which rebuilds the engine and registers again.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

	@Override
	public void onInit(int status) {
		// Invoked when TTS is ready
		if (status == TextToSpeech.SUCCESS) {

			SharedPreferences prefs = getSharedPreferences("BatteryChangePrefsFile",
					MODE_PRIVATE);
			boolean getSettingBatteryChanged = prefs.getBoolean(
					"CheckBox", true);

			if (getSettingBatteryChanged) {
				// The listener is attached only here, after a successful init with "CheckBox" on,
				// so no repeats happen when init fails.
				tts.setOnUtteranceCompletedListener(this);

				speak();
			}
		}
	}

	// BroadcastReceiver to get battery status
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

				// A missing level extra defaults to 0, which falls in the critically-low range
				// when the status is neither charging nor full.
				batteryLevel = intent.getIntExtra("level", 0);
				batteryStatus = intent.getIntExtra(
						BatteryManager.EXTRA_STATUS, -1);
				isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING;
				isFull = batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
				plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				// Only USB and AC count as plugged; any other plug type leaves isPlugged false.
				isPlugged = plugType == BatteryManager.BATTERY_PLUGGED_USB
						|| plugType == BatteryManager.BATTERY_PLUGGED_AC;
				// The status fields above update on every broadcast, but repeated broadcasts at
				// the same level stop here. Example: 41 to 40 while discharging speaks once, and
				// later broadcasts at 40 do nothing. lastBatteryLevel starts at 0, so the first
				// broadcast continues unless its level is 0.
				if (batteryLevel == lastBatteryLevel) {
					return;
				}

				repeatCount = 1;
				message = "";
				lastBatteryLevel = batteryLevel;
				if (isCharging || isFull) {
					// Only exact levels are spoken. While charging or full: 100, then 80, 60, 40 and
					// 20. While discharging: 80 to 20 as "left", and 15, 10 and every level at or
					// below 5 as critically low, so 5, 4, 3, ... each trigger.
					if (batteryLevel == 100) {
						SharedPreferences getPrefs = getSharedPreferences(
								"BatteryChangePrefsFile", MODE_PRIVATE);
						boolean isBatteryFull = getPrefs.getBoolean(
								"CheckBoxfull", true);
						if (isBatteryFull) {
							message = "Your Battery is Fully Charged.Unplug the charger";
							speak();
						}
					} else if (batteryLevel == 80 || batteryLevel == 60
							|| batteryLevel == 40 || batteryLevel == 20) {
						SharedPreferences getPrefs = getSharedPreferences(
								"BatteryChangePrefsFile", MODE_PRIVATE);
						boolean isBatteryChangedAfterAnyInterval = getPrefs
								.getBoolean("CheckBoxevery20", true);
						if (isBatteryChangedAfterAnyInterval) {
							message = "Your Battery is" + batteryLevel
									+ "% charged";
							speak();
						}
					}
				} else if (!isCharging) {
					if (batteryLevel == 80 || batteryLevel == 60
							|| batteryLevel == 40 || batteryLevel == 20) {
						SharedPreferences getPrefs = getSharedPreferences(
								"BatteryChangePrefsFile", MODE_PRIVATE);
						boolean isBatteryChangedAfterAnyInterval = getPrefs
								.getBoolean("CheckBoxevery20", true);
						if (isBatteryChangedAfterAnyInterval) {
							message = "Your Battery is" + batteryLevel
									+ "% left";
							speak();
						}
					} else if (batteryLevel == 15 || batteryLevel == 10
							|| batteryLevel <= 5) {
						SharedPreferences getPrefs = getSharedPreferences(
								"BatteryChangePrefsFile", MODE_PRIVATE);
						boolean isBatteryLow = getPrefs.getBoolean(
								"CheckBoxlow", true);
						if (isBatteryLow) {
							message = "Your Battery is Critically Low.Plug in the charger";
							speak();
						}
					}
				}
			}
		}
	};

	// Method to speak the battery status
	private void speak() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Stay quiet in silent or vibrate mode unless announcing in silent mode is enabled
		SharedPreferences getPrefs = getSharedPreferences("BatteryChangePrefsFile", MODE_PRIVATE);
        boolean announceInSilent = getPrefs.getBoolean("CheckBoxSilent",true);
        // When this gate applies, the empty text is still passed to the engine instead of
        // returning early.
        if (!announceInSilent && (audioManager.getRingerMode()== AudioManager.RINGER_MODE_SILENT ||
                audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)) {
            textToSpeak = "";

		}
		else {
			textToSpeak = message;

		}
		HashMap<String, String> map = new HashMap<String, String>();
		// The legacy completion listener fires only for utterances carrying an ID, so
		// onUtteranceCompleted depends on this entry.
		map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Battery Announcer");
		// QUEUE_ADD appends, so repeats and silences queue behind any speech still playing.
		tts.speak(textToSpeak, TextToSpeech.QUEUE_ADD, map);

	}

	// code for delay 'Auto Announce'
	private void playDelay()
	{
		// A Delay of 0 to 4 becomes that many seconds of silence, from 0 to 4000 ms. The default 3
		// gives 3000 ms, and any other value queues no pause.
		SharedPreferences sharedPreferences = getSharedPreferences("BatteryChangePrefsFile", Context.MODE_PRIVATE);
		if (sharedPreferences.getInt("Delay",3) == 0)
		{
			tts.playSilence(0, TextToSpeech.QUEUE_ADD, null);
		}
		if (sharedPreferences.getInt("Delay",3) == 1)
		{
			tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
		}
		if (sharedPreferences.getInt("Delay",3) == 2)
		{
			tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
		}
		if (sharedPreferences.getInt("Delay",3) == 3)
		{
			tts.playSilence(3000, TextToSpeech.QUEUE_ADD, null);
		}
		if (sharedPreferences.getInt("Delay",3) == 4)
		{
			tts.playSilence(4000, TextToSpeech.QUEUE_ADD, null);
		}

	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// Auto Repeat Logic
		SharedPreferences getPrefs = getSharedPreferences("BatteryChangePrefsFile", MODE_PRIVATE);

		// A Repeat of 0 repeats after every completion with no count. A positive value n gives n
		// utterances in total. Example with n = 3: counts 1 and 2 pass the test and speak again,
		// and count 3 stops, for three spoken. Each repeat reads message again, so a new level's
		// text replaces the one being repeated.
		if (getPrefs.getInt("Repeat",1)== 0)
		{
			playDelay();
			speak();
		}
		else if (repeatCount < getPrefs.getInt("Repeat",1))
		{
			playDelay();
			speak();
			repeatCount++;
		}
	}

	@Override
	public void onDestroy() {

		// Don't forget to shutdown tts!
		if (tts != null) {
			// stop drops queued speech and silences before shutdown releases the engine.
			tts.stop();
			tts.shutdown();

		}
		if (receiverRegistered) {
			unregisterReceiver(batteryReceiver);
		}


		super.onDestroy();

	}
}
