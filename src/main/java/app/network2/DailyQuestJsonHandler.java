/*
 * Parses a daily-quest JSON response and passes it on to the account and to the quest screen.
 * onResponse reads the quest id, the done flag, the resets left, the coin balance and two prices.
 * It stores the balance in the activity's accountPlasma and then hands all six values to
 * DailyQuestFragment.showDailyQuest. Every key is read before anything is stored, so a missing or
 * mistyped key makes org.json throw JSONException and leaves both the balance and the screen
 * unchanged.
 */
package app.network2;

import org.json.JSONException;
import org.json.JSONObject;

import app.game.RecordType;
import app.ui2.DailyQuestFragment;

public final class DailyQuestJsonHandler implements JsonHandler {
   public final AccountApi game;
   public final DailyQuestFragment session;
   /**
    * Chooses the switch branch in onResponse. Branches 0 and 1 and the default all read the same
    * keys and make the same two calls, so any value gives the same result.
    */
   public final int kind;

   public DailyQuestJsonHandler(final AccountApi game, final DailyQuestFragment session, final int kind) {
      this.kind = kind;
      this.game = game;
      this.session = session;
   }

   @Override
   public final void onResponse(final String error, final JSONObject response) throws JSONException {
      switch(this.kind) {
      case 0: {
         AccountApi game = this.game;
         // The int is narrowed to a byte before the lookup, so ids above 127 wrap: 200 becomes -56
         // and 300 becomes 44. An id with no BY_ID entry gives RecordType.NONE, never null.
         RecordType found = (RecordType) RecordType.BY_ID.get((byte) response.getInt("DQ"));
         RecordType quest = found == null ? RecordType.NONE : found;
         boolean done = response.getBoolean("DQDone");
         int resetsRemaining = response.getInt("DQResetsRemaining");
         long coins = response.getLong("Coins");
         int resetPrice = response.getInt("DQResetPrice");
         int randomizePrice = response.getInt("DQRandomizePrice");
         // The balance is stored before the fragment is updated, so anything showDailyQuest reads
         // from accountPlasma already holds the new coins.
         game.activity.accountPlasma.set(coins);
         this.session.showDailyQuest(quest, done, resetsRemaining, coins, resetPrice, randomizePrice);
         return;
      }
      case 1: {
         AccountApi game = this.game;
         RecordType found = (RecordType) RecordType.BY_ID.get((byte) response.getInt("DQ"));
         RecordType quest = found == null ? RecordType.NONE : found;
         boolean done = response.getBoolean("DQDone");
         int resetsRemaining = response.getInt("DQResetsRemaining");
         long coins = response.getLong("Coins");
         int resetPrice = response.getInt("DQResetPrice");
         int randomizePrice = response.getInt("DQRandomizePrice");
         game.activity.accountPlasma.set(coins);
         this.session.showDailyQuest(quest, done, resetsRemaining, coins, resetPrice, randomizePrice);
         return;
      }
      default: {
         AccountApi game = this.game;
         RecordType found = (RecordType) RecordType.BY_ID.get((byte) response.getInt("DQ"));
         RecordType quest = found == null ? RecordType.NONE : found;
         boolean done = response.getBoolean("DQDone");
         int resetsRemaining = response.getInt("DQResetsRemaining");
         long coins = response.getLong("Coins");
         int resetPrice = response.getInt("DQResetPrice");
         int randomizePrice = response.getInt("DQRandomizePrice");
         game.activity.accountPlasma.set(coins);
         this.session.showDailyQuest(quest, done, resetsRemaining, coins, resetPrice, randomizePrice);
         return;
      }
      }
   }
}
