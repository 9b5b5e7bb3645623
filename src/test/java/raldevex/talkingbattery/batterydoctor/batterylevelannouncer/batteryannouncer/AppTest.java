/*
 * Drives the announcer app's activities, services and receivers under Robolectric, and checks what
 * each screen shows, stores and starts, and what the text-to-speech engine is asked to say. A test
 * builds a component and runs the main looper with idle() so that posted work and broadcasts are
 * delivered. It then reads shadow state: started intents, toasts, dialogs and the engine's
 * spoken-text list. A service speaks only after engineReady() plays the engine's successful init,
 * so that call must follow the service's creation and come before any broadcast. Preferences sit
 * in one file that the app also reads, and static fields on the announcer classes are reset before
 * every test.
 */
package raldevex.talkingbattery.batterydoctor.batterylevelannouncer.batteryannouncer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, started as the app starts them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.SilenceShadow.class)
public class AppTest {
	/**
	 * Spoken text is compared for exact equality, so these strings must match the app's output
	 * character for character, including the missing spaces after "is" and after the full stop.
	 */
	private static final String LEFT_80 = "Your Battery is80% left";
	private static final String LOW = "Your Battery is Critically Low.Plug in the charger";
	private static final String FULL = "Your Battery is Fully Charged.Unplug the charger";
	/**
	 * Aliases for the BatteryManager codes sent as the "status" extra.
	 */
	private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
	private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
	/**
	 * Parallel arrays: KEYS[i] is the preference key expected to back the toggle whose id is
	 * TOGGLES[i], so reordering one without the other breaks the toggle test.
	 */
	private static final String[] KEYS = { "CheckBox", "CheckBoxSilent", "CheckBoxlow", "CheckBoxfull", "CheckBoxevery20" };
	private static final int[] TOGGLES = { R.id.checkBox, R.id.checkBoxSilent, R.id.checkBoxlow, R.id.checkBoxfull, R.id.checkBoxevery20 };

	/** Records the silences that the engine is asked to play, which Robolectric's engine drops. */
	@Implements(TextToSpeech.class)
	public static class SilenceShadow extends ShadowTextToSpeech {
		/**
		 * Static, so it collects silences from every engine instance; resetStatics empties it
		 * before each test.
		 */
		static final List<Long> silences = new ArrayList<>();

		@Implementation
		protected int playSilentUtterance(long durationInMs, int queueMode, String utteranceId) {
			// Only records the duration and reports success; no audio is queued.
			silences.add(durationInMs);
			return TextToSpeech.SUCCESS;
		}
	}

	/**
	 * Robolectric gives each test a fresh application and preferences, but not fresh static
	 * fields.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetStatics() {
		// Static fields keep their values from one test to the next, so they are put back to a
		// starting state here. Otherwise a level or message left by an earlier test could change
		// what a later test hears.
		TTSBatteryChanged.lastBatteryLevel = 0;
		TTSBatteryChanged.message = "";
		PowerConnected.statusMessage = null;
		SilenceShadow.silences.clear();
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the name must be the file the app itself uses, or seeded values
		// would go unseen.
		return app.getSharedPreferences("BatteryChangePrefsFile", 0);
	}

	private void idle() {
		// In Robolectric's paused looper mode, broadcasts and posted tasks wait in the queue until
		// this runs everything that is due.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity main() {
		// setup() takes the activity through create, start and resume. Clearing afterwards drops
		// activities launched during startup, so a later getNextStartedActivity sees only those
		// started by a click.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	/** Does the engine's part: reports it ready, and returns the list of what it has spoken. */
	private List<String> engineReady() {
		// Takes the most recently created engine, so the component under test must have created
		// its engine just before this call.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Plays the engine reporting success. The idle() that follows runs whatever the init
		// handler posted, including any speech queued at startup.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		return shadowOf(tts).getSpokenTextList();
	}

	/** Starts the announcer with its engine ready. */
	private void announcer() {
		// The service is created first and then sent one start command with flags 0 and startId 1,
		// in the order the platform uses.
		Robolectric.buildService(TTSBatteryChanged.class, new Intent(app, TTSBatteryChanged.class)).create().startCommand(0, 1);
		engineReady();
	}

	private Intent battery(int level, int status) {
		// "level" and "status" are the string values of BatteryManager.EXTRA_LEVEL and
		// EXTRA_STATUS.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("status", status);
	}

	/** Sends a battery broadcast and returns what the announcer spoke for it. */
	private List<String> said(int level, int status) {
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The list is counted before the broadcast so only new speech is returned. For example,
		// with 3 entries before and 4 after, the result holds just the entry at index 3.
		int before = tts.getSpokenTextList().size();
		app.sendBroadcast(battery(level, status));
		idle();
		return tts.getSpokenTextList().subList(before, tts.getSpokenTextList().size());
	}

