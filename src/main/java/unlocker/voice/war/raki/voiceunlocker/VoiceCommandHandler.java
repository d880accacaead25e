/*
 * Turns a recognized phrase into an action. process asks ResponseGenerator for a reply string; a
 * null reply means the phrase is unknown, and only an apology is spoken. Otherwise check compares
 * the reply with a fixed set of phrases to open the store, start MainActivity, or toggle
 * Bluetooth, Wi-Fi or airplane mode, and speaks any other reply as it is. Spoken feedback goes
 * through the static VoiceLockScreen.speak, and the Context given at construction is used for
 * every activity start, system service and settings call.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

public class VoiceCommandHandler {

    Context context;

    public VoiceCommandHandler(Context context) {
        this.context = context;
    }

    public void process(String data) {

        String op = new ResponseGenerator().getResponse(data);

        // A null reply is the only sign that the phrase is unknown, and in that case nothing is
        // passed to VoiceCommandHandler2.
        if (op != null) {
            check(op);
            // Called after check, so the action for the phrase has already been started when the
            // phrase is handed on.
            VoiceCommandHandler2.putData(data);
        } else {
            VoiceLockScreen.speak("Sorry! I am not trained with this words. Please say 'help' or say 'learn' to ask my boss to add this word");
        }
    }

    private void check(String op) {
        // Replies are matched exactly and with case, except subscribe, which is lowercased first:
        // "Subscribe" starts MainActivity, while "turning on wifi" matches nothing and is just
        // spoken.
        if (op.equals("Opening Play Store")) {

            final String appPackageName = context.getPackageName();
            try {
                // The market: URI opens the store app on this package's page; if no activity
                // handles it, the catch opens the same id on the web instead.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (op.equals("Awww")) {
            VoiceLockScreen.speak("Soo sad. Say learn to give feedback");
        } else if (op.toLowerCase().equals("subscribe")) {
            subscribe();
        } else if (op.equals("Turning on bluetooth")) {
            bluetoothOn();
        } else if (op.equals("Turning off bluetooth")) {
            bluetoothOff();
        } else if (op.equals("Turning on WiFi")) {
            wifiOn();
        } else if (op.equals("Turning off WiFi")) {
            wifiOff();
        } else if (op.equals("Turning on aeroplane mode")) {
            // From Android 6.0, writing system settings needs a grant the user gives in settings,
            // checked with canWrite. Without it the user is sent to this app's write-settings
            // page, nothing is toggled, and the command has to be said again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(context)) {
                    airplaneModeOn();
                } else {
                    VoiceLockScreen.speak("Please Grant permission");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
            } else {
                // canWrite exists only from API 23, so older releases go straight to the toggle.
                airplaneModeOn();
            }
        } else if (op.equals("Turning off aeroplane mode")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(context)) {
                    airplaneModeOff();
                } else {
                    VoiceLockScreen.speak("Please Grant permission");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
            } else {
                airplaneModeOff();
            }
        } else
            VoiceLockScreen.speak(op);

    }

    private void subscribe() {
        // Starting an activity from a Context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; the "subs" extra is what MainActivity receives from this
        // command.
        context.startActivity(new Intent(context, MainActivity.class)
                .putExtra("subs", "subs").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void bluetoothOff() {
        // getDefaultAdapter returns null on hardware without Bluetooth, and that case is spoken
        // instead of used.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            VoiceLockScreen.speak("Bluetooth adapter not found");
        } else {
            // Checking the current state first makes a repeated command only report it rather than
            // call disable again.
            if (!mBluetoothAdapter.isEnabled()) {
                VoiceLockScreen.speak("Bluetooth is already switched off");

            } else {
                // disable returns before the radio is actually off, so the message announces the
                // change rather than confirming it.
                mBluetoothAdapter.disable();
                VoiceLockScreen.speak("Switching off bluetooth");

            }
        }
    }

    private void bluetoothOn() {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            VoiceLockScreen.speak("Bluetooth adapter not found");
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                VoiceLockScreen.speak("Bluetooth is already switched on");
            } else {
                mBluetoothAdapter.enable();
                VoiceLockScreen.speak("Switching on bluetooth");
            }
        }
    }

    private void wifiOff() {
        // A null WifiManager is reported as a missing adapter rather than dereferenced.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            VoiceLockScreen.speak("Wifi adapter not found");
        } else {
            if (!wifi.isWifiEnabled()) {
                VoiceLockScreen.speak("Wifi is already switched off");

            } else {
                wifi.setWifiEnabled(false);
                VoiceLockScreen.speak("Switching off Wifi");
            }
        }
    }

    private void wifiOn() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            VoiceLockScreen.speak("Wifi adapter not found");
        } else {
            if (wifi.isWifiEnabled()) {
                VoiceLockScreen.speak("Wifi is already switched on");

            } else {
                wifi.setWifiEnabled(true);
                VoiceLockScreen.speak("Switching on Wifi");
            }
        }
    }

    /**
     * Reads the flag with 0 as the default, so a missing setting counts as off and the command
     * reports airplane mode as already off.
     */
    private void airplaneModeOff() {
        // Toggle airplane mode.
        boolean isEnabled = Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        if (!isEnabled) {
            VoiceLockScreen.speak("Airplane mode is already switched off");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the user can switch it since Android 4.2, so open its settings.
            context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            VoiceLockScreen.speak("Please switch off Airplane mode");
        } else {

            // Reached only below API 17 with the flag on, so isEnabled ? 0 : 1 writes 0 and the
            // state extra below is false.
            Settings.System.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
                    isEnabled ? 0 : 1);

            // Post an intent to reload.
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", !isEnabled);
            context.sendBroadcast(intent);
            VoiceLockScreen.speak("Switching off Airplane mode");

        }
    }

    /**
     * Same steps as airplaneModeOff with the test inverted: it acts only when the flag reads 0.
     */
    private void airplaneModeOn() {
        // Toggle airplane mode.
        boolean isEnabled = Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        if (isEnabled) {
            VoiceLockScreen.speak("Airplane mode is already switched on");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the user can switch it since Android 4.2, so open its settings.
            context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            VoiceLockScreen.speak("Please switch on Airplane mode");
        } else {

            // Here isEnabled is false, so 1 is written and the broadcast's state extra is true.
            Settings.System.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
                    isEnabled ? 0 : 1);

            // Post an intent to reload.
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", !isEnabled);
            context.sendBroadcast(intent);
            VoiceLockScreen.speak("Switching on Airplane mode");
        }
    }
}
