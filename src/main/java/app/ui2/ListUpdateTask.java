/*
 * Rebuilds a fragment's team list from parsed data. The list gets an optional Ranking header row
 * and one Placement row per entry, and then the fragment's state views are updated. run() casts
 * the target to PlayerListFragment or LobbyBrowserFragment by mode, so the target must match the
 * mode or the cast throws. Both branches clear the adapter first, so each run replaces the rows
 * rather than appending to them. The player list also shows the one-based page number, pageIndex +
 * 1.
 */
package app.ui2;

import android.view.View;

import java.util.ArrayList;

import app.match.GameMode;
import app.match.Placement;
import app.match.Ranking;
import app.match.Tier;
import app.model.ByteTag;

public final class ListUpdateTask implements Runnable
{
   // selects the fragment that receives the rows: 0 for the lobby browser, anything else for the player list
   public final int mode;
   public final int index;
   public final int total;
   public final int count;
   /**
    * ids, names, types, flags and counts are parallel lists read at the same position, so each
    * must hold at least ids.size() elements.
    */
   public final ArrayList ids;
   public final ArrayList names;
   public final ArrayList types;
   public final ArrayList flags;
   public final String text;
   public final Tier tier;
   public final ArrayList counts;
   public final boolean flag;
   public final BaseFragment2 target;

   public ListUpdateTask(final BaseFragment2 target, final Tier tier, final int index, final String text, final int count, final boolean flag, final ArrayList<Integer> ids, final ArrayList<String> names, final ArrayList<GameMode> types, final ArrayList<Boolean> flags, final ArrayList<Integer> counts, final int total, final int mode) {
      this.mode = mode;
      this.target = target;
      this.tier = tier;
      this.index = index;
      this.text = text;
      this.count = count;
      this.flag = flag;
      this.ids = ids;
      this.names = names;
      this.types = types;
      this.flags = flags;
      this.counts = counts;
      this.total = total;
   }

   @Override
   public final void run() {
      final int mode = this.mode;
      final Tier bronze = Tier.BRONZE;
      final Tier silver = Tier.SILVER;
      final int total = this.total;
      final ArrayList counts = this.counts;
      final ArrayList flags = this.flags;
      final ArrayList types = this.types;
      final ArrayList names = this.names;
      final ArrayList ids = this.ids;
      final boolean flag = this.flag;
      final int count = this.count;
      final String text = this.text;
      final int index = this.index;
      final Tier tier = this.tier;
      final BaseFragment2 target = this.target;
      switch (mode) {
         default: {
            // Nothing is drawn once the fragment's activity is null.
            if (((PlayerListFragment)target).mainActivity == null) {
               return;
            }
            ((PlayerListFragment)target).m_TeamArenaAdapter.clear();
            // The header row is added only for the SILVER or BRONZE tiers; other tiers show just
            // the placements.
            if (tier == silver || tier == bronze) {
               ((PlayerListFragment)target).m_TeamArenaAdapter.add(new Ranking(index, text, count, flag));
            }
            // Example: a BRONZE tier with three ids leaves four rows, the Ranking followed by
            // Placements for positions 0 to 2.
            for (int i = 0; i < ids.size(); ++i) {
               ((PlayerListFragment)target).m_TeamArenaAdapter.add(new Placement((Integer)ids.get(i), (String)names.get(i), (GameMode)types.get(i), (Boolean)flags.get(i), (Integer)counts.get(i)));
            }
            ((PlayerListFragment)target).updateTeamArenaState(tier, count, total);
            ((PlayerListFragment)target).tvPageCount.setText(PlayerListFragment.pageIndex + 1 + "");
            // In menu mode 7 the loading text is hidden.
            if (PlayerListFragment.menuMode == 7) {
               ((PlayerListFragment)target).tvLoading.setVisibility(View.GONE);
            }
            break;
         }
         case 0: {
            if (((LobbyBrowserFragment)target).mainActivity == null) {
               return;
            }
            ((LobbyBrowserFragment)target).arenaTeamAdapter.clear();
            // Same header rule as in the player list branch.
            if (tier == silver || tier == bronze) {
               ((LobbyBrowserFragment)target).arenaTeamAdapter.add(new Ranking(index, text, count, flag));
            }
            for (int j = 0; j < ids.size(); ++j) {
               ((LobbyBrowserFragment)target).arenaTeamAdapter.add(new Placement((Integer)ids.get(j), (String)names.get(j), (GameMode)types.get(j), (Boolean)flags.get(j), (Integer)counts.get(j)));
            }
            ((LobbyBrowserFragment)target).updateTourneyState(tier, count, total);
            // The lobby browser hides its loading text only when the activity's lobbyMode is
            // LARGE9; otherwise the text keeps its current visibility.
            if (((LobbyBrowserFragment)target).mainActivity.lobbyMode == ByteTag.LARGE9) {
               ((LobbyBrowserFragment)target).loadingText.setVisibility(View.GONE);
            }
            break;
         }
      }
   }
}
