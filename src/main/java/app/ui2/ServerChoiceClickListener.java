/*
 * Applies a picked entry to the player's game settings when a dialog button is pressed, in one
 * slot or both. Slot 1 sets muted, stores the entry's id in level, puts its bitmap in
 * GameView.fifthBitmap and saves it as custom skin 1; slot 2 sets hidden, stores the id in rank,
 * uses sixthBitmap and custom skin 2. The callback is then told which slot changed.
 */
package app.ui2;

import android.content.DialogInterface;

import app.network2.CacheEntry;
import app.network2.GameSettings;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

public final class ServerChoiceClickListener implements DialogInterface.OnClickListener
{
   public final int mode;
   public final MainActivity activity;
   public final CacheEntry server;
   public final TeamVisibilityUpdater callback;
   
   public ServerChoiceClickListener(MainActivity activity, CacheEntry server, TeamVisibilityUpdater callback, int mode)
   {
      this.mode = mode;
      this.activity = activity;
      this.server = server;
      this.callback = callback;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      GameSettings gameSettings;
      MainActivity mainActivity;
      // Mode 0 updates slot 1 and reports 1, mode 1 updates slot 2 and reports 2, and any other
      // mode updates both and reports 0.
      switch(mode){
      case 0:
         mainActivity = this.activity;
         gameSettings = mainActivity.playerSettings.gameSettings;
         gameSettings.muted = true;
         CacheEntry serverClicked = this.server;
         gameSettings.level = serverClicked.id;
         // The static bitmap is assigned first and the same bitmap is then passed to
         // saveCustomSkin, so both hold one reference.
         PlayerSettings.saveCustomSkin(GameView.fifthBitmap = serverClicked.bitmap, mainActivity, 1);
         callback.updateTeamViews(1);
         return;
      case 1:
         mainActivity = this.activity;
         gameSettings = mainActivity.playerSettings.gameSettings;
         gameSettings.hidden = true;
         serverClicked = this.server;
         gameSettings.rank = serverClicked.id;
         PlayerSettings.saveCustomSkin(GameView.sixthBitmap = serverClicked.bitmap, mainActivity, 2);
         callback.updateTeamViews(2);
         return;
      default:
         mainActivity = this.activity;
         PlayerSettings playerSettings = mainActivity.playerSettings;
         GameSettings gameSettings2 = playerSettings.gameSettings;
         gameSettings2.muted = true;
         serverClicked = this.server;
         gameSettings2.level = serverClicked.id;
         PlayerSettings.saveCustomSkin(GameView.fifthBitmap = serverClicked.bitmap, mainActivity, 1);
         gameSettings2 = playerSettings.gameSettings;
         gameSettings2.hidden = true;
         gameSettings2.rank = serverClicked.id;
         PlayerSettings.saveCustomSkin(GameView.sixthBitmap = serverClicked.bitmap, mainActivity, 2);
         callback.updateTeamViews(0);
         return;
      }
   }
}
