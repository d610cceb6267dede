package com.facebook.appevents;

import android.content.res.Resources;

import app.game.RecordType;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;

/**
 * App string helper that the shrinker moved into this package: the goal text of a daily quest.
 */
public final class k_2 {

    /**
     * The quest's goal: dots or blobs to eat for the two quests without a mode, a win for the other
     * one, the campaign mission to reach, a win in the mode when one is enough, else the score to
     * reach in the mode.
     */
    public static String a(RecordType quest, Resources res) {
        if (quest == RecordType.NONE)
            return "";
        if (quest == RecordType.NO_MODE_LARGE)
            return res.getString(R.string.Dots_Eaten_) + " " + quest.amount;
        if (quest == RecordType.NO_MODE_SMALL)
            return res.getString(R.string.Blobs_Eaten_) + " " + quest.amount;
        if (quest.handler == null)
            return res.getString(R.string.WIN);
        String mode = UiHelper.describeGameModeShort(quest.handler, res);
        if (quest == RecordType.CAMPAIGN)
            return mode + " " + res.getString(R.string.Mission) + " " + quest.amount;
        if (quest.amount == 1)
            return res.getString(R.string.WIN) + " " + mode;
        return res.getString(R.string.Score) + ": " + quest.amount + " " + mode;
    }
}
