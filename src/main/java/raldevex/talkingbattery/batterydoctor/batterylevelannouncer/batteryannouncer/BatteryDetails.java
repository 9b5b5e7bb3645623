/*
 * Shows live battery readings on one screen: level, voltage, temperature, technology, status and
 * health. onCreate loads a banner ad and looks up the six text views. The receiver fills those
 * views from each ACTION_BATTERY_CHANGED broadcast. It is registered in onResume and unregistered
 * in onPause, so the views update only while the screen is in the foreground.
 */
package raldevex.talkingbattery.batterydoctor.batterylevelannouncer.batteryannouncer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class BatteryDetails extends Activity {
	
	/**
	 * Assigned in onCreate, which runs before onResume registers the receiver, so the views are
	 * set before any broadcast reaches it.
	 */
	private TextView levelText, voltageText, temperatureText, technologyText, statusText, healthText;
	
	private AdView adView;

	
	public void onBackPressed() {
		super.onBackPressed();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_details);
		
		
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		
		
		adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest); 
		
	
		levelText = (TextView)findViewById(R.id.batterylevel);
		voltageText = (TextView)findViewById(R.id.batteryvoltage);
		temperatureText = (TextView)findViewById(R.id.batterytemperature);
		technologyText = (TextView)findViewById(R.id.batterytechology);
		statusText = (TextView)findViewById(R.id.batterystatus);
		healthText = (TextView)findViewById(R.id.batteryhealth);

	
	}
	
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){
				
				// A missing extra reads as 0 and shows "0%". Otherwise the value is shown as
				// received, so 85 becomes "85%".
				levelText.setText(String.valueOf(intent.getIntExtra("level", 0))+"%");
				// Voltage arrives in millivolts and is divided by 1000f to give volts, so 4200
				// shows as "4.2V".
				voltageText.setText(String.valueOf(intent.getIntExtra("voltage", 0)/1000f)+"V");
				// Temperature arrives in tenths of a degree Celsius, so 315 shows as "31.5c".
				temperatureText.setText(String.valueOf(intent.getIntExtra("temperature", 0)/10f)+"c");
				technologyText.setText(intent.getStringExtra("technology"));
				
				String status = "Unknown";
				// A missing extra defaults to the UNKNOWN code. Any code without a case here also
				// shows "Unknown".
				switch(intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)){
					case BatteryManager.BATTERY_STATUS_UNKNOWN: status = "Unknown"; break;
					case BatteryManager.BATTERY_STATUS_CHARGING: status = "Charging"; break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING: status = "Dis-charging"; break;
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING: status = "Not charging"; break;
					case BatteryManager.BATTERY_STATUS_FULL: status = "Full"; break;
					default: status = "Unknown"; break;
				}
				statusText.setText(status);
				
				
				String health = "Unknown";
				// Health codes without a case, such as BATTERY_HEALTH_COLD, fall to the default
				// and show "Unknown".
				switch(intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)){
					case BatteryManager.BATTERY_HEALTH_UNKNOWN: health = "Unknown"; break;
					case BatteryManager.BATTERY_HEALTH_GOOD: health = "Good"; break;
					case BatteryManager.BATTERY_HEALTH_OVERHEAT: health = "Over Heat"; break;
					case BatteryManager.BATTERY_HEALTH_DEAD: health = "Dead"; break;
					case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: health = "Over Voltage"; break;
					case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: health = "Unspecified Failure"; break;
					
					default: health = "Unknown"; break;
				}
				healthText.setText(health);
				
			}
		}
	};

	
	protected void onDestroy() {
	
		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();

	}

	public void onPause() {
		super.onPause();
		
		
		// Pairs with the registration in onResume, so the views stop receiving updates while the
		// screen is not visible.
		unregisterReceiver(batteryReceiver);
		
	
	}
	
	public void onResume() {
		super.onResume();
		
		
		// The battery broadcast is sticky, so registering delivers the latest one at once. The
		// views fill without waiting for the next battery change.
		registerReceiver(batteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		
	}
	
}
