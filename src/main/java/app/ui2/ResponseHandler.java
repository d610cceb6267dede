/*
 * Reacts to two network results for the avatar screen. A successful text response marks the second
 * pet as owned and switches the screen to the modules category. A game-configuration response
 * shows an Information dialog with the Saved message and an OK button.
 */
package app.ui2;

import app.game.Kind;
import app.game.RelationState;
import app.ui3.AppUtils;
import app.network2.Audience;
import app.network2.GameConfigListener;
import app.network2.ItemCategory;
import app.network2.TextListener;
import software.torrozo.nebulous.R;

public final class ResponseHandler implements TextListener, GameConfigListener
{
    public final AvatarFragment owner;

    public ResponseHandler(AvatarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onText(int i, String result, boolean success) {
            // On failure neither the flag nor the category changes; the id and the result text are
            // not read in either case.
            if (success) {
                owner.secondPetOwned = true;
                owner.setCategory(ItemCategory.modules, false);
            }
    }

    @Override
    public void onGameConfigured(String name, byte[] data, Kind[] colors, long border,
                                 boolean tos, boolean id, boolean pet, RelationState relation,
                                 int dayMillis, boolean nameMobs, boolean solidVirus,
                                 boolean solidCanisters, Audience placement, boolean minimap,
                                 int bgImageId, int time, boolean showBots, boolean spectate,
                                 boolean showUnits, boolean showProgress, boolean chat,
                                 boolean blockChat, int hats, boolean dead, boolean autoRevive,
                                 String nameMob, boolean alphabetical, boolean shrinkGrid3D,
                                 boolean marble3D, boolean rivet3D) {
        // None of the configuration values is read; the callback firing at all is what brings up
        // the confirmation dialog.
        AppUtils.showDialog(owner.mainActivity, owner.getString(R.string.Information), owner.getString(R.string.Saved_), owner.getString(R.string.OK), null);
    }
}
