/*
 * Runs one of two actions for a lobby browser fragment, picked by the mode given at construction:
 * mode 0 sends a command through the fragment's activity, and any other mode gives the clan mode
 * spinner a new ItemSelectionListener built with mode 3.
 */
package app.ui2;

import listeners.ItemSelectionListener;
import software.torrozo.nebulous.application.MainActivity;

public final class ActionRunnable implements Runnable
{
   public final int action;
   public final LobbyBrowserFragment fragment;
   
   public ActionRunnable(LobbyBrowserFragment fragment, int mode)
   {
      this.action = mode;
      this.fragment = fragment;
   }
   
   @Override
   public final void run()
   {
      int action = this.action;
      LobbyBrowserFragment fragment = this.fragment;
      switch(action){
      case 0:
         MainActivity mainActivity = fragment.mainActivity;
         if (mainActivity != null)
            mainActivity.sendCommand((byte)55, (byte)0);
         break;
      default:
         fragment.clanModeSpinner.setOnItemSelectedListener(new ItemSelectionListener(fragment, 3));
      }
   }
}
