/*
 * Handles long presses in the avatar grid, choosing the behaviour from the static
 * AvatarGridAdapter.currentCategory. For pet categories (cores and modules), it opens a rename
 * dialog, or the pet dialog when the pet is not allowed. For special categories, it offers
 * community-skin options. For any other category, it toggles the avatar's favourite state. It
 * returns true when it handles the press, and false when the fragment has no activity or the
 * position has no item.
 */
package app.ui2;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.game.ItemKind2;
import app.game.ShopItem;
import app.ui3.AppUtils;
import app.network2.ClanState;
import app.network2.ItemCategory;
import software.torrozo.nebulous.R;
import app.ui.AvatarGridAdapter;
import app.ui.DialogActionListener;

public final class SkinLongClickListener implements AdapterView.OnItemLongClickListener {

    public final AvatarFragment host;

    public SkinLongClickListener(AvatarFragment owner) {
        this.host = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, final View view, int pos, long id) {
        AvatarFragment self = this.host;

        if (self.mainActivity == null)
            return false;

        if (AvatarGridAdapter.currentCategory == ItemCategory.cores
                || AvatarGridAdapter.currentCategory == ItemCategory.modules) {
            ItemKind2 petData = self.skinAdapter.getSkinItem(pos);

            // When the pet is not allowed for this skin map and game mode, the pet dialog replaces
            // renaming.
            if (!ItemKind2.isAllowed(petData.code, self.skinMap, self.mainActivity.gameServer.currentGame.gameMode)) {
                this.host.showPetDialog(petData, AvatarGridAdapter.currentCategory);
                return true;
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(self.mainActivity);
            alert.setTitle(self.getString(R.string.SET_NAME));
            EditText edi = new EditText(self.mainActivity);
            // The UNKNOWN pet starts with empty text. Any other pet indexes petNames by its code.
            edi.setText(petData != ItemKind2.UNKNOWN ? self.mainActivity.playerSettings.petNames[petData.code] : "");
            edi.setInputType(InputType.TYPE_CLASS_TEXT);
            InputFilter[] FilterArray = new InputFilter[1];
            // Names are capped at 8 characters.
            FilterArray[0] = new InputFilter.LengthFilter(8);
            edi.setFilters(FilterArray);
            // Selecting all of the current name lets typing replace it in one step.
            edi.setSelection(0, edi.getText().toString().length());
            alert.setView(edi);
            alert.setPositiveButton(self.getString(R.string.OK),
                    new DialogActionListener(self, edi, petData, 3));
            alert.setNegativeButton(self.getString(R.string.CANCEL), null);

            AppUtils.showDialogFocusingInput(alert, edi);

            return true;
        } else if (AvatarGridAdapter.currentCategory.isSpecial()) {
            ClanState surface = self.skinAdapter.getDisplayedItem(pos);
            if (surface == null)
                return false;

            AlertDialog.Builder alert = new AlertDialog.Builder(self.mainActivity);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle(self.getString(R.string.Community) + " " + self.getString(R.string.SKIN)
                    + " " + self.getString(R.string.OPTIONS));

            // Only signed-in players, with a non-null account, get skin options. Others get a
            // sign-in button instead.
            if (self.mainActivity.playerSettings.account != null) {
                alert.setPositiveButton(self.getString(R.string.VIEW_UPLOADER),
                        new SkinOptionsDialogListener(self, surface, 0));

                // If the search text equals the player's own getClanId() as a string, the neutral
                // button removes the skin. Otherwise More appears only when the skin's rank is 0
                // or longIdleTimeout is set, and if neither holds there is no neutral button.
                if (self.searchText.equals("" + self.mainActivity.networkExecutors.getClanId()))
                    alert.setNeutralButton(self.getString(R.string.REMOVE_SKIN_FROM_COMMUNITY_),
                            new SkinOptionsDialogListener(self, surface, 1));
                else if (surface.rank == 0 || self.mainActivity.gameServer.longIdleTimeout)
                    alert.setNeutralButton(self.getString(R.string.More___),
                            new SkinOptionsDialogListener(self, surface, 2));

                alert.setNegativeButton(self.getString(R.string.TOGGLE_FAVORITE),
                        new SkinOptionsDialogListener(self, surface, 3));
            } else {
                alert.setPositiveButton(self.getString(R.string.SIGN_IN),
                        new OptionsClickListener(self, 7));
                alert.setNegativeButton(self.getString(R.string.CANCEL), null);
            }

            alert.show();

            return true;
        } else {
            ShopItem skin = self.skinAdapter.getAvatarItem(pos);

            if (skin == null)
                return false;

            // Toggles membership in pinnedItems. The dialog title names the state after the
            // change.
            if (self.mainActivity.playerSettings.pinnedItems.contains(skin)) {
                AppUtils.showDialog(self.mainActivity, self.getString(R.string.Unfavorited), "",
                        self.getString(R.string.OK), null);
                self.mainActivity.playerSettings.pinnedItems.remove(skin);
            } else {
                AppUtils.showDialog(self.mainActivity, self.getString(R.string.Favorited), "",
                        self.getString(R.string.OK), null);
                self.mainActivity.playerSettings.pinnedItems.add(skin);
            }

            return true;
        }
    }
}
