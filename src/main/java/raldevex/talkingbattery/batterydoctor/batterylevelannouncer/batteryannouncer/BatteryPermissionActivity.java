/*
 * Checks battery-related permissions against a stored context. When one is missing, it asks the
 * platform to request it through that context cast to an Activity, tagging each request with a
 * fixed code (17, 9 or 18). Each check returns at once, so a false result only means a request was
 * launched. The user's answer arrives later through onRequestPermissionsResult, which maps the
 * request code back to a permission label and shows a short toast saying granted or denied. The
 * check methods and the result handler share only the stored context and these numeric codes, so a
 * code changed in one place must be changed in the other.
 */
package raldevex.talkingbattery.batterydoctor.batterylevelannouncer.batteryannouncer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests battery-related runtime permissions on behalf of the given
 * activity context and reports permission results with toasts.
 */
public class BatteryPermissionActivity extends Activity {
    /**
     * Supplied by the caller, not by the Activity lifecycle. It is used for the permission checks,
     * as the host of the request dialogs, and for every toast. It must be an Activity whenever a
     * permission is missing, because the request paths cast it.
     */
    private Context context;

    /**
     * Only stores the context and checks nothing, so a null context only surfaces when a check
     * method first uses it.
     */
    public BatteryPermissionActivity(Context context) {
        this.context = context;
    }

    /**
     * Returns true with no side effects when BATTERY_STATS is already granted. Otherwise it starts
     * an asynchronous request with code 17 and returns false immediately. False therefore means
     * "not yet granted", not "denied", and the caller learns the outcome only through the result
     * callback.
     */
    public boolean checkBatteryStatsPermission() {
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.BATTERY_STATS) != PackageManager.PERMISSION_GRANTED) {
            // The cast runs only on this path, so a non-Activity context is accepted until a
            // permission is actually missing, and then throws ClassCastException. Code 17 must
            // match the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.BATTERY_STATS}, 17);
            return false;
        }
        return true;
    }

    /**
     * Same pattern as the battery stats check, for BROADCAST_STICKY with request code 9, which
     * case 9 of the result handler reports.
     */
    public boolean checkBroadcastStickyPermission() {
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.BROADCAST_STICKY) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.BROADCAST_STICKY}, 9);
            return false;
        }
        return true;
    }

    /**
     * Same pattern again, with request code 18 for REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, reported
     * by case 18 of the handler.
     */
    public boolean checkIgnoreBatteryOptimizationsPermission() {
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS}, 18);
            return false;
        }
        return true;
    }

    /**
     * Maps a request code to a label and shows one short toast. Only grantResults[0] is read,
     * which fits the single-permission arrays built by the check methods; any further entries
     * would be ignored. An empty result array, which the platform delivers when a request is
     * interrupted, counts as denied. This works because the length test comes first and
     * short-circuits before the array is indexed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 17: {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so grantResults {0} shows
                // "BATTERY_STATS Granted", while {-1} or {} shows Denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "BATTERY_STATS Granted", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "BATTERY_STATS Denied", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 18: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "REQUEST_IGNORE_BATTERY_OPTIMIZATIONS Granted", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "REQUEST_IGNORE_BATTERY_OPTIMIZATIONS Denied", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // From here on the test is written the other way round, with the denied condition
            // first, but the outcome is identical. A length of 0 or a first entry other than
            // granted shows Denied, so {-1} gives "BROADCAST_STICKY Denied" and {0} gives Granted.
            case 9:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "BROADCAST_STICKY Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "BROADCAST_STICKY Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // No check method in this class produces codes 1 through 8 or 10 through 16. These
            // branches only format a toast with the label written in each branch.
            case 10:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "BLUETOOTH_ADMIN Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "BLUETOOTH_ADMIN Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 11:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "BLUETOOTH Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "BLUETOOTH Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 12:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "ACCESS_WIFI_STATE Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "ACCESS_WIFI_STATE Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 13:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "ACCESS_NETWORK_STATE Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "ACCESS_NETWORK_STATE Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 14:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "KILL_BACKGROUND_PROCESSES Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "KILL_BACKGROUND_PROCESSES Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 15:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "CHANGE_NETWORK_STATE Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "CHANGE_NETWORK_STATE Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 16:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "WRITE_SETTINGS Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "WRITE_SETTINGS Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The first SMS-labelled branch. Its text is identical to case 5, which matters when
            // reading toasts during testing.
            case 1:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "PermissionSMS Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "PermissionSMS Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 2:
            {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "PermissionCall Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "PermissionCall Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 3: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "AccecesFINE Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "AccecesFINE Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 4: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "AccecesCOARSE Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "AccecesCOARSE Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Case 5 shows the same text as case 1, so the toast alone does not tell these two
            // request codes apart.
            case 5: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "PermissionSMS Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "PermissionSMS Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 6: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "PermissionCamera Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "PermissionCamera Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 7: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "Cantact_Raed Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "Cantact_Raed Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The last labelled branch, following the same rule: an empty array or a denied first
            // entry shows the Denied text.
            case 8: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, "Phone State Permission Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.context, "Phone State Permission Granted", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Any other code returns silently without a toast, so a request made with an unlisted
            // code gives the user no feedback from this handler.
            default:
                return;
        }
    }
}
