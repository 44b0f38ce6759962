/*
 * Two click callbacks; only the update one receives a ModelAppUpdate.
 */
package com.cybenex.users.listeners;

import com.cybenex.users.jsonmodels.ModelAppUpdate;

public interface AppUpdateListener {
    void onUpdateClick(ModelAppUpdate modelAppUpdate);

    void onLaterClick();
}
