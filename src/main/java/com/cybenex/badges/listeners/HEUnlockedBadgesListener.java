/*
 * Callbacks for loading unlocked badges: a start notice, then either the parsed badge list or the
 * failed Result.
 */
package com.cybenex.badges.listeners;

import com.jallerel.network.jsonmodels.Result;
import com.cybenex.badges.jsonmodels.UnlockedBadgesData;

import java.util.ArrayList;

public interface HEUnlockedBadgesListener
{
    public void onStartGetBadges();

    public void onFinishSuccessfullGetBadges(ArrayList<UnlockedBadgesData> badges);

    public void onFinishInvalidGetBadges(Result result);
}
