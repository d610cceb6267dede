package androidx.activity;

import android.view.View;

import app.ui2.BaseFragment2;
import app.ui2.DailyQuestFragment;
import app.ui2.DelayedUiTask;
import app.ui2.LobbyBrowserFragment;
import app.ui2.TempBoostFragment;
import software.torrozo.nebulous.application.MainActivity;

/**
 * UI-thread work of a screen (R8-merged Runnable); kind says which. 18: DailyQuestFragment takes
 * the game state's quest again and redraws. 24: TempBoostFragment shows whether a rewarded video
 * is ready (RewardedLoader posts it after a load or a failure). Both do nothing once detached.
 * 20/21: LobbyBrowserFragment (through DelayedUiTask) 250 ms after a list refresh takes the mode
 * buttons again, and every second repeats a clan-war/arena list request. Kind 0 (n_2.kt) is added
 * by its caller's owner.
 */
public final class m_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public m_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18: {
                DailyQuestFragment fragment = (DailyQuestFragment) owner;
                MainActivity activity = fragment.mainActivity;
                if (activity == null)
                    return;
                fragment.currentQuest = activity.gameServer.currentGame.recordType;
                fragment.complete = activity.gameServer.currentGame.recordEnabled;
                fragment.refreshOnUiThread(1);
                return;
            }
            case 20:
            case 21: {
                LobbyBrowserFragment fragment = ((DelayedUiTask) owner).owner;
                if (fragment.mainActivity == null)
                    return;
                if (kind == 21) {
                    fragment.refreshList();
                    return;
                }
                for (View button : new View[]{fragment.btnPrivateGames, fragment.btnChat, fragment.btnFriends, fragment.btnClan, fragment.btnClanWar, fragment.btnArena, fragment.btnTourney, fragment.btnBattleRoyale, fragment.btnArenaSolo, fragment.btnArenaTeam})
                    button.setEnabled(true);
                return;
            }
            case 24: {
                TempBoostFragment fragment = (TempBoostFragment) owner;
                MainActivity activity = fragment.mainActivity;
                if (activity == null)
                    return;
                boolean loaded = activity.purchaseHelper.hasRewarded(activity);
                BaseFragment2.setEnabledAlpha(fragment.watchButton, loaded);
                fragment.loadingText.setVisibility(loaded ? View.GONE : View.VISIBLE);
                return;
            }
        }
    }
}
