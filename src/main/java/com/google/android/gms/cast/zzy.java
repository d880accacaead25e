package com.google.android.gms.cast;

/**
 * Runnable that holds a service and its notification settings and passes both to access$1600 when
 * run.
 */
final class zzy implements Runnable {
    private CastRemoteDisplayLocalService zzekd;
    private CastRemoteDisplayLocalService.NotificationSettings zzekg;

    zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.zzekd = service;
        this.zzekg = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$1600(this.zzekd, this.zzekg);
    }
}
