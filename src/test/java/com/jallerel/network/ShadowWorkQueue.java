package com.jallerel.network;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * JobScheduler that also keeps the work enqueued for a JobIntentService, so a test can hand it
 * to the service the way the system would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowWorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<JobWorkItem> WORK = new ArrayList<>();
    private static final List<String> SERVICES = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        WORK.add(work);
        SERVICES.add(job.getService().getClassName());
        return super.enqueue(job, work);
    }

    @Resetter
    public static void clearWork() {
        WORK.clear();
        SERVICES.clear();
    }

    /** The intent of the oldest work not yet taken. */
    public static Intent takeWork() {
        SERVICES.remove(0);
        return WORK.remove(0).getIntent();
    }

    /** The intent of the oldest work not yet taken that was queued for the given service. */
    public static Intent takeWork(Class<?> service) {
        int i = SERVICES.indexOf(service.getName());
        SERVICES.remove(i);
        return WORK.remove(i).getIntent();
    }
}
