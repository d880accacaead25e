/*
 * Locks the screen through the device policy service when the app's AdminReceiver component holds
 * device admin rights. When it does not, done() opens the system screen that asks the user to
 * grant them. The constructor stores its context in a static field that both methods read, so
 * lockDeviceIfAdmin works only after an instance has been built. Both methods cast that context to
 * Activity to finish it after locking.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

class DeviceLocker {
    /**
     * Static so lockDeviceIfAdmin can run without an instance; each new DeviceLocker replaces it,
     * and it must be an Activity for the casts below.
     */
    static Context context;
    public DeviceLocker(Context context){
        DeviceLocker.context=context;
    }

    public void done() {
        // Locks the device if our admin is active, otherwise asks the user to enable it.
        DevicePolicyManager mDPM = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mDeviceAdminSample = new ComponentName(context,AdminReceiver.class);
        boolean mAdminActive = mDPM.isAdminActive(mDeviceAdminSample);
        if(mAdminActive){
            // lockNow needs an active admin, which is why isAdminActive is checked first.
            mDPM.lockNow();
            ((Activity)context).finish();
        }

        else{
            Intent intent = new Intent(
                 DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(
                 DevicePolicyManager.EXTRA_DEVICE_ADMIN,mDeviceAdminSample);
            intent.putExtra(
                 DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                 "You need to activate the application to perform locking.");
            // The grant screen's result comes back to the calling activity with request code 0.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity)context).startActivityForResult(intent, 0);
        }
    }
    public static void lockDeviceIfAdmin(){
        DevicePolicyManager mDPM = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mDeviceAdminSample = new ComponentName(context,AdminReceiver.class);
        boolean mAdminActive = mDPM.isAdminActive(mDeviceAdminSample);
        if(mAdminActive){
            mDPM.lockNow();
            ((Activity)context).finish();
        }
    }
}
