/*
 * Applies one batch of tournament data to TourneyFragment: the match list goes into the adapter
 * and the remaining values into the fragment's fields before refreshViews redraws from them.
 * Nothing happens if the fragment is no longer attached.
 */
package app.ui2;

import android.view.View;

import java.util.List;

import app.game.ColorScheme;

public final class RoundsUpdateTask implements Runnable {
   public final TourneyFragment fragment;
   public final List items;
   public final ColorScheme sortOrder;
   public final int count;
   public final int index;
   public final int position;
   public final List tags;
   public final List extras;

   public RoundsUpdateTask(TourneyFragment fragment, List items, ColorScheme sortOrder, int count, int index, int position, List tags, List extras) {
      this.fragment = fragment;
      this.items = items;
      this.sortOrder = sortOrder;
      this.count = count;
      this.index = index;
      this.position = position;
      this.tags = tags;
      this.extras = extras;
   }

   @Override
   public final void run() {
      if (this.fragment.mainActivity == null) {
         return;
      }
      // Clearing before addAll replaces the list rather than appending to it.
      this.fragment.matchAdapter.clear();
      this.fragment.matchAdapter.addAll(this.items);

      this.fragment.matchAdapter.notifyDataSetChanged();
      this.fragment.loadingLayout.setVisibility(View.GONE);

      // Fields are set before refreshViews so the redraw reads this batch's values.
      this.fragment.tourneyState = this.sortOrder;
      this.fragment.startsInSeconds = this.count;
      this.fragment.roundIndex = this.index;
      this.fragment.registrants = this.position;
      this.fragment.currentPrizes = this.tags;
      this.fragment.nextPrizes = this.extras;
      this.fragment.refreshViews();
   }
}