	private boolean shownOn(View toggle) {
		// A toggle counts as on only when both its background and its checked state agree, which
		// catches a view that updates one without the other.
		return shadowOf(toggle.getBackground()).getCreatedFromResId() == R.drawable.on && ((CheckBox) toggle).isChecked();
	}

	// The README's start command.
	@Test
	public void splashOpensMainScreen() throws Exception {
		// The launcher activity comes from the manifest and is loaded by class name, so the splash
		// class is not hardcoded.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		TextView name = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Battery Announcer", name.getText().toString());
		// Waits for the splash's own worker thread, one whose class name starts with LogoScreen's.
		// That way its hand-off has been posted before the looper is idled.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(LogoScreen.class.getName())) t.join();
		idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Building MainActivity from the intent the splash sent checks that the intent can really
		// start it.
		Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	@Test
	public void firstRunSeedsTogglesOnAndClicksFlipThem() {
		MainActivity activity = main();
		assertTrue(prefs().getBoolean("firstTime", false));
		for (int i = 0; i < KEYS.length; i++) {
			View toggle = activity.findViewById(TOGGLES[i]);
			// Defaults are the opposite of the expected value, so a key that was never written
			// fails the check instead of passing by default.
			assertTrue(KEYS[i], prefs().getBoolean(KEYS[i], false) && shownOn(toggle));
			toggle.performClick();
			// With ||, the check fails if either the stored value or the look is still on after
			// one click.
			assertFalse(KEYS[i], prefs().getBoolean(KEYS[i], true) || shownOn(toggle));
			toggle.performClick();
			assertTrue(KEYS[i], prefs().getBoolean(KEYS[i], false) && shownOn(toggle));
		}
	}

	@Test
	public void storedOffIsShownOffOnTheNextStart() {
		// Setting firstTime skips the first-run seeding, so the stored false survives.
		// CheckBoxfull has no stored value and is still expected on, which means a missing key
		// reads as on.
		prefs().edit().putBoolean("firstTime", true).putBoolean("CheckBoxlow", false).commit();
		MainActivity activity = main();
		CheckBox low = activity.findViewById(R.id.checkBoxlow);
		assertEquals(R.drawable.off, shadowOf(low.getBackground()).getCreatedFromResId());
		assertFalse(low.isChecked());
		assertTrue(shownOn(activity.findViewById(R.id.checkBoxfull)));
	}

	@Test
	public void mainScreenStartsTheAnnouncer() {
		main();
		// getNextStartedService pops the earliest service started and not yet read.
		assertEquals(TTSBatteryChanged.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void permissionAnswersShowTheirToasts() {
		MainActivity activity = main();
		// Each request code is paired with the permission name it answers. Each is answered once
		// granted and once denied, and the latest toast is expected to be the name followed by the
		// outcome.
		String[][] asked = { { "9", "BROADCAST_STICKY" }, { "17", "BATTERY_STATS" }, { "18", "REQUEST_IGNORE_BATTERY_OPTIMIZATIONS" } };
		for (String[] request : asked) {
			int code = Integer.parseInt(request[0]);
			activity.onRequestPermissionsResult(code, new String[] { "android.permission." + request[1] }, new int[] { PackageManager.PERMISSION_GRANTED });
			assertEquals(request[1] + " Granted", ShadowToast.getTextOfLatestToast());
			activity.onRequestPermissionsResult(code, new String[] { "android.permission." + request[1] }, new int[] { PackageManager.PERMISSION_DENIED });
			assertEquals(request[1] + " Denied", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void backOpensRateUsDialog() {
		MainActivity activity = main();
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnShareApp).performClick();
		// Share and rate both start activities with market URIs and leave the screen open; only
		// quit finishes it.
		assertEquals("market://search?q=pub:Sample Publisher", shadowOf(activity).getNextStartedActivity().getDataString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnRateUs).performClick();
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnQuit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void imagesOpenSettingsAndDetails() {
		MainActivity activity = main();
		activity.findViewById(R.id.AnnouncerbtnSettings).performClick();
		assertEquals(AnnouncerSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.BatteryDetails).performClick();
		assertEquals(BatteryDetails.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsSeedDelayAndRepeatAndStoreClicks() {
		Activity settings = Robolectric.buildActivity(AnnouncerSettingsActivity.class).setup().get();
		// First open seeds Delay 3 and Repeat 1 and checks the matching radio buttons. Clicks then
		// store 2 for two_sec_delay and 0 for repeat_continuously, so 0 stands for repeat without
		// end.
		assertEquals(3, prefs().getInt("Delay", -1));
		assertEquals(1, prefs().getInt("Repeat", -1));
		assertTrue(((RadioButton) settings.findViewById(R.id.three_sec_delay)).isChecked());
		assertFalse(((RadioButton) settings.findViewById(R.id.no_delay)).isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.repeat_one_time)).isChecked());
		settings.findViewById(R.id.two_sec_delay).performClick();
		settings.findViewById(R.id.repeat_continuously).performClick();
		assertEquals(2, prefs().getInt("Delay", -1));
		assertEquals(0, prefs().getInt("Repeat", -1));
	}

	@Test
	public void storedSettingsAreShownCheckedOnTheNextStart() {
		// firstTimeSilent skips seeding, so the stored 0 and 4 must be shown, and Delay must still
		// be 0 after startup.
		prefs().edit().putBoolean("firstTimeSilent", true).putInt("Delay", 0).putInt("Repeat", 4).commit();
		Activity settings = Robolectric.buildActivity(AnnouncerSettingsActivity.class).setup().get();
		assertTrue(((RadioButton) settings.findViewById(R.id.no_delay)).isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.repeat_four_times)).isChecked());
		assertEquals(0, prefs().getInt("Delay", -1));
	}

	@Test
	public void detailsShowTheLastBroadcastLive() {
		// Sticky, so the receiver BatteryDetails registers gets it at once. Voltage 4200 is in
		// millivolts and shows as 4200/1000 = "4.2V"; temperature 315 is in tenths of a degree and
		// shows as 315/10 = "31.5c".
		app.sendStickyBroadcast(battery(85, CHARGING).putExtra("voltage", 4200).putExtra("temperature", 315)
				.putExtra("technology", "Li-ion").putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD));
		Activity details = Robolectric.buildActivity(BatteryDetails.class).setup().get();
		idle();
		String[] shown = { "85%", "4.2V", "31.5c", "Li-ion", "Charging", "Good" };
		int[] ids = { R.id.batterylevel, R.id.batteryvoltage, R.id.batterytemperature, R.id.batterytechology, R.id.batterystatus, R.id.batteryhealth };
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], ((TextView) details.findViewById(ids[i])).getText().toString());
		// A plain broadcast after startup checks that the open screen keeps updating.
		app.sendBroadcast(battery(84, DISCHARGING));
		idle();
		assertEquals("84%", ((TextView) details.findViewById(R.id.batterylevel)).getText().toString());
	}

	@Test
	public void detailsNameEachStatusAndHealth() {
		Activity details = Robolectric.buildActivity(BatteryDetails.class).setup().get();
		// Codes 1 to 5 are BatteryManager's UNKNOWN, CHARGING, DISCHARGING, NOT_CHARGING and FULL
		// statuses, and 42 is out of range and expected as "Unknown". The health codes 1 to 6
		// follow BatteryManager's health constants in the same way.
		Object[][] statuses = { { 1, "Unknown" }, { 2, "Charging" }, { 3, "Dis-charging" }, { 4, "Not charging" }, { 5, "Full" }, { 42, "Unknown" } };
		for (Object[] s : statuses) {
			app.sendBroadcast(battery(50, (Integer) s[0]));
			idle();
			assertEquals(s[1], ((TextView) details.findViewById(R.id.batterystatus)).getText().toString());
		}
		Object[][] healths = { { 1, "Unknown" }, { 2, "Good" }, { 3, "Over Heat" }, { 4, "Dead" }, { 5, "Over Voltage" }, { 6, "Unspecified Failure" }, { 42, "Unknown" } };
		for (Object[] h : healths) {
			app.sendBroadcast(battery(50, DISCHARGING).putExtra("health", (Integer) h[0]));
			idle();
			assertEquals(h[1], ((TextView) details.findViewById(R.id.batteryhealth)).getText().toString());
		}
	}

	@Test
	public void announcerSpeaksLevelsItIsStartedFor() {
		main();
		// Uses the intent MainActivity actually sent, so the service starts as the app starts it.
		Robolectric.buildService(TTSBatteryChanged.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		engineReady();
		assertEquals(List.of(LEFT_80), said(80, DISCHARGING));
	}

	@Test
	public void announcerPicksMessageByLevelAndCharging() {
		announcer();
		// All cases run against one service, so each case follows the level left by the one
		// before. Text is expected at 100, 60 and 40, none for a second 40 while charging or for
		// 50, and the low message at 15, 10 and 3. Status FULL at 100 gives the full message as
		// charging does.
		assertEquals(List.of(FULL), said(100, CHARGING));
		assertEquals(List.of("Your Battery is60% charged"), said(60, CHARGING));
		assertEquals(List.of("Your Battery is40% left"), said(40, DISCHARGING));
		assertEquals(List.of(), said(40, CHARGING));
		assertEquals(List.of(), said(50, DISCHARGING));
		assertEquals(List.of(LOW), said(15, DISCHARGING));
		assertEquals(List.of(LOW), said(10, DISCHARGING));
		assertEquals(List.of(LOW), said(3, DISCHARGING));
		assertEquals(List.of(FULL), said(100, BatteryManager.BATTERY_STATUS_FULL));
	}

	@Test
	public void announcerTogglesSilenceTheirMessages() {
		// With the full, every-20 and low toggles off, nothing is expected even at levels that
		// would otherwise be announced.
		prefs().edit().putBoolean("CheckBoxfull", false).putBoolean("CheckBoxevery20", false).putBoolean("CheckBoxlow", false).commit();
		announcer();
		assertEquals(List.of(), said(100, CHARGING));
		assertEquals(List.of(), said(80, DISCHARGING));
		assertEquals(List.of(), said(5, DISCHARGING));
	}

	@Test
	public void announcerOffRegistersNoReceiver() {
		prefs().edit().putBoolean("CheckBox", false).commit();
		Robolectric.buildService(TTSBatteryChanged.class, new Intent(app, TTSBatteryChanged.class)).create().startCommand(0, 1);
		// The engine is still created and reports ready, but nothing is spoken and no battery
		// receiver is registered.
		assertEquals(List.of(), engineReady());
		assertFalse(shadowOf(app).hasReceiverForIntent(battery(80, DISCHARGING)));
	}

	@Test
	public void announcerSilentModeSpeaksOnlyWhenAllowed() {
		// Vibrate counts as a silent ringer here. No CheckBoxSilent value is stored yet, so it
		// reads as allowed.
		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		announcer();
		assertEquals(List.of(LEFT_80), said(80, DISCHARGING));
		// The preference is read again for each broadcast, so no restart is needed. With it off,
		// one utterance with empty text is expected rather than none.
		prefs().edit().putBoolean("CheckBoxSilent", false).commit();
		assertEquals(List.of(""), said(60, DISCHARGING));
	}

	@Test
	public void announcerRepeatsWithDelayBetween() {
		prefs().edit().putInt("Repeat", 3).putInt("Delay", 2).commit();
		announcer();
		// Cleared after startup so only silences between this broadcast's repeats are counted.
		SilenceShadow.silences.clear();
		assertEquals(List.of(LEFT_80, LEFT_80, LEFT_80), said(80, DISCHARGING));
		// Delay is in seconds: 2 becomes 2000 ms. With Repeat 3 there are two gaps, so there is
		// one silence fewer than utterances.
		assertEquals(List.of(2000L, 2000L), SilenceShadow.silences);
	}

	@Test
	public void announcerRepeatZeroGoesOn() {
		prefs().edit().putInt("Repeat", 0).commit();
		Robolectric.buildService(TTSBatteryChanged.class, new Intent(app, TTSBatteryChanged.class)).create().startCommand(0, 1);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Runs a fixed number of single tasks instead of idle(), so the test ends even if each
		// announcement keeps queueing another. More than 5 utterances shows it went past any small
		// fixed count.
		for (int i = 0; i < 20; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(shadowOf(tts).getSpokenTextList().size() > 5);
	}

	@Test
	public void chargerPlugIsAnnounced() {
		// The receiver for this action is expected to start TTSBatteryCharging. Creating that
		// service from its intent is enough for it to speak, with no start command.
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		idle();
		Robolectric.buildService(TTSBatteryCharging.class, shadowOf(app).getNextStartedService()).create();
		assertEquals(List.of("Charger Plugged In"), engineReady());
	}

	@Test
	public void chargerUnplugSilentAndOtherActions() {
		// Called directly with an action that is not a charger event; it is expected to stop the
		// charging service and start nothing.
		new PowerConnected().onReceive(app, new Intent(Intent.ACTION_BATTERY_LOW));
		assertEquals(TTSBatteryCharging.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());

		// Even with the ringer silent, the unplug is announced, because CheckBoxSilent still reads
		// as allowed.
		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		idle();
		Robolectric.buildService(TTSBatteryCharging.class, shadowOf(app).getNextStartedService()).create();
		assertEquals(List.of("Charger Plugged Out"), engineReady());

		prefs().edit().putBoolean("CheckBoxSilent", false).commit();
		// A fresh service with silent speech turned off is expected to produce one empty
		// utterance.
		Robolectric.buildService(TTSBatteryCharging.class).create();
		assertEquals(List.of(""), engineReady());
	}
}
