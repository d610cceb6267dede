package app.network2;

import org.json.JSONObject;

import software.torrozo.nebulous.R;

/**
 * Kind 0 shows a confirmation message with the text. Any other kind stores the text in settings.
 */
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
         // The message is shown whatever the error argument holds.
         game.showError(game.activity.getString(R.string.Reported) + ": " + this.text, false);
         return;
      }
      default: {
         AccountApi game = this.game;
         // Only stored when the request succeeded
         if (error == null) {
            game.activity.playerSettings.accountName = this.text;
         }
         return;
      }
      }
   }
}
