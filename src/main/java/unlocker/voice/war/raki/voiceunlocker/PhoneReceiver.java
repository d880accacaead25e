/*
 * Responds to broadcasts carrying a call-state "state" extra. When the phone rings it finishes
 * whichever lock screen is open. When the call goes idle or off-hook it reopens the lock screen
 * type stored under "defaultlockscreen". It coordinates with other classes only through static
 * fields: the two lock screens' context fields and lockscreenReceiver.wasScreenOn.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneReceiver extends BroadcastReceiver {
    /**
     * Recreated on each broadcast.
     */
    Datas dataStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            dataStore = new Datas(context);
            dataStore.open();
            // Set to true before the state is read; the idle/off-hook branch sets it back to false
            // before relaunching a lock screen.
            lockscreenReceiver.wasScreenOn = true;
            {

                // If the broadcast has no "state" extra, getStringExtra returns null and equals
                // throws; the outer catch reports that through Extra.print.
                if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    if (VoiceLockScreen.context != null)
                        ((Activity) VoiceLockScreen.context).finish();

                    if (PictureLockScreen.context != null)
                        ((Activity) PictureLockScreen.context).finish();

                } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)
                        || intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    try {
                        lockscreenReceiver.wasScreenOn = false;
                        Intent lockIntent = null;
                        // Any stored value other than "voice", including an unset one, selects the
                        // picture lock. An existing instance is finished first, so only the newly
                        // started one remains.
                        if (dataStore.getData("defaultlockscreen").equals("voice")) {
                            if (VoiceLockScreen.context != null)
                                ((Activity) VoiceLockScreen.context).finish();
                            lockIntent = new Intent(context, VoiceLockScreen.class);
                        } else {
                            if (PictureLockScreen.context != null)
                                ((Activity) PictureLockScreen.context).finish();
                            lockIntent = new Intent(context, PictureLockScreen.class);
                        }
                        // Required because a receiver's Context is not an Activity, so there is no
                        // task to start into.
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(lockIntent);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
            dataStore.close();
        } catch (Exception e) {
            Extra.print(e.toString(), context);
        }


    }
}
