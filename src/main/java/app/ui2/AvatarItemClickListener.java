/*
 * Handles a tap on one cell of the avatar shop grid and turns it into either an immediate equip or
 * a dialog. The static AvatarGridAdapter.currentCategory decides which list the tapped position
 * indexes: the adapter's lookups for pets, community items and generic items, or the category's
 * own lists for drones, armor, misc and effects. In each category branch the click blocks FFA
 * Classic first, then checks ownership, and then either writes the item into playerSettings and
 * calls goBack on the owning fragment, or builds an AlertDialog. The dialog's buttons hand off to
 * listener classes that carry the owner, the item and a small action number. Categories no branch
 * claims fall through to a generic ShopItem path at the end.
 */
package app.ui2;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import java.util.Objects;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;
import app.game.Cell;
import app.game.Cosmetic;
import app.game.GameMode;
import app.game.Request;
import app.game.Rarity;
import app.game.SeasonalPromo;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.game.ItemKind2;
import app.network.BluetoothClient;
import app.network.DeviceRecord;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.network2.Audience;
import app.network2.ClanState;
import app.network2.ItemCategory;
import net.ixvevel.KindTag;
import net.ixvevel.PingStats;
import app.ui.AvatarGridAdapter;
import app.ui.DialogActionListener;
import app.ui.DialogClickListener;
import text.StringUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Item click listener of AvatarFragment's skin grid (AvatarFragment passes kind 0): shows the
 * clicked item's dialog or applies it, by AvatarGridAdapter.currentCategory.
 */
