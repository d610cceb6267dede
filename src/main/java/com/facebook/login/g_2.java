package com.facebook.login;

import android.content.DialogInterface;

import app.ui2.BaseFragment2;

/**
 * Dialog button listener of a screen (R8-merged class); kind says which. Kinds 6 BuyAutoclickFragment,
 * 7 BuyMassBoostFragment and 8 XpBoostFragment: the GET_PLASMA button of "not enough plasma" opens
 * the plasma shop (screen 27). Kind 9 FreeRewardsFragment: OPEN on the day's present marks today's present
 * opened and shows the advent skins, where the day's present is taken. Kind 12 SinglePlayerSetupFragment:
 * restores the single-player stats backup. Other kinds (2, 3, 4, 5, 10, 11) are added by their callers' owners.
 */
public final class g_2 implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;

    public g_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 6:
            case 7:
            case 8:
                BaseFragment2 fragment = (BaseFragment2) owner;
                if (fragment.mainActivity != null)
                    fragment.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            case 9:
                app.ui2.FreeRewardsFragment.lastPresentIndex = app.game.SeasonalPromo.decemberDay;
                BaseFragment2 rewards = (BaseFragment2) owner;
                if (rewards.mainActivity != null) {
                    app.ui2.AvatarFragment.pendingCategory = app.network2.ItemCategory.emotes;
                    rewards.mainActivity.sendCommand((byte) 16, (byte) 0);
                }
                break;
            case 12:
                // SinglePlayerSetupFragment: Yes to restoring the single-player stats backup.
                app.billing.BackupReader.restoreBackup(((BaseFragment2) owner).mainActivity);
                break;
        }
    }
}
