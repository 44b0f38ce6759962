package com.jallerel.luconnect;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * A task stack started as the system would start its activities, one after the other: Robolectric
 * records no activity started through the platform's startActivitiesAsUser.
 */
@Implements(TaskStackBuilder.class)
public class ShadowTaskStackBuilder {

    @RealObject
    private TaskStackBuilder real;

    @Implementation
    protected void startActivities(Bundle options, UserHandle userHandle) {
        Context source = ReflectionHelpers.getField(real, "mSourceContext");
        for (Intent intent : real.getIntents()) {
            source.startActivity(intent, options);
        }
    }
}
