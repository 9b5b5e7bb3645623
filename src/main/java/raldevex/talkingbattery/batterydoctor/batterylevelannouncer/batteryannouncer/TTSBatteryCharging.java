package raldevex.talkingbattery.batterydoctor.batterylevelannouncer.batteryannouncer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

/**
 * Speaks one charger message per instance. PowerConnected stops and restarts it on each plug
 * event, so every event gets a fresh engine.
 */
public class TTSBatteryCharging extends Service implements
		TextToSpeech.OnInitListener {

	// Creating the instance of TextToSpeech
	private TextToSpeech tts;

	// The message to be spoken
	static String lastMessage = "";

	@Override
    public void onCreate() {
        // The engine is created once per instance. Its onInit callback triggers the single
        // announcement.
        tts = new TextToSpeech(this, this);
        super.onCreate();
    }

    @Override
        public IBinder onBind(Intent intent) {
        return null;
    }

    // Method to determine if the charger plugged in or plugged out and speak accordingly
    private void speakMessage() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences getPrefs = getSharedPreferences("BatteryChangePrefsFile", MODE_PRIVATE);
        boolean announceInSilent = getPrefs.getBoolean("CheckBoxSilent", true);
        if(!announceInSilent && (audioManager.getRingerMode()== AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)) {
            lastMessage = "";
        }else {
            // statusMessage stays null until PowerConnected has handled a plug or unplug
            // broadcast.
            lastMessage = PowerConnected.statusMessage;
        }
        // QUEUE_FLUSH discards anything still queued on this engine. An empty string is spoken
        // when silent or vibrate mode mutes announcements.
        tts.speak(lastMessage, TextToSpeech.QUEUE_FLUSH, null);
    }

    // Overriding the onInit method of the tts
    @Override
    public void onInit(int status) {
        // Invoked when TTS is ready
        if (status == TextToSpeech.SUCCESS) {
            speakMessage();
        }
    }

    // When the service is stopped, the tts must be stopped
    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        stopSelf();
        super.onDestroy();
    }

}
