/*
 * Checks two CastRemoteDisplayLocalService helpers under Robolectric. zzaa logs under the
 * service's TAG how stopping the remote display ended, and zzy, when run, hands notification
 * settings to the service.
 */
package com.google.android.gms.cast;

import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RemoteDisplayTest {

    @Test
    public void stoppingARemoteDisplayReportsItsResult() {
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        new zzaa(service).onComplete(Tasks.<Void>forResult(null));
        new zzaa(service).onComplete(Tasks.<Void>forException(new IllegalStateException()));
        // ShadowLog keeps messages in logging order, so index 0 belongs to the successful task and
        // index 1 to the failed one.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(CastRemoteDisplayLocalService.TAG);
        assertEquals("remote display stopped", logs.get(0).msg);
        assertEquals("Unable to stop the remote display, result unsuccessful", logs.get(1).msg);
    }

    @Test
    public void notificationSettingsAreHandedToTheService() {
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        CastRemoteDisplayLocalService.NotificationSettings settings = new CastRemoteDisplayLocalService.NotificationSettings();
        new zzy(service, settings).run();
        // assertSame checks identity, so the service must hold the very object it was given.
        assertSame(settings, service.notificationSettings);
    }
}
