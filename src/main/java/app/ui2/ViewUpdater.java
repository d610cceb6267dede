/*
 * Refreshes screen widgets from state held on MainActivity or WheelFragment, as a Runnable built
 * with a type code, a target and a flag. Type 0 swaps the accolade and emotes buttons on
 * MainActivity. Any other type redraws the wheel screen: the double-plasma sale banner, the wheel
 * angle, and the reward icon and label chosen by the fragment's rewardType string and
 * rewardAmount. It reads and writes view fields and wheelAngle directly on the target, and because
 * it touches views it must run on Android's main thread.
 */
package app.ui2;

import android.view.View;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

import app.game.Cell;
import app.game.ItemKind2;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import androidx.core.content.ContextCompat;
import app.ui3.AppUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ViewUpdater implements Runnable {
    /**
     * Selects the branch in run: 0 means target is a MainActivity, and any other value means a
     * WheelFragment.
     */
    public final int type;
    /**
     * Cast in run without a check, so it must match type or a ClassCastException is thrown.
     */
    public final Object target;
    /**
     * For type 0 it picks the accolade button over the emotes button. Otherwise true resets the
     * wheel to angleOffset instead of turning it to the computed target.
     */
    public final boolean visible;

    public ViewUpdater(int type, Object target, boolean visible) {
        this.type = type;
        this.target = target;
        this.visible = visible;
    }

    @Override
    public final void run() {
        int type = this.type;
        // sale type that doubles plasma rewards
        Byte plasmaType = (byte) 1;
        boolean visible = this.visible;
        Object target = this.target;

        switch (type) {
            case 0: {
                MainActivity mainActivity = (MainActivity)target;
                mainActivity.accoladeButton.setVisibility(visible? View.VISIBLE: View.GONE);
                // The two buttons are never shown together: emotes appear only when the setting is
                // on and visible is false. So visible=true shows the accolade button and hides
                // emotes even when emotes are enabled.
                mainActivity.emotesButton.setVisibility(mainActivity.playerSettings.emotesEnabled && !visible? View.VISIBLE: View.GONE);
                return;
            }

            default: {
                WheelFragment wheelFragment = (WheelFragment)target;

                // A fragment without an activity has a null mainActivity; returning here leaves
                // every widget untouched.
                if (wheelFragment.mainActivity == null)
                    return;

                // The sale counts as on only while the current time is strictly before
                // saleEndDate; at or after that moment the banner is hidden below.
                boolean bIsPlasmaSaleOn = new Date().before(wheelFragment.mainActivity.saleEndDate);
                // plasmaType is a boxed Byte, so contains matches only Byte elements equal to 1;
                // an Integer 1 in the collection would not be equal to it.
                boolean bIsPlasmaDoubledForUser = bIsPlasmaSaleOn && wheelFragment.mainActivity.activeSaleTypes.contains(plasmaType);

                if (bIsPlasmaDoubledForUser) {
                    java.text.DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
                    // The end time goes on a second line after the sale title, formatted in the
                    // device locale with short date and short time styles.
                    wheelFragment.saleInfoText.setText(wheelFragment.getString(R.string.Double_Plasma__) + "\n" + wheelFragment.getString(R.string.Ends) + " " + sdf.format(wheelFragment.mainActivity.saleEndDate.getTime()));
                    wheelFragment.saleInfoText.setVisibility(View.VISIBLE);
                    wheelFragment.saleInfoText.setTextColor(ContextCompat.getColor(wheelFragment.mainActivity, R.color.HotPink));
                } else {
                    // INVISIBLE, unlike GONE, keeps the banner's space in the layout.
                    wheelFragment.saleInfoText.setVisibility(View.INVISIBLE);
                }

                // With no reward set, only the sale banner is refreshed and the reward row is
                // hidden; the wheel angle and reward widgets keep their previous state.
                if (wheelFragment.rewardType == null) {
                    wheelFragment.rewardLayout.setVisibility(View.INVISIBLE);
                    return;
                }

                // Both choices are written to the shared wheelAngle field, which spinToAngle then
                // reads.
                if (visible) {
                    wheelFragment.wheelAngle = wheelFragment.angleOffset;
                } else {
                    wheelFragment.wheelAngle = wheelFragment.computeTargetAngle();
                }

                wheelFragment.spinToAngle(wheelFragment.wheelAngle, wheelFragment.mainActivity);

                try {
                    // rewardType is matched by string. A value that matches none of these branches
                    // changes neither text nor image, yet the reward row is still shown below.
                    // Only the PLASMA branch sets the text color, so the other branches keep
                    // whatever color an earlier run left.
                    if ("NONE".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": ");
                        wheelFragment.rewardImage.setImageResource(R.drawable.x);
                    } else if ("SKIN".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": ");
                        // An index outside 0 to ALL.length-1 falls back to the default item's
                        // cosmetic instead of reading past the array; for example, -1 shows the
                        // default.
                        if (wheelFragment.rewardAmount < 0 || wheelFragment.rewardAmount >= ShopItem.ALL.length)
                            wheelFragment.rewardImage.setImageResource(AppUtils.getBackgroundResId(ShopItem.DEFAULT.cosmetic));
                        else
                            wheelFragment.rewardImage.setImageResource(AppUtils.getBackgroundResId(ShopItem.ALL[wheelFragment.rewardAmount].cosmetic));
                    } else if ("EJECT_SKIN".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": ");
                        // The other cosmetic kinds use fixed upper bounds: 44 eject skins, 105
                        // hats, 37 particles and 86 pets. For example, a hat amount of 104 is
                        // passed to TileType.fromId, while 105 is rejected and the NONE hat icon
                        // is shown.
                        if (wheelFragment.rewardAmount < 0 || wheelFragment.rewardAmount >= 44)
                            wheelFragment.rewardImage.setImageResource(AppUtils.getEjectResId(Cell.UNKNOWN));
                        else
                            wheelFragment.rewardImage.setImageResource(AppUtils.getEjectResId(Cell.fromCode(wheelFragment.rewardAmount)));
                    } else if ("HAT".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": ");
                        if (wheelFragment.rewardAmount < 0 || wheelFragment.rewardAmount >= 105)
                            wheelFragment.rewardImage.setImageResource(AppUtils.getHatResId(TileType.NONE));
                        else
                            wheelFragment.rewardImage.setImageResource(AppUtils.getHatResId(TileType.fromId(wheelFragment.rewardAmount)));
                    } else if ("PARTICLE".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": ");
                        if (wheelFragment.rewardAmount < 0 || wheelFragment.rewardAmount >= 37)
                            wheelFragment.rewardImage.setImageResource(AppUtils.getParticleResId(TileState.NONE));
                        else
                            wheelFragment.rewardImage.setImageResource(AppUtils.getParticleResId(TileState.fromId(wheelFragment.rewardAmount)));
                    } else if ("PET".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": ");
                        if (wheelFragment.rewardAmount < 0 || wheelFragment.rewardAmount >= 86)
                            wheelFragment.rewardImage.setImageResource(AppUtils.getPetResId(ItemKind2.UNKNOWN));
                        else
                            wheelFragment.rewardImage.setImageResource(AppUtils.getPetResId(ItemKind2.fromCode(wheelFragment.rewardAmount)));
                    } else if ("XP_2X".equals(wheelFragment.rewardType)) {
                        // Boost rewards read rewardAmount as a number of hours. An amount of 3
                        // renders as the reward label, the boost name, "+3" and the localized
                        // hours word. Each boost branch then calls refreshBoosts on the activity.
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": " + wheelFragment.getString(R.string.XP_2x) + " +" + wheelFragment.rewardAmount + " " + wheelFragment.getString(R.string.Hours));
                        wheelFragment.rewardImage.setImageResource(R.drawable.xp2x);
                        wheelFragment.mainActivity.refreshBoosts();
                    } else if ("XP_3X".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": " + wheelFragment.getString(R.string.XP_3x) + " +" + wheelFragment.rewardAmount + " " + wheelFragment.getString(R.string.Hours));
                        wheelFragment.rewardImage.setImageResource(R.drawable.xp3x);
                        wheelFragment.mainActivity.refreshBoosts();
                    } else if ("XP_4X".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": " + wheelFragment.getString(R.string.XP_4x) + " +" + wheelFragment.rewardAmount + " " + wheelFragment.getString(R.string.Hours));
                        wheelFragment.rewardImage.setImageResource(R.drawable.xp4x);
                        wheelFragment.mainActivity.refreshBoosts();
                    } else if ("XP_5X".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": " + wheelFragment.getString(R.string.XP_5x) + " +" + wheelFragment.rewardAmount + " " + wheelFragment.getString(R.string.Hours));
                        wheelFragment.rewardImage.setImageResource(R.drawable.xp5x);
                        wheelFragment.mainActivity.refreshBoosts();
                    } else if ("AUTO".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": " + wheelFragment.getString(R.string.Autoclick) + " +" + wheelFragment.rewardAmount + " " + wheelFragment.getString(R.string.Hours));
                        wheelFragment.rewardImage.setImageResource(R.drawable.eject_auto);
                        wheelFragment.mainActivity.refreshBoosts();
                    } else if ("ULTRA".equals(wheelFragment.rewardType)) {
                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": " + wheelFragment.getString(R.string.Ultraclick) + " +" + wheelFragment.rewardAmount + " " + wheelFragment.getString(R.string.Hours));
                        wheelFragment.rewardImage.setImageResource(R.drawable.eject_ultra);
                        wheelFragment.mainActivity.refreshBoosts();
                    } else if ("PLASMA".equals(wheelFragment.rewardType)) {
                        // The doubled amount exists only on screen, and wheelFragment.rewardAmount
                        // keeps the value it was given. For example, 50 during a double-plasma
                        // sale for this user shows 100 in hot pink; otherwise it shows 50 in
                        // white.
                        int rewardAmount = wheelFragment.rewardAmount;

                        if (bIsPlasmaDoubledForUser) {
                            rewardAmount *= 2;
                            wheelFragment.rewardText.setTextColor(ContextCompat.getColor(wheelFragment.mainActivity, R.color.HotPink));
                        } else {
                            wheelFragment.rewardText.setTextColor(ContextCompat.getColor(wheelFragment.mainActivity, R.color.text_white));
                        }

                        wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": " + rewardAmount);
                        wheelFragment.rewardImage.setImageResource(R.drawable.plasma);
                    }

                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                    // Any exception from the reward branches ends here: the label shows the error
                    // string, and the row is still made visible below.
                    wheelFragment.rewardText.setText(wheelFragment.getString(R.string.Reward) + ": " + wheelFragment.getString(R.string.ERROR));
                    wheelFragment.rewardImage.setImageResource(-1);
                }

                // Reached after both the normal path and the catch, so the reward row is shown
                // whenever rewardType is non-null.
                wheelFragment.rewardLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
