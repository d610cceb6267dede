/*
 * Shows a short toast naming a rank when a rank icon on a player fragment is tapped. The index
 * given at construction picks the text: 0 to 7 map to LEGEND, HERO, CHAMPION, SUPPORTER,
 * CONQUEROR, TRICKY, TAMER and TYCOON in that order, and any other value shows the Translations
 * string. The toast uses the fragment's activity as its context.
 */
package app.ui2;

import android.view.View;
import android.widget.Toast;

import software.torrozo.nebulous.R;

public final class RankInfoClickListener implements View.OnClickListener
{
   public final int index;
   public final PlayerFragment owner;
   
   public RankInfoClickListener(PlayerFragment owner, int mode)
   {
      this.index = mode;
      this.owner = owner;
   }
   
   @Override
   public final void onClick(View v)
   {
      int index = this.index;
      PlayerFragment owner = this.owner;
      switch(index){
      case 0:
         Toast.makeText(owner.mainActivity, owner.getText(R.string.LEGEND), Toast.LENGTH_SHORT).show();
         return;
      case 1:
         Toast.makeText(owner.mainActivity, owner.getText(R.string.HERO), Toast.LENGTH_SHORT).show();
         return;
      case 2:
         Toast.makeText(owner.mainActivity, owner.getText(R.string.CHAMPION), Toast.LENGTH_SHORT).show();
         return;
      case 3:
         Toast.makeText(owner.mainActivity, owner.getText(R.string.SUPPORTER), Toast.LENGTH_SHORT).show();
         return;
      case 4:
         Toast.makeText(owner.mainActivity, owner.getText(R.string.CONQUEROR), Toast.LENGTH_SHORT).show();
         return;
      case 5:
         Toast.makeText(owner.mainActivity, owner.getText(R.string.TRICKY), Toast.LENGTH_SHORT).show();
         return;
      case 6:
         Toast.makeText(owner.mainActivity, owner.getText(R.string.TAMER), Toast.LENGTH_SHORT).show();
         return;
      case 7:
         Toast.makeText(owner.mainActivity, owner.getText(R.string.TYCOON), Toast.LENGTH_SHORT).show();
         return;
      // Catches every index outside 0 to 7, e.g. 8 or -1, so an out-of-range index still shows a
      // toast rather than nothing.
      default:
         Toast.makeText(owner.mainActivity, owner.getText(R.string.Translations), Toast.LENGTH_SHORT).show();
      }
   }
}
