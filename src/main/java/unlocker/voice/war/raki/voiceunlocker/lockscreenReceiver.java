/*
 * Launches the lock screen in response to broadcasts for screen off, screen on and boot completed.
 * It acts only when "lockscreen" is "enable" and a picture mark or voice password is stored.
 * "defaultlockscreen" set to "picture" selects PictureLockScreen; any other value selects
 * VoiceLockScreen. When the screen turns on while a call is ringing, any open lock screens are
 * closed instead of being relaunched. wasScreenOn records the last screen state seen.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class lockscreenReceiver extends BroadcastReceiver {
    Datas dt;
    public static boolean wasScreenOn = true;
    @Override
    public void onReceive(final Context context, Intent intent) {
        dt = new Datas(context);
        dt.open();
        if(dt.getData("lockscreen").equals("enable")){
            // Either password is enough. For example, a voice password with no picture marks still
            // qualifies.
            if(!dt.getData("xmark2").equals("null") || !dt.getData("voicepassword").equals("null")) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    try {
                        wasScreenOn = false;
                        Intent lockIntent;
                        if(dt.getData("defaultlockscreen").equals("picture"))
                            lockIntent = new Intent(context, PictureLockScreen.class);
                        else
                            lockIntent = new Intent(context, VoiceLockScreen.class);

                        // A receiver has no activity task of its own, so NEW_TASK is needed to
                        // start an activity from it.
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(lockIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    try{
                    wasScreenOn = true;
                    // Screen-on broadcasts carry no call state, so the phone is asked for it.
                    if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_RINGING){
                        // The static context is set only once that screen has been created, so it
                        // is checked before use.
                        if(VoiceLockScreen.context!=null)
                            VoiceLockScreen.closeAll();
                        if(PictureLockScreen.context!=null)
                            ((Activity)PictureLockScreen.context).finish();
                    }
                    else {
                        try {
                            // As on the screen-off path, the screen is treated as off again while
                            // the lock screen is relaunched.
                            wasScreenOn = false;
                            Intent lockIntent;
                            // The open instance of the chosen screen is finished before a fresh
                            // one is started.
                            if (dt.getData("defaultlockscreen").equals("picture")) {
                                if(PictureLockScreen.context!=null)
                                    ((Activity)PictureLockScreen.context).finish();
                                lockIntent = new Intent(context, PictureLockScreen.class);
                            } else {
                                if(VoiceLockScreen.context!=null)
                                    VoiceLockScreen.closeAll();
                                lockIntent = new Intent(context, VoiceLockScreen.class);
                            }
                            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(lockIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){}
                } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                    // After boot, the chosen lock screen is shown straight away, with no
                    // call-state check.
                    Intent lockIntent;
                    if(dt.getData("defaultlockscreen").equals("picture"))
                        lockIntent = new Intent(context, PictureLockScreen.class);
                    else
                        lockIntent = new Intent(context, VoiceLockScreen.class);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockIntent);
                }
            }
        }
    }



}