public final class AvatarItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Selects the behaviour in onItemClick. Only the value 0 has a case, so a listener built with
     * any other value ignores every click.
     */
    public final int mode;
    /**
     * Fragment whose activity, grid adapter, owned-item sets and goBack navigation every branch of
     * the click reads or calls.
     */
    public final AvatarFragment owner;

    /**
     * Stores both values without checks. A null owner only fails on the first click in mode 0,
     * when its mainActivity is read.
     */
    public AvatarItemClickListener(AvatarFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Runs once per grid tap. The position indexes the list that matches the current category, so
     * the grid must be showing that same list for the tap to map to the right item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There is no default case, so any mode other than 0 leaves the switch without doing
        // anything.
        switch (mode) {
        case 0:
            AvatarFragment outer = owner;

            ItemCategory cat = AvatarFragment.pendingCategory;
            // price starts empty so that the isEmpty checks below can tell whether a price line
            // was built.
            String price = "";

            // The whole shop click is ignored while the fragment has no activity.
            if (outer.mainActivity != null) {
                // Cores and modules share one branch because both resolve to an ItemKind2 from the
                // adapter and differ only in the settings slot they write.
                if (AvatarGridAdapter.currentCategory == ItemCategory.cores || AvatarGridAdapter.currentCategory == ItemCategory.modules) {
                    // Each category branch refuses FFA Classic before any item lookup, so in that
                    // mode no item is read or applied.
                    if (outer.mainActivity.gameServer.currentGame.gameMode == GameMode.FFA_CLASSIC) {
                        // The same informational dialog, with an OK button and no listener, opens
                        // each category branch. It closes the click before any item is read.
                        AppUtils.showDialog(outer.mainActivity, outer.getText(R.string.Information), outer.getString(R.string.This_cannot_be_used_in_FFA_Classic_), outer.getText(R.string.OK), null);
                        return;
                    }

                    // getSkinItem maps the grid position to the ItemKind2 whose code isAllowed
                    // checks and which setPetSlot stores.
                    ItemKind2 code = outer.skinAdapter.getSkinItem(position);

                    // Allowed items are written straight into settings: cores into slot 1, modules
                    // into slot 2. Items that are not allowed go to equipItem, and the method
                    // returns.
                    if (ItemKind2.isAllowed(code.code, outer.skinMap, outer.mainActivity.gameServer.currentGame.gameMode)) {
                        // These are two separate ifs, but only one can hold, since the enclosing
                        // test admits exactly cores or modules.
                        if (AvatarGridAdapter.currentCategory == ItemCategory.cores)
                            outer.mainActivity.playerSettings.setPetSlot(code, 1);
                        // Slot 2 receives the chosen code only when secondPetOwned is
                        // Boolean.TRUE. A false or null value stores ItemKind2.UNKNOWN, and
                        // comparing through Boolean.TRUE.equals avoids unboxing a null.
                        if (AvatarGridAdapter.currentCategory == ItemCategory.modules)
                            outer.mainActivity.playerSettings.setPetSlot(Boolean.TRUE.equals(outer.secondPetOwned) ? code : ItemKind2.UNKNOWN, 2);

                        // goBack is called only on the allowed path and only after the settings
                        // write. The refused path stays on the grid and shows a dialog instead.
                        outer.goBack();
                        // This break leaves the whole shop case, so the generic ShopItem handling
                        // at the bottom never runs for cores or modules.
                        break;
                    } else {
                        // The fragment builds the dialog for a refused item, given the item and
                        // the current category. The return skips both the shared break and the
                        // ShopItem code at the bottom.
                        outer.showPetDialog(code, AvatarGridAdapter.currentCategory);
                        return;
                    }
                }

                // Special categories hold community items, looked up as ClanState. A null entry
                // ends the click silently.
                if (AvatarGridAdapter.currentCategory.isSpecial()) {
                    if (outer.mainActivity.gameServer.currentGame.gameMode == GameMode.FFA_CLASSIC) {
                        AppUtils.showDialog(outer.mainActivity, outer.getText(R.string.Information), outer.getString(R.string.This_cannot_be_used_in_FFA_Classic_), outer.getText(R.string.OK), null);
                        return;
                    }

                    // This lookup differs from the getSkinItem call used for pets.
                    // getDisplayedItem yields a ClanState, or null for the position.
                    ClanState community = outer.skinAdapter.getDisplayedItem(position);

                    if (community == null)
                        return;

                    // Status 4 shows a failure dialog and status 2 a please-wait dialog. Neither
                    // path offers purchase or try-it.
                    if (community.clan.state == 4) {
                        // Neither status dialog touches the clan or the settings. The click ends
                        // with the dialog open.
                        AppUtils.showDialog(outer.mainActivity, outer.getText(R.string.ERROR), outer.getString(R.string.Failed), outer.getText(R.string.OK), null);
                    } else if (community.clan.state == 2) {
                        AppUtils.showDialog(outer.mainActivity, outer.getText(R.string.Information), outer.getString(R.string.Please_Wait___), outer.getText(R.string.OK), null);
                    } else {
                        // Rank 0 buys directly with no dialog. Any other rank opens the
                        // information dialog below.
                        if (community.rank == 0) {
                            // onSkinSelected receives the ClanState itself. Because rank 0 exits
                            // here, the dialog below only ever sees nonzero ranks.
                            outer.onSkinSelected(community);
                        } else {
                            // The category is captured in a local and passed to the Try it
                            // listener. That listener keeps the category of this click even if
                            // currentCategory changes before the button is pressed.
                            ItemCategory category = AvatarGridAdapter.currentCategory;

                            // The message starts from the buyer information text, and any price
                            // sentence is appended after a single space.
                            String message = outer.getString(R.string.community_skin_information_for_buyer);
                            // getGroup gives the Audience whose code picks the preview layout
                            // below. The same Audience is also handed to the purchase listener.
                            Audience audience = category.getGroup();

                            // A price line is appended only for a non-negative rank. A negative
                            // rank leaves the buyer information text alone.
                            if (community.rank >= 0)
                                message = StringUtils.concat(message, " ").append(outer.getText(R.string.You_can_purchase_this_community_skin_for_)).append(" ").append(NumberFormat.getNumberInstance(Locale.getDefault()).format(community.rank)).append(" ").append(outer.getText(R.string.Plasma)).toString();

                            // The fallback text replaces the message only when the information
                            // text itself is empty.
                            if (message.isEmpty())
                                message = outer.getString(R.string.You_cannot_purchase_this_right_now_);

                            // Every dialog built in this method uses the platform alert icon.
                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage(message);
                            int layout;

                            // The audience type picks the preview layout. Types 0 and 1 use the
                            // skin layout, 2 and 3 the pet layout, 4 and 5 the particle layout.
                            // Any other type gives 0.
                            switch (audience.code) {
                                // Example: an audience code of 3 falls through from case 2, so it
                                // gets the pet layout.
                                case 0:
                                case 1:
                                    layout = R.layout.item_community_skin;
                                    break;
                                case 2:
                                case 3:
                                    layout = R.layout.item_community_pet;
                                    break;
                                case 4:
                                case 5:
                                    layout = R.layout.item_community_particle;
                                    break;
                                default:
                                    layout = 0;
                                    break;
                            }

                            // The inflater comes from the activity's system service. Inflating
                            // with a null root and attachToRoot false leaves the preview detached
                            // until setView places it in the dialog.
                            LayoutInflater inflater = (LayoutInflater) outer.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // This reassigns the view parameter to the inflated preview. The
                            // clicked row view itself is not touched.
                            view = inflater.inflate(layout, null, false);
                            // The clan's bitmap is drawn into the ivCommunity image of the
                            // inflated preview.
                            ImageView icon = (ImageView) view.findViewById(R.id.ivCommunity);
                            icon.setImageBitmap(community.clan.bitmap);

                            // The inflated preview becomes the dialog's custom content.
                            builder.setView(view);

                            // Signed-out users always get Sign in, whatever the price.
                            if (outer.mainActivity.playerSettings.account == null) {
                                builder.setTitle(outer.getText(R.string.Information));
                                builder.setPositiveButton(outer.getText(R.string.SIGN_IN), new OptionsClickListener(outer, 23));
                            } else {
                                if (community.rank >= 0) {
                                    // Affordable when plasma covers the rank, or when the rank is
                                    // 0. For example, 900 plasma against a rank of 1000 gives the
                                    // "Not enough plasma" title and a GET_PLASMA button. With a
                                    // negative rank no title and no positive button are set, which
                                    // leaves only Try it and Cancel.
                                    boolean canAfford = outer.mainActivity.accountPlasma.get() >= community.rank || community.rank <= 0;
                                    // Rank 0 returned earlier and negative ranks skip this block,
                                    // so the rank here is at least 1 and canAfford reduces to
                                    // plasma >= rank. For example, 1000 plasma against a rank of
                                    // 1000 gives Confirm Purchase.
                                    builder.setTitle(canAfford ? outer.getText(R.string.Confirm_Purchase) : outer.getText(R.string.Not_enough_plasma_));

                                    if (canAfford)
                                        builder.setPositiveButton(outer.getText(R.string.PURCHASE), new DialogActionListener(outer, audience, community, 4));
                                    else
                                        builder.setPositiveButton(outer.getText(R.string.GET_PLASMA), new OptionsClickListener(outer, 24));
                                }
                            }

                            // Try it and Cancel are added on every path through this dialog.
                            builder.setNeutralButton(outer.getText(R.string.TRY_IT_), new DialogActionListener(outer, community, category, 5));
                            // Cancel has a null listener, so pressing it only dismisses the
                            // dialog.
                            builder.setNegativeButton(outer.getText(R.string.CANCEL), null);

                            // show displays the dialog and returns at once. The click handler then
                            // leaves through the break below without waiting for any button.
                            builder.show();
                        }
                    }
                    // Ends the community branch. Like each category branch's break, it skips the
                    // ShopItem code at the bottom.
                    break;
                } else if (AvatarGridAdapter.currentCategory == ItemCategory.drones) {
                    if (outer.mainActivity.gameServer.currentGame.gameMode == GameMode.FFA_CLASSIC) {
                        AppUtils.showDialog(outer.mainActivity, outer.getText(R.string.Information), outer.getString(R.string.This_cannot_be_used_in_FFA_Classic_), outer.getText(R.string.OK), null);
                        return;
                    }

                    ItemCategory cellCategory = AvatarGridAdapter.currentCategory;
                    // For drones the position indexes the category's coreItems list directly
                    // instead of going through the adapter.
                    Cell cell = cellCategory != ItemCategory.drones ? null : cellCategory.coreItems.get(position);

                    // The default cell UNKNOWN always passes. Any other cell must be in
                    // unlockedCells.
                    boolean canPass = outer.mainActivity.gameServer.currentGame.gameMode != GameMode.FFA_CLASSIC && (cell == Cell.UNKNOWN || outer.ownedEjectSkins.contains(cell));

                    // An owned or default cell is stored as gameSettings.sortOrder, and the view
                    // closes without a dialog.
                    if (canPass) {
                        outer.mainActivity.playerSettings.gameSettings.sortOrder = cell;
                        outer.goBack();
                    } else {
                        // A non-null tier means the item is sold only in a pack. That path shows
                        // the pack dialog instead of a plasma price.
                        Rarity rarity = SeasonalPromo.tierOf(cell);

                        // Two dialog shapes follow, both showing the cell's eject image: a plasma
                        // purchase dialog when there is no pack tier, and a pack dialog otherwise.
                        if (rarity == null) {
                            // The status is used as the plasma price. A negative value leaves
                            // price empty, so the "cannot purchase" text below is used.
                            if (cell.status >= 0)
                                price = " " + outer.getText(R.string.You_can_purchase_this_eject_skin_for) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(cell.status) + " " + outer.getText(R.string.Plasma);

                            // Checking for an empty price here only catches a negative status. A
                            // status of 0 still builds a price line that reads 0 plasma.
                            if (price.isEmpty())
                                price = outer.getString(R.string.You_cannot_purchase_this_right_now_);

                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage(price);
                            // The dialog's content is a plain ImageView built in code, so this
                            // branch needs no layout inflation, unlike the community branch.
                            final ImageView image = new ImageView(outer.mainActivity);
                            image.setImageResource(AppUtils.getEjectResId(cell));
                            builder.setView(image);

                            if (outer.mainActivity.playerSettings.account == null) {
                                builder.setTitle(outer.getText(R.string.Information));
                                builder.setPositiveButton(outer.getText(R.string.SIGN_IN), new OptionsClickListener(outer, 10));
                            } else {
                                // When signed in with a negative price, no title and no positive
                                // button are set.
                                if (cell.status >= 0) {
                                    // Worked case: a status of 0 is affordable with no plasma at
                                    // all, because of the status <= 0 test. A status of 500 with
                                    // 499 plasma gives the Not enough plasma title and GET_PLASMA.
                                    boolean canAfford = outer.mainActivity.accountPlasma.get() >= cell.status || cell.status <= 0;
                                    builder.setTitle(canAfford ? outer.getText(R.string.Confirm_Purchase) : outer.getText(R.string.Not_enough_plasma_));

                                    if (canAfford)
                                        builder.setPositiveButton(outer.getText(R.string.PURCHASE), new PurchaseDialogListener2(outer, cell, 1));
                                    else
                                        builder.setPositiveButton(outer.getText(R.string.GET_PLASMA), new OptionsClickListener(outer, 11));
                                }
                            }

                            // Try it is offered even when the cell can't be afforded or has no
                            // price. PurchaseDialogListener2 gets the same cell with action 2
                            // here, while Purchase passes 1.
                            builder.setNeutralButton(outer.getText(R.string.TRY_IT_), new PurchaseDialogListener2(outer, cell, 2));
                            builder.setNegativeButton(outer.getText(R.string.CANCEL), null);

                            builder.show();
                        } else {
                            // In the pack dialog the title is always Information. Try it appears
                            // only for a signed-in user, and a signed-out user gets Sign in and
                            // Cancel.
                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage(outer.getText(R.string.You_need_to_buy_a_pack_to_use_this_));
                            final ImageView image = new ImageView(outer.mainActivity);
                            image.setImageResource(AppUtils.getEjectResId(cell));
                            builder.setView(image);

                            builder.setTitle(outer.getText(R.string.Information));
                            if (outer.mainActivity.playerSettings.account == null) {
                                builder.setPositiveButton(outer.getText(R.string.SIGN_IN), new OptionsClickListener(outer, 9));
                            } else {
                                // The third PackClickListener argument differs per category: 0 for
                                // drones, 4 for armor, 2 for misc, 1 for effects.
                                builder.setPositiveButton(outer.getText(R.string.GET_PACK), new PackClickListener(outer, rarity, 0));
                                // The pack dialog's Try it passes action 0, unlike the 2 that the
                                // plasma dialog's Try it passes for the same cell.
                                builder.setNeutralButton(outer.getText(R.string.TRY_IT_), new PurchaseDialogListener2(outer, cell, 0));
                            }
                            builder.setNegativeButton(outer.getText(R.string.CANCEL), null);
                            builder.show();
                        }
                    }
                    // Leaves the drones branch on every path, whether the cell was equipped or a
                    // dialog was shown.
                    break;
                } else if (AvatarGridAdapter.currentCategory == ItemCategory.armor) {
                    if (outer.mainActivity.gameServer.currentGame.gameMode == GameMode.FFA_CLASSIC) {
                        AppUtils.showDialog(outer.mainActivity, outer.getText(R.string.Information), outer.getString(R.string.This_cannot_be_used_in_FFA_Classic_), outer.getText(R.string.OK), null);
                        return;
                    }

                    ItemCategory hatCategory = AvatarGridAdapter.currentCategory;
                    // Armor indexes the category's bodyItems list. A usable TileType is what
                    // gameSettings.filter stores.
                    TileType hat = hatCategory != ItemCategory.armor ? null : hatCategory.bodyItems.get(position);

                    // TileType.canPass decides from the unlocked tiles and the room mode. A
                    // passing hat is equipped at once with no dialog.
                    boolean canPass = TileType.canPass(hat, outer.ownedHats, outer.mainActivity.gameServer.currentGame.gameMode);

                    // Armor hands its whole ownership check to TileType.canPass. Drones and misc
                    // instead test their owned sets inline.
                    if (canPass) {
                        outer.mainActivity.playerSettings.gameSettings.filter = hat;
                        outer.goBack();
                    } else {
                        // The tier lookup is the same as for drones. Here hat.flags serves as the
                        // plasma price.
                        Rarity rarity = SeasonalPromo.tierOf(hat);

                        if (rarity == null) {
                            // Example: flags 250 gives a message made of a leading space, the hat
                            // purchase text, 250 and the plasma word. Flags -1 leaves price empty
                            // for the check below.
                            if (hat.flags >= 0)
                                price = " " + outer.getText(R.string.You_can_purchase_this_hat_for) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(hat.flags) + " " + outer.getText(R.string.Plasma);

                            if (price.isEmpty())
                                price = outer.getString(R.string.You_cannot_purchase_this_right_now_);

                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage(price);
                            final ImageView image = new ImageView(outer.mainActivity);
                            image.setImageResource(AppUtils.getHatResId(hat));
                            builder.setView(image);

                            if (outer.mainActivity.playerSettings.account == null) {
                                builder.setTitle(outer.getText(R.string.Information));
                                builder.setPositiveButton(outer.getText(R.string.SIGN_IN), new OptionsClickListener(outer, 26));
                            } else {
                                if (hat.flags >= 0) {
                                    // The affordability rule matches drones: flags 0 is always
                                    // affordable, and otherwise plasma must be at least flags.
                                    boolean canAfford = outer.mainActivity.accountPlasma.get() >= hat.flags || hat.flags <= 0;
                                    builder.setTitle(canAfford ? outer.getText(R.string.Confirm_Purchase) : outer.getText(R.string.Not_enough_plasma_));

                                    if (canAfford)
                                        builder.setPositiveButton(outer.getText(R.string.PURCHASE), new ActionClickListener2(outer, hat, 1));
                                    else
                                        builder.setPositiveButton(outer.getText(R.string.GET_PLASMA), new OptionsClickListener(outer, 28));
                                }
                            }

                            // ActionClickListener2 serves armor the way PurchaseDialogListener2
                            // serves drones. It gets action 1 on Purchase, 2 on this Try it and 0
                            // on the pack dialog's Try it.
                            builder.setNeutralButton(outer.getText(R.string.TRY_IT_), new ActionClickListener2(outer, hat, 2));
                            builder.setNegativeButton(outer.getText(R.string.CANCEL), null);

                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage(outer.getText(R.string.You_need_to_buy_a_pack_to_use_this_));
                            final ImageView image = new ImageView(outer.mainActivity);
                            image.setImageResource(AppUtils.getHatResId(hat));
                            builder.setView(image);

                            builder.setTitle(outer.getText(R.string.Information));
                            if (outer.mainActivity.playerSettings.account == null) {
                                builder.setPositiveButton(outer.getText(R.string.SIGN_IN), new OptionsClickListener(outer, 25));
                            } else {
                                // The pack listener receives the item's rarity tier, which was
                                // found non-null above.
                                builder.setPositiveButton(outer.getText(R.string.GET_PACK), new PackClickListener(outer, rarity, 4));
                                builder.setNeutralButton(outer.getText(R.string.TRY_IT_), new ActionClickListener2(outer, hat, 0));
                            }
                            builder.setNegativeButton(outer.getText(R.string.CANCEL), null);
                            builder.show();
                        }
                    }
                    // Ends the armor branch on every path.
                    break;
                } else if (AvatarGridAdapter.currentCategory == ItemCategory.misc) {
                    if (outer.mainActivity.gameServer.currentGame.gameMode == GameMode.FFA_CLASSIC) {
                        AppUtils.showDialog(outer.mainActivity, outer.getText(R.string.Information), outer.getString(R.string.This_cannot_be_used_in_FFA_Classic_), outer.getText(R.string.OK), null);
                        return;
                    }

                    ItemCategory stateCategory = AvatarGridAdapter.currentCategory;
                    // Misc items are TileState values taken from the category's sensorItems list.
                    // A usable state is stored in gameSettings.shape.
                    TileState state = stateCategory != ItemCategory.misc ? null : stateCategory.sensorItems.get(position);

                    // TileState.NONE always passes. Any other state must be in unlockedStates.
                    boolean canPass = outer.mainActivity.gameServer.currentGame.gameMode != GameMode.FFA_CLASSIC && (state == TileState.NONE || outer.ownedParticles.contains(state));

                    // An owned state, or TileState.NONE, is applied at once with no dialog.
                    if (canPass) {
                        outer.mainActivity.playerSettings.gameSettings.shape = state;
                        outer.goBack();
                    } else {
                        Rarity rarity = SeasonalPromo.tierOf(state);

                        if (rarity == null) {
                            // The particle message also appends particle_info on a new line, and
                            // the pack dialog does the same.
                            if (state.flag >= 0)
                                price = " " + outer.getText(R.string.You_can_purchase_this_particle_for) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(state.flag) + " " + outer.getText(R.string.Plasma) + "\n" + outer.getText(R.string.particle_info);

                            // Only a negative flag leaves price empty at this point. Every
                            // non-negative flag has already produced the two-line price message.
                            if (price.isEmpty())
                                price = outer.getString(R.string.You_cannot_purchase_this_right_now_);

                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage(price);
                            final ImageView image = new ImageView(outer.mainActivity);
                            image.setImageResource(AppUtils.getParticleResId(state));
                            builder.setView(image);

                            if (outer.mainActivity.playerSettings.account == null) {
                                builder.setTitle(outer.getText(R.string.Information));
                                builder.setPositiveButton(outer.getText(R.string.SIGN_IN), new OptionsClickListener(outer, 17));
                            } else {
                                if (state.flag >= 0) {
                                    // The same affordability rule as drones and armor, with
                                    // state.flag as the price.
                                    boolean canAfford = outer.mainActivity.accountPlasma.get() >= state.flag || state.flag <= 0;
                                    builder.setTitle(canAfford ? outer.getText(R.string.Confirm_Purchase) : outer.getText(R.string.Not_enough_plasma_));

                                    if (canAfford)
                                        builder.setPositiveButton(outer.getText(R.string.PURCHASE), new PurchaseDialogListener(outer, state, 1));
                                    else
                                        builder.setPositiveButton(outer.getText(R.string.GET_PLASMA), new OptionsClickListener(outer, 18));
                                }
                            }

                            // PurchaseDialogListener gets action 1 for Purchase and 2 for this Try
                            // it, and 0 from the pack dialog's Try it.
                            builder.setNeutralButton(outer.getText(R.string.TRY_IT_), new PurchaseDialogListener(outer, state, 2));
                            builder.setNegativeButton(outer.getText(R.string.CANCEL), null);

                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            // Joining the two resource texts with + turns them into a plain
                            // String. Any styling the texts carry is dropped, unlike in the other
                            // pack messages.
                            builder.setMessage(outer.getText(R.string.You_need_to_buy_a_pack_to_use_this_) + "\n" + outer.getText(R.string.particle_info));
                            final ImageView image = new ImageView(outer.mainActivity);
                            image.setImageResource(AppUtils.getParticleResId(state));
                            builder.setView(image);

                            builder.setTitle(outer.getText(R.string.Information));
                            if (outer.mainActivity.playerSettings.account == null) {
                                builder.setPositiveButton(outer.getText(R.string.SIGN_IN), new OptionsClickListener(outer, 15));
                            } else {
                                builder.setPositiveButton(outer.getText(R.string.GET_PACK), new PackClickListener(outer, rarity, 2));
                                builder.setNeutralButton(outer.getText(R.string.TRY_IT_), new PurchaseDialogListener(outer, state, 0));
                            }
                            builder.setNegativeButton(outer.getText(R.string.CANCEL), null);
                            builder.show();
                        }
                    }
                    // Ends the misc branch on every path.
                    break;
                } else if (AvatarGridAdapter.currentCategory == ItemCategory.effects) {
                    if (outer.mainActivity.gameServer.currentGame.gameMode == GameMode.FFA_CLASSIC) {
                        AppUtils.showDialog(outer.mainActivity, outer.getText(R.string.Information), outer.getString(R.string.This_cannot_be_used_in_FFA_Classic_), outer.getText(R.string.OK), null);
                        return;
                    }

                    ItemCategory waveCategory = AvatarGridAdapter.currentCategory;
                    // Effects index the category's colors list. A usable Wave is stored in
                    // gameSettings.style.
                    Wave wave = waveCategory != ItemCategory.effects ? null : waveCategory.colors.get(position);

                    // A halo passes when Wave.canSpawn accepts it, given both the unlocked waves
                    // and the unlocked spawns.
                    boolean canPass = Wave.canSpawn(wave, outer.ownedSkins, outer.ownedHalos, outer.mainActivity.gameServer.currentGame.gameMode);

                    // A halo that passes is applied like the other categories: a settings write,
                    // then goBack.
                    if (canPass) {
                        outer.mainActivity.playerSettings.gameSettings.style = wave;
                        outer.goBack();
                    } else {
                        Rarity rarity = SeasonalPromo.tierOf(wave);

                        // Halos outside packs can't be bought. The dialog only states the
                        // requirements, and a signed-in user gets just Cancel.
                        if (rarity == null) {
                            // No title is set for signed-in users, because the title is assigned
                            // only in the signed-out branch.
                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            // wave is dereferenced for its limit just below.
                            Objects.requireNonNull(wave);
                            // The level is fixed at 50 and the achievement count comes from
                            // wave.limit. Both are formatted with locale grouping, so a limit of
                            // 1200 shows as "1,200" in an English locale.
                            builder.setMessage(outer.getString(R.string.To_use_this_halo_you_must_be_at_least_level_s_and_unlock_s_achievements, NumberFormat.getNumberInstance(Locale.getDefault()).format(50L), NumberFormat.getNumberInstance(Locale.getDefault()).format(wave.limit)));
                            final ImageView image = new ImageView(outer.mainActivity);
                            // The halo image comes from the wave by way of AppUtils.getHaloResId,
                            // the same as in the pack dialog below.
                            image.setImageResource(AppUtils.getHaloResId(wave));

                            builder.setView(image);

                            if (outer.mainActivity.playerSettings.account == null) {
                                builder.setTitle(outer.getText(R.string.Information));
                                builder.setPositiveButton(outer.getText(R.string.SIGN_IN), new OptionsClickListener(outer, 14));
                            }

                            builder.setNegativeButton(outer.getText(R.string.CANCEL), null);
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage(outer.getText(R.string.You_need_to_buy_a_pack_to_use_this_));
                            final ImageView image = new ImageView(outer.mainActivity);
                            image.setImageResource(AppUtils.getHaloResId(wave));
                            builder.setView(image);

                            builder.setTitle(outer.getText(R.string.Information));
                            if (outer.mainActivity.playerSettings.account == null) {
                                builder.setPositiveButton(outer.getText(R.string.SIGN_IN), new OptionsClickListener(outer, 12));
                            } else {
                                builder.setPositiveButton(outer.getText(R.string.GET_PACK), new PackClickListener(outer, rarity, 1));
                                // Halo try-out goes through DialogClickListener. Its arguments put
                                // the action number 6 first and the wave last, an order none of
                                // the other listeners here use.
                                builder.setNeutralButton(outer.getText(R.string.TRY_IT_), new DialogClickListener(6, outer, wave));
                            }
                            builder.setNegativeButton(outer.getText(R.string.CANCEL), null);
                            builder.show();
                        }
                    }
                    // Ends the effects branch. This is the last category that bypasses the generic
                    // ShopItem path.
                    break;
                }

                // Reached only when no branch above claimed the current category. getAvatarItem
                // maps the position to a ShopItem.
                ShopItem shopItem = outer.skinAdapter.getAvatarItem(position);

                // For the remaining categories, FFA Classic blocks only items whose audience
                // ordinal is above Cosmetic.specialMask3Index. Lower ordinals stay usable.
                if (outer.mainActivity.gameServer.currentGame.gameMode == GameMode.FFA_CLASSIC && shopItem.cosmetic.ordinal() > Cosmetic.specialMask3Index) {
                    // Boundary case: an item whose ordinal equals specialMask3Index is still
                    // allowed, because the test is strictly greater.
                    AppUtils.showDialog(outer.mainActivity, outer.getText(R.string.Information), outer.getString(R.string.This_cannot_be_used_in_FFA_Classic_), outer.getText(R.string.OK), null);
                    return;
                }

                // Items with a title get a dialog. Paint items offer Select (0), a "Yes" negative
                // button (1), and View Profile (2) only when channelId is not -1. Decal items show
                // their description with Select (3). Other titled items get a dialog with just the
                // title. Untitled items are selected directly.
                if (shopItem.title != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(outer.mainActivity);
                    // Every titled item's dialog shows the item's own title, whatever list it
                    // belongs to.
                    builder.setTitle(shopItem.title);

                    // Paint membership is checked first, so an item found in both the paints and
                    // decals lists gets the paint dialog.
                    if (ItemCategory.paints.items.contains(shopItem)) {
                        builder.setMessage(outer.getText(R.string.youtube_prompt));
                        builder.setPositiveButton(outer.getText(R.string.Select), new ItemActionListener(outer, shopItem, 0));
                        builder.setNegativeButton(outer.getString(R.string.Yes), new ItemActionListener(outer, shopItem, 1));

                        if (shopItem.channelId != -1)
                            builder.setNeutralButton(outer.getString(R.string.View_Profile), new ItemActionListener(outer, shopItem, 2));
                    } else if (ItemCategory.decals.items.contains(shopItem)) {
                        // The decal dialog uses the item's own description as its message and
                        // offers a single Select button with action 3.
                        builder.setMessage(shopItem.description);
                        builder.setPositiveButton(outer.getText(R.string.Select), new ItemActionListener(outer, shopItem, 3));
                    }

                    // A titled item in neither list reaches show with only its title and no
                    // buttons.
                    builder.show();
                } else {
                    // onSkinClicked receives the ShopItem itself with no confirmation step.
                    outer.onSkinClicked(shopItem);
                }
            }
            // Also reached when the fragment has no activity, in which case the click does
            // nothing.
            break;
        }
    }
}
