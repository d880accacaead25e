package unlocker.voice.war.raki.voiceunlocker;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started-only service that keeps lockscreenReceiver registered for screen off and on while it
 * runs, since those broadcasts reach no receiver declared in the manifest.
 */
public class LockScreenService extends Service {
    lockscreenReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new lockscreenReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
