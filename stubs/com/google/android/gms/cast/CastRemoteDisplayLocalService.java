// Stand-in for the cast library's CastRemoteDisplayLocalService: the library is not served at a
// version with these members, and a remote display is a device. It holds just what zzaa and zzy
// call: a status line goes to the log, and the service keeps the display and notification
// settings that it is handed.
package com.google.android.gms.cast;

import android.util.Log;
import android.view.Display;

public class CastRemoteDisplayLocalService {
    static final String TAG = "CastRemoteDisplayLocalService";

    Display display;
    NotificationSettings notificationSettings;

    void zzdo(String message) {
        Log.d(TAG, message);
    }

    static void access$2500(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }

    static void access$1600(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    public static final class NotificationSettings {
    }
}
