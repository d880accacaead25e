/*
 * Reports the outcome of a finished Task<Void> through the service's zzdo, with one message for
 * failure and another for success, then makes the same follow-up call in both cases.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * A listener for stopping a remote display.
 */
final class zzaa implements OnCompleteListener<Void> {

    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            service.zzdo("Unable to stop the remote display, result unsuccessful");
        } else {
            service.zzdo("remote display stopped");
        }

        // Runs whether or not the task succeeded, passing the service and null to
        // CastRemoteDisplayLocalService.access$2500.
        CastRemoteDisplayLocalService.access$2500(service, null);
    }

}
