/*
 * Device administrator receiver that adds no behavior of its own to the base class's handling of
 * being enabled.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class AdminReceiver extends DeviceAdminReceiver {
    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
    }
}
