/*
 * Long-click handler that copies the account ids of a leaderboard list to the clipboard under the
 * label "IDs" and confirms with a toast. The selector chooses the entry type: 0 reads
 * RankEntry.id, any other value reads ScoreEntry2.accountId.
 */
package app.ui2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import java.util.ArrayList;

import app.leaderboard.RankEntry;
import app.leaderboard.ScoreEntry2;

import software.torrozo.nebulous.R;

public final class CopyIdsLongClickListener implements View.OnLongClickListener {
   public final int id;
   public final LeaderboardsFragment fragment;
   public final ArrayList entries;

   public CopyIdsLongClickListener(LeaderboardsFragment fragment, ArrayList entries, int id) {
      this.id = id;
      this.fragment = fragment;
      this.entries = entries;
   }

   @Override
   public final boolean onLongClick(View view) {
      int id = this.id;
      ArrayList entries = this.entries;
      LeaderboardsFragment fragment = this.fragment;
      // id selects the entry type held by the list
      switch (id) {
         case 0: {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < entries.size(); i++) {
               RankEntry entry = (RankEntry) entries.get(i);
               // Each id is preceded by a newline, so ids 12 and 34 give a newline, 12, a newline,
               // 34; an empty list copies an empty string but the toast still shows.
               builder.append("\n");
               builder.append(entry.id);
            }
            ((ClipboardManager) fragment.mainActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("IDs", builder));
            fragment.mainActivity.showToastMessage(0, fragment.getString(R.string.Copied_to_clipboard_));
            // Returning true consumes the long click.
            return true;
         }
         default: {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < entries.size(); i++) {
               ScoreEntry2 entry = (ScoreEntry2) entries.get(i);
               builder.append("\n");
               builder.append(entry.accountId);
            }
            ((ClipboardManager) fragment.mainActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("IDs", builder));
            fragment.mainActivity.showToastMessage(0, fragment.getString(R.string.Copied_to_clipboard_));
            return true;
         }
      }
   }
}
