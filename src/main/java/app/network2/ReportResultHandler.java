/*
 * Handles an account request's response in one of two ways, chosen by kind. Kind 0 shows a
 * localized Reported message followed by the stored text. Any other kind saves the text as
 * playerSettings.accountName when no error came back and refreshes an AccountFragment if one is
 * open.
 */
package app.network2;

import androidx.fragment.app.Fragment;

import app.ui2.AccountFragment;

import org.json.JSONObject;

import software.torrozo.nebulous.R;

public final class ReportResultHandler implements JsonHandler {
   public final AccountApi game;
   public final String text;
   public final int kind;

   public ReportResultHandler(final AccountApi game, final String text, final int kind) {
      this.kind = kind;
      this.game = game;
      this.text = text;
   }

   @Override
   public final void onResponse(final String error, final JSONObject response) {
      switch(this.kind) {
      case 0: {
         AccountApi game = this.game;
         // The message is the localized R.string.Reported text, then ": " and this.text, passed to
         // showError with false as its second argument.
         game.showError(game.activity.getString(R.string.Reported) + ": " + this.text, false);
         return;
      }
      default: {
         AccountApi game = this.game;
         // Only stored when the request succeeded
         if (error == null) {
            game.activity.playerSettings.accountName = this.text;
            // The account screen the name was set on shows it at once.
            Fragment screen = game.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (screen instanceof AccountFragment)
               ((AccountFragment) screen).refreshViews();
         }
         return;
      }
      }
   }
}
