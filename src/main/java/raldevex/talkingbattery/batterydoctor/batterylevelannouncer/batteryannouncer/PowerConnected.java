/*
 * Reacts to power connect and disconnect broadcasts by restarting TTSBatteryCharging, whose engine
 * callback speaks statusMessage. Any other action only stops that service. The static fields are
 * overwritten on each broadcast, and TTSBatteryCharging reads statusMessage.
 */
package raldevex.talkingbattery.batterydoctor.batterylevelannouncer.batteryannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerConnected extends BroadcastReceiver {

    static boolean isConnected;
    static boolean isDisconnected;
    static String statusMessage;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        isConnected = action.equals(Intent.ACTION_POWER_CONNECTED);
        isDisconnected = action.equals(Intent.ACTION_POWER_DISCONNECTED);

        if (isConnected) {
            // Stopping first forces a fresh onCreate, which builds a new engine whose ready
            // callback speaks; a start on a service that is already running would not speak.
            context.stopService(new Intent(context, TTSBatteryCharging.class));
            context.startService(new Intent(context, TTSBatteryCharging.class));
            statusMessage = "Charger Plugged In";

        }
        else if (isDisconnected) {
            context.stopService(new Intent(context, TTSBatteryCharging.class));
            context.startService(new Intent(context, TTSBatteryCharging.class));
            statusMessage = "Charger Plugged Out";
        }
        else {
            context.stopService(new Intent(context, TTSBatteryCharging.class));
        }
    }
}
