/*
 * Captures a CastRemoteDisplayLocalService and its NotificationSettings when constructed, so that
 * run, whenever it is called, hands exactly that pair to
 * CastRemoteDisplayLocalService.access$1600.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.service = service;
        this.settings = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$1600(this.service, this.settings);
    }
}
