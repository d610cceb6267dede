/*
 * Shows the cosmetics picker: a grid of items for each category, a row of category buttons, a
 * custom-skin preview with up to two slots, and the purchase, trial and pack dialogs. Owned items,
 * stats and prices arrive through onGameStateUpdated, onList and onText and are kept in this
 * fragment's fields. refreshViews copies those fields into the shared AvatarGridAdapter before the
 * grid redraws. Each choice is written into mainActivity.playerSettings.gameSettings, and each
 * category group has its own flag and id field there. onViewCreated must run before any of these
 * callbacks, because it builds the adapter, marks every known price as pending and starts the
 * stats and price requests; community categories load their entries page by page through
 * requestCommunitySkins.
 */
package app.ui2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.TimeZone;
import java.util.Objects;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import account.AccountInfo;
import app.game.BattleEngine;
import app.game.BattleStats;
import app.game.Cell;
import app.game.Cosmetic;
import app.game.GameLoop;
import app.game.ItemKind2;
import app.game.Kind;
import app.game.MathUtil;
import app.game.NameValidator;
import app.game.Rank;
import app.game.Rarity;
import app.game.SaveEntry;
import app.game.SeasonalPromo;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.util.AppHelpers;
import app.network2.AccountApi;
import app.network2.Audience;
import app.network2.BitmapCache;
import app.network2.CacheEntry;
import app.network2.ClanState;
import app.network2.GameEventListener;
import app.network2.ItemCategory;
import app.network2.ListCallback;
import app.network2.PlayerSettings;
import app.network2.ReportReason;
import app.network2.ServerMessageHandler;
import app.network2.TextListener;
import app.ui.AvatarGridAdapter;
import app.ui.UiUtils;
import app.ui.DialogActionListener;
import app.ui.DialogClickListener;
import text.StringUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;
import software.torrozo.nebulous.views.menus.CustomAvatarView;

/**
 * Listens to its own buttons and check boxes and to game state, list and text replies from the
 * server. The room, connection and status callbacks are left empty, because this screen reacts
 * only to game state, price lists and purchase texts.
 */
public class AvatarFragment extends AccountInfoFragment implements View.OnClickListener, GameEventListener, ListCallback, TextListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Static, so a search set before this fragment exists is kept. onViewCreated copies it into
     * searchText and then empties it, so it applies to one opening only.
     */
    public static String pendingSearch = "";
    /**
     * Category to show when the view is created. setCategory overwrites it only after the first
     * load, so the value in effect at creation survives the first state callback.
     */
    public static ItemCategory pendingCategory = ItemCategory.weapons;

    public Button levelButton;
    public Button seasonalButton;
    public Button plasmaButton;
    public Button communityButton;
    public Button communityPet1Button;
    public Button communityPet2Button;
    public Button communityParticleButton;
    public Button standardButton;
    public Button flagButton;
    public Button packButton;
    public Button specialThanksButton;
    public Button ejectSkinButton;
    public Button adventButton;
    public Button hatButton;
    public Button pet1Button;
    public Button pet2Button;
    public Button tuberButton;
    public Button particlesButton;
    public Button haloButton;
    public ImageButton searchButton;

    public Button enableCustomSkinButton;
    public Button enableMultiskinButton;
    public CheckBox useCustomSkinCheckBox;
    public CheckBox useMultiskinCheckBox;
    public Button achievementButton;

    public GridView avatarGrid;

    public TextView statusView;

    public TextView customSkinPriceView;
    public TextView multiskinPriceView;
    public TextView pet2PriceView;
    public RelativeLayout enableCustomSkinLayout;
    public RelativeLayout enableMultiskinLayout;
    public RelativeLayout useMultiskinLayout;
    public LinearLayout customSkinLayout;
    public LinearLayout pet2PriceLayout;

    public CustomAvatarView customSkinView1;
    public CustomAvatarView customSkinView2;

    public FrameLayout skinFrame;

    public com.google.android.gms.internal.measurement.g3_2 categoryButtons;

    /**
     * Becomes true once the server reports the custom skin feature as bought, either as claimCount
     * in onGameStateUpdated or as a SKIN_MAP text. refreshViews swaps the enable button for the
     * custom skin panel when it is true, and community categories require it.
     */
    public boolean hasSkinMap = false;
    /**
     * Highest community entry index already requested, or -1 when nothing has been asked for.
     * requestCommunitySkins compares against it, so each page is fetched once until the value is
     * reset.
     */
    public int loadedCount = -1;
    public AvatarGridAdapter skinAdapter = null;
    /**
     * Raw total taken from the stats. MathUtil.toLevel turns it into a level for the grid and for
     * unlock checks.
     */
    public long plasmaBalance = 0L;
    public int totalKills = 0;
    public int totalDeaths = 0;
    public int totalAssists = 0;
    public int totalDamageDealt = 0;
    public int totalDamageTaken = 0;
    public int totalHealing = 0;
    public int totalShields = 0;
    public int totalGold = 0;
    public int totalXp = 0;
    public int totalMoves = 0;
    public int totalAttacks = 0;
    public int totalBlocks = 0;
    /**
     * These prices stay -1 until onList fills them from the server. The enable button looks
     * enabled only at 0 or more, and a multiskin price below -1 switches the multiskin button to
     * its refund text.
     */
    public int customSkinPrice = -1;
    public int skinTrialPrice = -1;
    public int multiskinPrice = -1;
    /**
     * Ownership sets passed to the adapter and to unlock checks. In a live session
     * onGameStateUpdated replaces them with copies; otherwise it merges new entries in and records
     * each new one through gameNetworkClient.
     */
    public HashSet<ShopItem> ownedSkins = new HashSet<>();
    public HashSet<ShopItem> ownedAvatars = new HashSet<>();
    public HashSet<Cell> ownedEjectSkins = new HashSet<>();
    public HashSet<TileType> ownedHats = new HashSet<>();
    public HashSet<TileState> ownedParticles = new HashSet<>();
    public HashSet<Wave> ownedHalos = new HashSet<>();
    /**
     * Owned pets keyed by their byte code, which the adapter uses to resolve ids.
     */
    public HashMap<Byte, ItemKind2> skinMap = new HashMap<>();

    /**
     * Each flag says whether the stored id for that custom slot is among the ids the server
     * reports. refreshViews paints the matching preview border green when the flag is true and red
     * when it is false.
     */
    public boolean hasCustomSkin1 = false;
    public boolean hasCustomSkin2 = false;
    public boolean hasMultiskinParticle = false;
    public boolean hasMultiskinHalo = false;
    public boolean hasMultiskinExtra = false;

    /**
     * Null until the first complete game state arrives. setCategory and onCheckedChanged treat
     * null differently from false, so all three states must be kept.
     */
    public Boolean secondPetOwned = null;
    public int secondPetPrice = -1;
    /**
     * True from view creation until the end of the first onGameStateUpdated. While it is true,
     * setCategory leaves pendingCategory alone and the community requirement dialog is held back.
     */
    public boolean firstLoad = true;
    public String searchText = "";
    public ReportReason searchOrder = ReportReason.POPULAR;
    public boolean multiskinUnlocked = false;
    /**
     * Set when a second pet category was asked for before ownership was known. onGameStateUpdated
     * and onList clear it once a positive price and the ownership are both known, and show the
     * purchase dialog if the pet is not owned.
     */
    public boolean pendingSecondPetPurchase = false;
    /**
     * Time the screen last became visible, or -1 while it is paused. onResume sets it only when it
     * is -1.
     */
    public long resumeTime = -1L;

    /**
     * Starts a new community search. It stores the text and the order, empties the cached entries
     * of all four community categories, and resets loadedCount so the next refresh asks the server
     * from index 0.
     */
    public final void setSearch(String searchText, ReportReason searchOrder)
    {
        MainActivity activity = mainActivity;
        MainActivity mainActivity = activity;
        if (mainActivity == null)
            return;

        this.searchText = searchText;

        // Each list is cleared under its own lock, which is the same lock refreshViews, onText and
        // setCategory hold while they read or clear that list.
        synchronized (ItemCategory.trophies.extras)
        {
            ItemCategory.trophies.extras.clear();
        }
        synchronized (ItemCategory.banners.extras)
        {
            ItemCategory.banners.extras.clear();
        }
        synchronized (ItemCategory.titles.extras)
        {
            ItemCategory.titles.extras.clear();
        }
        synchronized (ItemCategory.badges.extras)
        {
            ItemCategory.badges.extras.clear();
        }

        // Without this reset, requestCommunitySkins would treat page 0 as already loaded and the
        // emptied list would never refill.
        loadedCount = -1;
        this.searchOrder = searchOrder;
        // Passing false skips pushing stats into the adapter again. refreshViews still requests
        // page 0 when the current category is a community one and its list is now empty.
        refreshViews(false);
    }

    /**
     * Brings every view in line with the fields. With bRefreshGrid true it also pushes stats and
     * ownership into the adapter. Its only server call requests the first community page when a
     * community list is empty.
     */
    public final void refreshViews(boolean bRefreshGrid)
    {
        MainActivity activity = mainActivity;
        enableCustomSkinLayout.setVisibility(hasSkinMap ? View.INVISIBLE : View.VISIBLE);
        customSkinLayout.setVisibility(hasSkinMap ? View.VISIBLE : View.INVISIBLE);

        setEnabledAlpha(enableCustomSkinButton, customSkinPrice >= 0);
        // && binds before ||, so the layout shows when multiskin is not unlocked and its price is
        // not -1, or whenever the price is below -1. Example: multiskin unlocked with price -2
        // still shows the layout, now labelled Refund.
        enableMultiskinLayout.setVisibility(!multiskinUnlocked && multiskinPrice != -1 || multiskinPrice < -1 ? View.VISIBLE : View.GONE);
        useMultiskinLayout.setVisibility(multiskinUnlocked ? View.VISIBLE : View.GONE);
        enableMultiskinButton.setText(multiskinPrice < -1 ? getString(R.string.Refund__Multiskin) : getText(R.string.Enable__Multiskin));

        if (bRefreshGrid)
        {
            // Ownership sets go to the adapter by reference, except ownedSkins, which gets a fresh
            // copy. When onGameStateUpdated later replaces a field, the adapter sees the new set
            // only on the next refresh with true.
            AvatarGridAdapter adapter = skinAdapter;
            int level = MathUtil.toLevel(plasmaBalance);
            HashSet<ShopItem> ownedSkins = this.ownedSkins;
            int totalKills = this.totalKills;
            int totalDeaths = this.totalDeaths;
            HashSet<ShopItem> ownedAvatars = this.ownedAvatars;
            HashSet<Cell> ownedEjectSkins = this.ownedEjectSkins;
            int totalAssists = this.totalAssists;
            int totalDamageDealt = this.totalDamageDealt;
            int totalDamageTaken = this.totalDamageTaken;
            int totalHealing = this.totalHealing;
            int totalShields = this.totalShields;
            int totalGold = this.totalGold;
            int totalXp = this.totalXp;
            int totalMoves = this.totalMoves;
            int totalAttacks = this.totalAttacks;
            int totalBlocks = this.totalBlocks;
            HashMap<Byte, ItemKind2> skinMap = this.skinMap;
            HashSet<TileType> ownedHats = this.ownedHats;
            HashSet<TileState> ownedParticles = this.ownedParticles;

            HashSet<Wave> ownedHalos = this.ownedHalos;
            adapter.level = level;
            adapter.unlockedIds = new HashSet<>(ownedSkins);
            adapter.totalKills = totalKills;
            adapter.totalDeaths = totalDeaths;
            adapter.totalAssists = totalAssists;
            adapter.totalDamageDealt = totalDamageDealt;
            adapter.totalDamageTaken = totalDamageTaken;
            adapter.totalHealing = totalHealing;
            adapter.totalShields = totalShields;
            adapter.totalGold = totalGold;
            adapter.totalXp = totalXp;
            adapter.totalMoves = totalMoves;
            adapter.totalAttacks = totalAttacks;
            adapter.totalBlocks = totalBlocks;
            adapter.favoriteIds = ownedAvatars;
            adapter.newIds = ownedEjectSkins;
            adapter.lockedIds = ownedHats;
            adapter.resolveMap = skinMap;
            adapter.achievementIds = ownedParticles;
            adapter.freeIds = ownedHalos;
            // A new UTC calendar set to the current time, so each refresh lets the adapter judge
            // date-based items against now.
            adapter.calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            adapter.calendar.setTime(new Date());

            // Weapons, paints and decals are not redrawn here; every other category is.
            if (AvatarGridAdapter.currentCategory != ItemCategory.weapons && AvatarGridAdapter.currentCategory != ItemCategory.paints && AvatarGridAdapter.currentCategory != ItemCategory.decals)
                adapter.notifyDataSetChanged();
        }

        // The listener is removed while the box is set. Otherwise onCheckedChanged would run,
        // rewrite the settings flag and call refreshViews again.
        useCustomSkinCheckBox.setOnCheckedChangeListener(null);
        useCustomSkinCheckBox.setChecked(isCustomSkinActive());
        useCustomSkinCheckBox.setOnCheckedChangeListener(this);

        customSkinView1.setVisibility(isCustomSkinActive() ? View.VISIBLE : View.GONE);
        customSkinView1.borderColor = isSkinActive(1) ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0);

        // The second preview appears only when three things hold: the custom skin is active for
        // this category, multiskin is unlocked, and the volume setting is non-zero, which is also
        // what checks the multiskin box.
        customSkinView2.setVisibility(isCustomSkinActive() && multiskinUnlocked && activity.playerSettings.gameSettings.volume != 0.0F ? View.VISIBLE : View.GONE);
        customSkinView2.borderColor = isSkinActive(2) ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0);
        ViewGroup.LayoutParams skinFrameParams = skinFrame.getLayoutParams();
        // The frame width follows the number of visible previews: 29 dp when the second slot is
        // shown and 58 dp with one slot, converted to pixels for the current display density.
        if (customSkinView2.getVisibility() == View.VISIBLE)
        {
            skinFrameParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 29.0F, getResources().getDisplayMetrics());
        }
        else
        {
            skinFrameParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 58.0F, getResources().getDisplayMetrics());
        }

        skinFrame.setLayoutParams(skinFrameParams);

        // In community categories the search button works as a filter and turns green while
        // searchText holds a value. In other categories it opens skin size options and shows the
        // gear icon.
        if (AvatarGridAdapter.currentCategory.isSpecial())
        {
            searchButton.setBackgroundResource(searchText.isEmpty() ? (R.drawable.button_menu) : (R.drawable.button_menu_green));
            searchButton.setImageResource(R.drawable.findgroup);

            ArrayList<ClanState> arrayList = AvatarGridAdapter.currentCategory.extras;
            // Checked under the list's lock so a clear or fill running at the same time is not
            // seen half done. The request starts at index 0, and requestCommunitySkins skips it if
            // that page was already asked for.
            synchronized (arrayList)
            {
                if (AvatarGridAdapter.currentCategory.isSpecial() && AvatarGridAdapter.currentCategory.extras.isEmpty())
                {
                    requestCommunitySkins(0, AvatarGridAdapter.currentCategory.getGroup());
                }
            }
        }
        else
        {
            searchButton.setBackgroundResource(R.drawable.button_menu);
            searchButton.setImageResource(R.drawable.gear);
        }
        // Every key under categoryButtons.c is reset to the unselected background. Then the button
        // looked up for the current category is given the selected one.
        for (Object button : categoryButtons.c.keySet())
        {
            ((Button) button).setBackgroundResource(R.drawable.menu_background_unselected);
        }
        ((Button) categoryButtons.b.get(AvatarGridAdapter.currentCategory)).setBackgroundResource(R.drawable.menu_background_selected);
        // The preview source follows the same category groups as isCustomSkinActive. Each group
        // has its own stored bitmap, and the default group shows two slots.
        if (isCustomSkinActive())
        {
            if (AvatarGridAdapter.currentCategory == ItemCategory.misc || AvatarGridAdapter.currentCategory == ItemCategory.badges)
            {
                setPreviewBitmap(0, GameView.ninthBitmap);
            }
            else if (AvatarGridAdapter.currentCategory == ItemCategory.cores || AvatarGridAdapter.currentCategory == ItemCategory.banners)
            {
                setPreviewBitmap(0, GameView.seventhBitmap);
            }
            else if (AvatarGridAdapter.currentCategory == ItemCategory.modules || AvatarGridAdapter.currentCategory == ItemCategory.titles)
            {
                setPreviewBitmap(0, GameView.eighthBitmap);
            }
            else
            {
                // In the default group, the first slot shows the stored bitmap only while muted is
                // set, and falls back to the x drawable when no bitmap is stored. Otherwise the
                // slot shows the default cosmetic's image.
                Bitmap bitmap1 = GameView.fifthBitmap;
                Bitmap bitmap2 = GameView.sixthBitmap;
                if (activity.playerSettings.gameSettings.muted)
                {
                    if (bitmap1 != null)
                        customSkinView1.setImageBitmap(bitmap1);
                    else
                        customSkinView1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.x));
                }
                else
                {
                    customSkinView1.setImageResource(AppUtils.getBackgroundResId(ShopItem.DEFAULT.cosmetic));
                }
                // The second slot needs a non-zero volume setting as well as hidden, matching the
                // rule in isCustomSkinActive.
                if (activity.playerSettings.gameSettings.volume != 0.0F && activity.playerSettings.gameSettings.hidden)
                {
                    if (bitmap2 != null)
                        customSkinView2.setImageBitmap(bitmap2);
                    else
                        customSkinView2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.x));
                }
                else
                {
                    customSkinView2.setImageResource(AppUtils.getBackgroundResId(ShopItem.DEFAULT.cosmetic));
                }
            }
        }
    }

    /**
     * Puts a bitmap into a preview slot, using the x drawable when bitmap is null. It then sets
     * the second view's visibility: shown only for slots 1 and 2, and only when multiskin is
     * unlocked with a non-zero volume.
     */
    public final void setPreviewBitmap(int num, Bitmap bitmap)
    {
        MainActivity activity = mainActivity;
        boolean visible1 = multiskinUnlocked && activity.playerSettings.gameSettings.volume != 0.0F;
        switch (num)
        {
            case 0:
                // Slot 0 previews a single bitmap, so the second view stays hidden
                visible1 = false;
            // Slot 0 falls through into slot 1, so its bitmap goes to the first view while the
            // second view is hidden.
            case 1:
                if (bitmap == null)
                    customSkinView1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.x));
                else
                    customSkinView1.setImageBitmap(bitmap);
                break;
            case 2:
                if (bitmap == null)
                    customSkinView2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.x));
                else
                    customSkinView2.setImageBitmap(bitmap);
                break;
            // Other slot numbers change no image, but the visibility line below still runs.
            default:
                break;
        }

        customSkinView2.setVisibility(visible1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the enabled flag for the current category group. Misc and badges use dirty, cores and
     * banners use locked, and modules and titles use visible. Every other category is active if
     * muted is set, or if a non-zero volume and hidden are both set.
     */
    public final boolean isCustomSkinActive()
    {
        MainActivity activity = mainActivity;
        if (AvatarGridAdapter.currentCategory == ItemCategory.misc || AvatarGridAdapter.currentCategory == ItemCategory.badges)
            return activity.playerSettings.gameSettings.dirty;
        else if (AvatarGridAdapter.currentCategory == ItemCategory.cores || AvatarGridAdapter.currentCategory == ItemCategory.banners)
            return activity.playerSettings.gameSettings.locked;
        else if (AvatarGridAdapter.currentCategory == ItemCategory.modules || AvatarGridAdapter.currentCategory == ItemCategory.titles)
            return activity.playerSettings.gameSettings.visible;
        else
            return activity.playerSettings.gameSettings.muted || activity.playerSettings.gameSettings.volume != 0.0F && activity.playerSettings.gameSettings.hidden;
    }

    /**
     * Says whether the chosen custom item for a slot is known to the server, using the flags that
     * onGameStateUpdated and onSkinSelected set. num matters only for the default group.
     */
    public final boolean isSkinActive(int num)
    {
        if (AvatarGridAdapter.currentCategory == ItemCategory.cores || AvatarGridAdapter.currentCategory == ItemCategory.banners)
            return hasMultiskinParticle;
        else if (AvatarGridAdapter.currentCategory == ItemCategory.modules || AvatarGridAdapter.currentCategory == ItemCategory.titles)
            return hasMultiskinHalo;
        else if (AvatarGridAdapter.currentCategory == ItemCategory.misc || AvatarGridAdapter.currentCategory == ItemCategory.badges)
            return hasMultiskinExtra;
        else if (num == 1)
            return hasCustomSkin1;
        else
            return hasCustomSkin2;
    }

    /**
     * Offers a paid trial of a skin. The runnable is handed to SkinTrialClickListener, with mode 0
     * for the paid button and mode 1 for the free one.
     */
    public final void showTrialDialog(final Runnable onPurchaseComplete)
    {
        MainActivity activity = mainActivity;
        MainActivity mainActivity = activity;
        if (mainActivity == null)
            return;
        // A price counts as affordable when the balance covers it or when it is 0 or less.
        // Example: balance 300 and price 500 give false and a GET_PLASMA button, while a price of
        // -1 counts as affordable.
        boolean canPurchase = mainActivity.accountPlasma.get() >= skinTrialPrice || skinTrialPrice <= 0;

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle(canPurchase ? getString(R.string.Confirm_Purchase) : getString(R.string.Not_enough_plasma_));
        dialog.setMessage(getString(R.string.skin_trial_info, NumberFormat.getNumberInstance(Locale.getDefault()).format(skinTrialPrice)));
        if (canPurchase)
            dialog.setPositiveButton(getString(R.string.OK), new SkinTrialClickListener(this, onPurchaseComplete, 0));
        else
            dialog.setPositiveButton(getString(R.string.GET_PLASMA), new DialogClickListener2(this, 2));
        // The free option is added only when purchaseHelper reports a rewarded offer ready and the
        // player is signed in.
        if (activity.purchaseHelper.hasRewarded(activity) && activity.playerSettings.account != null)
        {
            dialog.setNeutralButton(getString(R.string.FREE) + "", new SkinTrialClickListener(this, onPurchaseComplete, 1));
        }
        dialog.setNegativeButton(getString(R.string.CANCEL), null);
        dialog.show();
    }

    /**
     * Builds the dialog for an item the player cannot use yet. message carries the unmet
     * requirement, and the buttons depend on sign-in, the pack tier, the seasonal present list and
     * the price.
     */
    public final void showSkinDialog(ShopItem si, String message)
    {
        MainActivity activity = mainActivity;
        Cosmetic ct = si.cosmetic;
        Rarity skinTier = SeasonalPromo.tierOf(si);
        // A non-null tier means the item belongs to a pack, so no price is shown. Signed-in
        // players get a pack button and a try button instead.
        if (skinTier != null)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setMessage(getString(R.string.You_need_to_buy_a_pack_to_use_this_));
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(AppUtils.getBackgroundResId(ct));
            dialog.setView(imageView);
            dialog.setTitle(getString(R.string.Information));
            if (activity.playerSettings.account == null)
                dialog.setPositiveButton(getString(R.string.SIGN_IN), new OptionsClickListener(this, 29));
            else
            {
                dialog.setPositiveButton(getString(R.string.GET_PACK), new PackClickListener(this, skinTier, 5));
                dialog.setNeutralButton(getString(R.string.TRY_IT_), new ItemActionListener(this, si, 4));
            }
            dialog.setNegativeButton(getString(R.string.CANCEL), null);
            dialog.show();
        }
        else
        {
            Integer price = si.price;
            // Present items during the season skip the price text. Other items get their price
            // appended when it is 0 or more. With a price of -1, or the pending -2 set in
            // onViewCreated, and no requirement passed in, the message becomes the 'cannot
            // purchase' text.
            if (SeasonalPromo.decemberDay < 0 || !SeasonalPromo.bonusItems.contains(si))
            {
                if (price >= 0)
                {
                    message += " " + getString(R.string.You_can_purchase_this_skin_for) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(price) + " " + getString(R.string.Plasma);
                }
                if (message.isEmpty())
                {
                    message = getString(R.string.You_cannot_purchase_this_right_now_);
                }
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setMessage(message);
            ImageView imageView = new ImageView(activity);
            // Unopened presents show one of the presentIds images, picked by the cosmetic's
            // ordinal modulo 6. For example, ordinal 14 uses index 2.
            if (SeasonalPromo.decemberDay >= 0 && SeasonalPromo.bonusItems.contains(si) && !ownedAvatars.contains(si))
                imageView.setImageResource(AppUtils.presentIds[ct.ordinal() % 6]);
            else
                imageView.setImageResource(AppUtils.getBackgroundResId(ct));
            dialog.setView(imageView);

            if (activity.playerSettings.account == null)
            {
                dialog.setTitle(price >= 0 ? getString(R.string.Not_signed_in_) : getString(R.string.Information));
                dialog.setPositiveButton(getString(R.string.SIGN_IN), new DialogClickListener2(this, 0));
            }
            else if (SeasonalPromo.decemberDay >= 0 && SeasonalPromo.bonusItems.contains(si))
            {
                dialog.setTitle(getString(R.string.Open_Present));
                // Open is offered only with an empty message, which onSkinClicked passes when the
                // present is unlocked but not yet owned.
                if (message.isEmpty())
                    dialog.setPositiveButton(getString(R.string.OPEN), new ItemActionListener(this, si, 5));
            }
            else if (price >= 0)
            {
                // Same affordability rule as the other dialogs: the balance is at or above the
                // price, or the price is 0 or less.
                boolean canPurchase = activity.accountPlasma.get() >= price || price <= 0;

                dialog.setTitle(canPurchase ? getString(R.string.Confirm_Purchase) : getString(R.string.Not_enough_plasma_));
                if (canPurchase)
                    dialog.setPositiveButton(getString(R.string.PURCHASE), new DialogActionListener(this, si, price, 6));
                else
                    dialog.setPositiveButton(getString(R.string.GET_PLASMA), new DialogClickListener2(this, 1));
                dialog.setNeutralButton(getString(R.string.TRY_IT_), new ItemActionListener(this, si, 6));
            }
            else
            {
                // With no valid price, only the try button and cancel remain.
                dialog.setNeutralButton(getString(R.string.TRY_IT_), new ItemActionListener(this, si, 7));
            }
            dialog.setNegativeButton(getString(R.string.CANCEL), null);
            dialog.show();
        }
    }

    /**
     * Asks the server for a page of 128 community entries starting at firstIndex. The
     * ServerMessageHandler built here receives the reply, together with the shared bitmap cache
     * and the start index.
     */
    public final void requestCommunitySkins(int firstIndex, Audience type)
    {
        MainActivity activity = mainActivity;
        MainActivity mainActivity = activity;
        // A signed-in account is required. Without one, nothing is requested and loadedCount stays
        // unchanged.
        if (mainActivity == null || mainActivity.playerSettings.account == null)
            return;
        // Each request covers a page of 128 entries; skip pages already requested
        if (this.loadedCount < firstIndex + 127)
        {
            // Example: with loadedCount at -1 and firstIndex 0, it becomes 127 and the request is
            // sent. Another call with 0 is skipped, because 127 is not below 127. A call with
            // firstIndex 128 is sent and sets the value to 255.
            this.loadedCount = firstIndex + 127;
            AccountApi accountApi = mainActivity.networkExecutors;
            String str4 = searchText;
            ReportReason reportReason = searchOrder;
            BitmapCache bitmapCache = AvatarGridAdapter.sharedResources;
            // The request body carries the index, a count of 128, the audience type, the search
            // text and the order.
            HashMap map = UiUtils.newEmptyMap(accountApi);
            StringUtils.putIntPair(firstIndex, map, "index", 128, "count");
            map.put("type", type);
            map.put("searchString", str4);
            map.put("searchOrder", reportReason);
            accountApi.sendRequest("RequestCommunitySkinData", map, false, new ServerMessageHandler(bitmapCache, this, firstIndex));
        }
    }

    /**
     * Puts the prices and the second pet state into the views, then lets the parent refresh.
     */
    @Override
    public final void refreshOnUiThread(int size)
    {
        // Numbers are grouped for the default locale; for example, 12500 shows as 12,500 in an
        // English locale. An unknown price shows as -1 and a pending one as -2.
        customSkinPriceView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(customSkinPrice));
        multiskinPriceView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(multiskinPrice));
        pet2PriceView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(secondPetPrice));
        String str = getString(R.string.Pet_2);
        // Only a known false adds a line break to the label and shows the price under it. Both
        // null and true hide the price.
        if (Boolean.FALSE.equals(secondPetOwned))
        {
            str = StringUtils.concat(str, "\n").toString();
            pet2PriceLayout.setVisibility(View.VISIBLE);
        }
        else
            pet2PriceLayout.setVisibility(View.INVISIBLE);

        pet2Button.setText(str);
        setEnabledAlpha(enableCustomSkinButton, customSkinPrice >= 0);
        // The community second pet button looks enabled only once ownership is confirmed as true.
        setEnabledAlpha(communityPet2Button, Boolean.TRUE.equals(secondPetOwned));

        enableMultiskinLayout.setVisibility(!multiskinUnlocked && multiskinPrice != -1 || multiskinPrice < -1 ? View.VISIBLE : View.GONE);
        useMultiskinLayout.setVisibility(!multiskinUnlocked ? View.GONE : View.VISIBLE);
        enableMultiskinButton.setText(multiskinPrice < -1 ? getString(R.string.Refund__Multiskin) : getText(R.string.Enable__Multiskin));

        super.refreshOnUiThread(size);
    }

    /**
     * Switches the grid to a category. It checks the second pet gate, records the default
     * category, sorts, restarts community paging when needed and refreshes; reload is passed on as
     * refreshViews' grid flag.
     */
    public final void setCategory(ItemCategory skinCategory, boolean reload)
    {
        MainActivity activity = mainActivity;
        if (!firstLoad)
            pendingCategory = skinCategory;
        // The second pet categories need ownership. While ownership is unknown, the request is
        // remembered and the call stops without switching; when the pet is not owned, the purchase
        // dialog opens instead of the switch. A later confirmation shows only that dialog, so
        // switching needs a new call.
        if (skinCategory == ItemCategory.modules || skinCategory == ItemCategory.titles)
        {
            if (secondPetOwned == null)
            {
                pendingSecondPetPurchase = true;
                return;
            }
            if (Boolean.FALSE.equals(secondPetOwned))
            {
                showSecondPetPurchaseDialog();
                return;
            }
        }
        // Shown only after the first load. During the first load, onGameStateUpdated shows the
        // same dialog when it is needed.
        if (skinCategory.isSpecial() && !hasSkinMap && !firstLoad)
        {
            AppUtils.showDialog(activity, getString(R.string.Information), getString(R.string.community_skin_requirement), getString(R.string.OK), null);
        }

        AvatarGridAdapter adapter = skinAdapter;
        AvatarGridAdapter.currentCategory = skinCategory;
        // Only these categories become the default one; the others change only currentCategory.
        if (skinCategory == ItemCategory.weapons || skinCategory == ItemCategory.hulls || skinCategory == ItemCategory.shields || skinCategory == ItemCategory.thrusters || skinCategory == ItemCategory.sensors || skinCategory == ItemCategory.cargo
                || skinCategory == ItemCategory.reactors || skinCategory == ItemCategory.paints || skinCategory == ItemCategory.decals || skinCategory == ItemCategory.trophies || skinCategory == ItemCategory.emotes)
        {
            AvatarGridAdapter.defaultCategory = skinCategory;
        }
        // Sorting happens before notifyDataSetChanged so the grid reads the new order.
        skinCategory.sort(adapter.activity);
        if (skinCategory.isSpecial())
        {
            // Community lists start empty on every switch, and paging restarts at index 0 through
            // the adapter's fragment.
            synchronized (skinCategory.extras)
            {
                skinCategory.extras.clear();
            }
            AvatarFragment fragment = adapter.fragment;
            fragment.loadedCount = -1;
            fragment.requestCommunitySkins(0, skinCategory.getGroup());
            adapter.firstLoad = true;
        }
        adapter.notifyDataSetChanged();
        refreshViews(reload);
    }

    /**
     * Returns to the previous screen through the activity, but only while a MainActivity is still
     * attached.
     */
    public final void goBack()
    {
        MainActivity activity = mainActivity;
        MainActivity mainActivity = activity;
        if (mainActivity == null)
            return;
        mainActivity.onBackPressed();
    }

    /**
     * Room and player events need no change on this screen, so this callback and onRoomJoined are
     * left empty.
     */
    @Override
    public final void onPlayersUpdated(ArrayList playersInRoom, boolean isSpectating)
    {
    }

    @Override
    public final void onRoomJoined(String roomName, byte[] boundary, String roomAdmin, String clusterIdentifier, byte[] minimapRgb, Kind[] roomKinds, int mapWidth, int mapHeight, long botsFlags, Rank minServerRank, long timeElapsed, int gameMode, boolean roomBots, Rank totalMass, int timeLimit, int defuseMode, String havenKills, byte[] secondsSinceReset, Date bannedFlags, Rank statusLine, int livesLeft, boolean minMinutes, int minPlayers)
    {
    }

    /**
     * Applies a server state reply or cached state in order: feature ownership, slot validity,
     * owned items and stats, then the first category switch or a refresh. Replies with a non-null
     * serverIdentifier are ignored.
     */
    @Override
    public final void onGameStateUpdated(BattleStats SNID, AccountInfo serializedState, HashSet packetIdentifier, String serverIdentifier, String deviceUuid, byte[] grey, boolean claimCount, HashSet stuckColumns, boolean complete, HashSet populatedSquares, HashMap entityDict, HashSet pictureObjects, HashSet compSalt, HashSet itemInfo, HashSet fields, boolean roomPicture, HashSet offsetEnemyTargets, boolean isSolved)
    {
        MainActivity activity = mainActivity;
        MainActivity mainActivity = activity;
        if (mainActivity == null)
            return;

        PlayerSettings settings = mainActivity.playerSettings;
        if (serverIdentifier != null)
            return;

        // Only a complete reply changes feature ownership. Without the custom skin feature
        // (claimCount false), all five custom flags are cleared. Without the second pet
        // (roomPicture false), the visible flag and pet slot 2 are reset.
        if (complete)
        {
            if (!claimCount)
            {
                settings.gameSettings.muted = false;
                settings.gameSettings.hidden = false;
                settings.gameSettings.locked = false;
                settings.gameSettings.visible = false;
                settings.gameSettings.dirty = false;
            }

            if (!roomPicture)
                settings.gameSettings.visible = false;
            hasSkinMap = claimCount;
            secondPetOwned = roomPicture;
            multiskinUnlocked = isSolved;
            if (!roomPicture)
                activity.playerSettings.setPetSlot(ItemKind2.UNKNOWN, 2);
            if (firstLoad && AvatarGridAdapter.currentCategory.isSpecial() && !claimCount)
                AppUtils.showDialog(activity, getString(R.string.Information), getString(R.string.community_skin_requirement), getString(R.string.OK), null);
            // Finishes a second pet request that setCategory deferred, now that ownership is
            // known. The dialog opens only if the pet is not owned.
            if (pendingSecondPetPurchase && secondPetPrice > 0)
            {
                if (secondPetOwned != null)
                {
                    pendingSecondPetPurchase = false;
                    if (!secondPetOwned)
                        showSecondPetPurchaseDialog();
                }
            }
        }

        {
            // A slot is valid only when its stored id is non-zero and appears in the matching set.
            // Level and rank are looked up in populatedSquares, score and wins in fields, and
            // losses in offsetEnemyTargets; wins also needs the second pet. A null set makes the
            // slot invalid.
            hasCustomSkin1 = (settings.gameSettings.level != 0 && populatedSquares != null && populatedSquares.contains(settings.gameSettings.level));
            hasCustomSkin2 = (settings.gameSettings.rank != 0 && populatedSquares != null && populatedSquares.contains(settings.gameSettings.rank));
            hasMultiskinParticle = (settings.gameSettings.score != 0 && fields != null && fields.contains(settings.gameSettings.score));
            hasMultiskinHalo = (settings.gameSettings.wins != 0 && fields != null && fields.contains(settings.gameSettings.wins) && roomPicture);
            hasMultiskinExtra = (settings.gameSettings.losses != 0 && offsetEnemyTargets != null && offsetEnemyTargets.contains(settings.gameSettings.losses));
        }

        // Outside a live session the reported items are merged: each one not yet held is saved
        // through gameNetworkClient, then added here and to the statsRegistry sets. When
        // onViewCreated calls this with the same sets the fields already hold, every item is
        // found, so nothing is saved.
        if (activity.gameServer.sessionPhase == 0)
        {
            for (ShopItem inventoryItem : (HashSet<ShopItem>) packetIdentifier)
            {
                if (!ownedAvatars.contains(inventoryItem))
                    activity.gameNetworkClient.savePurchasedAvatar(inventoryItem);
            }
            ownedAvatars.addAll(packetIdentifier);
            activity.playerSettings.statsRegistry.blockedNames.addAll(packetIdentifier);

            for (Cell ejectSkinType : (HashSet<Cell>) stuckColumns)
            {
                if (!ownedEjectSkins.contains(ejectSkinType))
                    activity.gameNetworkClient.savePurchasedEjectSkin(ejectSkinType);
            }
            ownedEjectSkins.addAll(stuckColumns);
            activity.playerSettings.statsRegistry.friendNames.addAll(stuckColumns);
            for (TileType hatType : (HashSet<TileType>) pictureObjects)
            {
                if (!ownedHats.contains(hatType))
                    activity.gameNetworkClient.savePurchasedHat(hatType);
            }
            ownedHats.addAll(pictureObjects);
            activity.playerSettings.statsRegistry.clanNames.addAll(pictureObjects);
            for (TileState particleType : (HashSet<TileState>) compSalt)
            {
                if (!ownedParticles.contains(particleType))
                    activity.gameNetworkClient.savePurchasedParticle(particleType);
            }
            ownedParticles.addAll(compSalt);
            activity.playerSettings.statsRegistry.mutedNames.addAll(compSalt);
            for (Wave haloType : (HashSet<Wave>) itemInfo)
            {
                if (!ownedHalos.contains(haloType))
                    activity.gameNetworkClient.savePurchasedHalo(haloType);
            }
            ownedHalos.addAll(itemInfo);
            activity.playerSettings.statsRegistry.ignoredIds.addAll(itemInfo);
            // Pets are compared by code against the skinMap keys before the map is merged.
            for (ItemKind2 petInfo : (Collection<ItemKind2>) entityDict.values())
            {
                if (!skinMap.containsKey(petInfo.code))
                    activity.gameNetworkClient.savePurchasedPet(petInfo);
            }
            skinMap.putAll(entityDict);
            activity.playerSettings.statsRegistry.nameColors.putAll(entityDict);
        }
        else
        {
            // In a live session, all stats and ownership are replaced by fresh copies taken from
            // the reply.
            plasmaBalance = SNID.totalTicks;
            totalKills = SNID.totalKills;
            totalDeaths = SNID.totalDeaths;
            totalAssists = SNID.totalAssists;
            totalDamageDealt = SNID.totalDamageDealt;
            totalDamageTaken = SNID.totalDamageTaken;
            totalHealing = SNID.totalHealing;
            totalShields = SNID.totalShields;
            totalGold = SNID.totalGold;
            totalXp = SNID.totalXp;
            totalMoves = SNID.totalMoves;
            totalAttacks = SNID.totalAttacks;
            totalBlocks = SNID.totalBlocks;
            ownedSkins = new HashSet<>(SNID.uniqueTypes);
            ownedAvatars = new HashSet<>(packetIdentifier);
            ownedEjectSkins = new HashSet<>(stuckColumns);
            skinMap = new HashMap<>(entityDict);
            ownedHats = new HashSet<>(pictureObjects);
            ownedParticles = new HashSet<>(compSalt);
            ownedHalos = new HashSet<>(itemInfo);
        }
        // The first reply applies pendingCategory. setCategory with true already refreshes the
        // grid, so refreshViews is called directly only when that category is already current.
        if (firstLoad)
        {
            if (AvatarGridAdapter.currentCategory != pendingCategory)
                setCategory(pendingCategory, true);
            else
                refreshViews(true);
        }
        else
            refreshViews(true);

        // Cleared last, so setCategory above still sees the first load and keeps pendingCategory.
        firstLoad = false;
    }

    @Override
    public final void onConnected()
    {
    }

    @Override
    public final void onMessageReceived(int messageType, String message)
    {
    }

    @Override
    public final void onStatusChanged(int newStatus)
    {
    }

    /**
     * Handles an item chosen for immediate use. It stores the item's cosmetic ordinal in
     * BattleEngine.pendingItemId, turns off the default custom flags so the item shows, and leaves
     * the screen.
     */
    public final void onItemSeen(ShopItem shopItem)
    {
        MainActivity activity = mainActivity;
        BattleEngine.pendingItemId.set(shopItem.cosmetic.ordinal());
        MainActivity mainActivity = activity;
        if (mainActivity != null)
        {
            mainActivity.playerSettings.gameSettings.muted = false;
            mainActivity.playerSettings.gameSettings.hidden = false;
            mainActivity.onBackPressed();
        }
    }

    /**
     * Decides what a tap on an item does. The first unmet requirement picks the message for
     * showSkinDialog; an unlocked item is applied directly, or through the multiskin slot dialog.
     */
    public final void onSkinClicked(ShopItem shopItem)
    {
        MainActivity activity = mainActivity;
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        gregorianCalendar.setTime(new Date());
        // Unlocking depends on the owned sets, the level, every stat total, GameLoop.ALL_KEYS and
        // the current game mode. Each branch below applies only while this is false, except the
        // present branch.
        boolean boughtSkin = ShopItem.isUnlocked(shopItem, ownedAvatars, ownedSkins, MathUtil.toLevel(plasmaBalance), totalKills, totalDeaths, totalAssists, totalDamageDealt, totalDamageTaken, totalHealing, totalShields, totalGold, totalXp, totalMoves, totalAttacks, totalBlocks, GameLoop.ALL_KEYS, activity.gameServer.currentGame.gameMode);
        if (SeasonalPromo.tierOf(shopItem) != null && !boughtSkin)
        {
            showSkinDialog(shopItem, "");
        }
        else if (SeasonalPromo.decemberDay >= 0 && SeasonalPromo.bonusItems.contains(shopItem) && !(boughtSkin && ownedAvatars.contains(shopItem)))
        {
            // During the season, a present that is not both unlocked and owned goes to the present
            // dialog. Locked presents get a 'cannot open yet' message, and unlocked ones get an
            // empty message, which lets the dialog offer Open.
            if (!boughtSkin)
                showSkinDialog(shopItem, getString(R.string.You_cannot_open_this_present_yet_));
            else
                showSkinDialog(shopItem, "");
        }
        else if (shopItem.requiredAchievement != null && !boughtSkin)
        {
            // This and the following branches are checked in order, and only the first requirement
            // that is not -1 is reported. For example, an item that needs level 20 and 50 pumpkins
            // mentions only level 20.
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_earn_the_achievement) + " " + AppHelpers.achievementTitle(shopItem.requiredAchievement, getResources()));
        }
        else if (shopItem.requiredLevel != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_reach_level) + " " + shopItem.requiredLevel);
        }
        else if (shopItem.requiredPumpkins != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredPumpkins + " " + getString(R.string.pumpkins_));
        }
        else if (shopItem.requiredLeaves != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredLeaves + " " + getString(R.string.leaves_));
        }
        else if (shopItem.requiredPresents != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredPresents + " " + getString(R.string.presents_));
        }
        else if (shopItem.requiredSnowflakes != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredSnowflakes + " " + getString(R.string.snowflakes_));
        }
        else if (shopItem.requiredBeads != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredBeads + " " + getString(R.string.beads_));
        }
        else if (shopItem.requiredEggs != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredEggs + " " + getString(R.string.eggs_));
        }
        else if (shopItem.requiredRaindrops != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredRaindrops + " " + getString(R.string.raindrops_));
        }
        else if (shopItem.requiredNebulas != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredNebulas + " " + getString(R.string.nebulas_));
        }
        else if (shopItem.requiredCandies != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredCandies + " " + getString(R.string.candies_));
        }
        else if (shopItem.requiredSuns != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredSuns + " " + getString(R.string.suns_));
        }
        else if (shopItem.requiredMoons != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredMoons + " " + getString(R.string.moons_));
        }
        else if (shopItem.requiredNotes != -1 && !boughtSkin)
        {
            showSkinDialog(shopItem, getString(R.string.To_use_this_skin_you_must_collect) + " " + shopItem.requiredNotes + " " + getString(R.string.notes_));
        }
        else if (shopItem.price != -1 && !boughtSkin)
        {
            // Any price other than -1, including the pending -2, leads to the purchase dialog,
            // which picks its buttons from the price.
            showSkinDialog(shopItem, "");
        }
        else
        {
            if (shopItem.specialLevel > 0)
                activity.playerSettings.specialSkinSelected = true;

            // With multiskin in use, the player picks Primary, Secondary or Both (listener modes
            // 0, 1 and 2) and may edit the decimal value, which starts as the volume setting.
            if (multiskinUnlocked && activity.playerSettings.gameSettings.volume != 0.0F)
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(getString(R.string.Set_Skin));
                dialog.setMessage(getString(R.string.multiskin_period_description));
                String str = "" + activity.playerSettings.gameSettings.volume;
                final EditText durationTextField = new EditText(activity);
                durationTextField.addTextChangedListener(new PriceTextWatcher(this, durationTextField));
                durationTextField.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                durationTextField.setText(str);
                dialog.setView(durationTextField);
                dialog.setNegativeButton(getString(R.string.Primary), new ValueDialogClickListener(this, shopItem, durationTextField, 0));
                dialog.setNeutralButton(getString(R.string.Secondary), new ValueDialogClickListener(this, shopItem, durationTextField, 1));
                dialog.setPositiveButton(getString(R.string.Both), new ValueDialogClickListener(this, shopItem, durationTextField, 2));
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
            else
            {
                // Otherwise the item becomes baseMode directly and the screen closes.
                activity.playerSettings.gameSettings.baseMode = shopItem;
                goBack();
            }
        }
    }

    /**
     * Applies a chosen pet. Cores store its code in BattleEngine.pendingValueA and clear locked;
     * modules store it in pendingValueB and clear visible, so the regular pet replaces any
     * community one. Every category then leaves the screen.
     */
    public final void onPetClicked(ItemKind2 petInfo, ItemCategory skinCategory)
    {
        MainActivity activity = mainActivity;
        byte petId = petInfo.code;
        if (skinCategory == ItemCategory.cores)
        {
            BattleEngine.pendingValueA.set(petId);
            MainActivity mainActivity = activity;
            if (mainActivity != null)
            {
                mainActivity.playerSettings.gameSettings.locked = false;
            }
        }
        if (skinCategory == ItemCategory.modules)
        {
            BattleEngine.pendingValueB.set(petId);
            MainActivity mainActivity = activity;
            if (mainActivity != null)
            {
                mainActivity.playerSettings.gameSettings.visible = false;
            }
        }
        MainActivity mainActivity = activity;
        if (mainActivity != null)
            mainActivity.onBackPressed();
    }

    /**
     * Asks the player to buy the second pet. Nothing is shown while its price is below 0, which
     * covers both the unknown -1 and the pending -2.
     */
    public final void showSecondPetPurchaseDialog()
    {
        MainActivity activity = mainActivity;
        if (secondPetPrice < 0)
            return;
        final boolean canPurchase = activity.accountPlasma.get() >= secondPetPrice || secondPetPrice <= 0;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle(canPurchase ? getString(R.string.Confirm_Purchase) : getString(R.string.Not_enough_plasma_));
        dialog.setMessage(getString(R.string.Second_Pet) + "\n" + getString(R.string.Cost_) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(secondPetPrice) + " " + getString(R.string.Plasma));
        if (canPurchase)
            dialog.setPositiveButton(getString(R.string.PURCHASE), new OptionsClickListener(this, 3));
        else
            dialog.setPositiveButton(getString(R.string.GET_PLASMA), new OptionsClickListener(this, 4));
        // Cancel also has a listener here (mode 5), unlike most dialogs in this class, which pass
        // null.
        dialog.setNegativeButton(getString(R.string.CANCEL), new OptionsClickListener(this, 5));
        dialog.show();
    }

    /**
     * Follows the same flow as showSkinDialog for pets, with pet.level used as the price and the
     * pack tier looked up by pet code.
     */
    public final void showPetDialog(ItemKind2 pet, ItemCategory skinCategory)
    {
        MainActivity activity = mainActivity;
        byte petId = pet.code;
        Rarity petTier = SeasonalPromo.tierOf(petId);
        String message = "";
        if (petTier != null)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setMessage(getString(R.string.You_need_to_buy_a_pack_to_use_this_));
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(AppUtils.getPetResId(pet));
            dialog.setView(imageView);
            dialog.setTitle(getString(R.string.Information));
            if (activity.playerSettings.account == null)
                dialog.setPositiveButton(getString(R.string.SIGN_IN), new OptionsClickListener(this, 19));
            else
            {
                dialog.setPositiveButton(getString(R.string.GET_PACK), new PackClickListener(this, petTier, 3));
                dialog.setNeutralButton(getString(R.string.TRY_IT_), new PurchaseClickListener(this, pet, skinCategory, 0));
            }
            dialog.setNegativeButton(getString(R.string.CANCEL), null);
            dialog.show();
        }
        else
        {
            // A price of 0 or more is shown; a price of -1, or the pending -2, gives the 'cannot
            // purchase' text.
            if (pet.level >= 0)
            {
                message += getString(R.string.You_can_purchase_this_pet_for) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(pet.level) + " " + getString(R.string.Plasma);
            }
            if (message.isEmpty())
            {
                message = getString(R.string.You_cannot_purchase_this_right_now_);
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setMessage(message);
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(AppUtils.getPetResId(pet));
            dialog.setView(imageView);
            if (activity.playerSettings.account == null)
            {
                dialog.setTitle(getString(R.string.Information));
                dialog.setPositiveButton(getString(R.string.SIGN_IN), new OptionsClickListener(this, 20));
            }
            else if (pet.level >= 0)
            {
                boolean canPurchase = activity.accountPlasma.get() >= pet.level || pet.level <= 0;

                dialog.setTitle(canPurchase ? getString(R.string.Confirm_Purchase) : getString(R.string.Not_enough_plasma_));
                if (canPurchase)
                    dialog.setPositiveButton(getString(R.string.PURCHASE), new DialogClickListener(7, this, pet));
                else
                    dialog.setPositiveButton(getString(R.string.GET_PLASMA), new OptionsClickListener(this, 21));
            }
            // Try is offered whether or not the player is signed in or can pay.
            dialog.setNeutralButton(getString(R.string.TRY_IT_), new PurchaseClickListener(this, pet, skinCategory, 1));
            dialog.setNegativeButton(getString(R.string.CANCEL), null);
            dialog.show();
        }
    }

    /**
     * Inflates the layout, binds the views and fills categoryButtons. Panels that depend on data
     * start hidden until the first state and price replies arrive.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_avatar, container, false);

        // bindViews comes from the parent class and runs before the fields below are looked up.
        bindViews(rootView);

        standardButton = rootView.findViewById(R.id.bStandard);
        tuberButton = rootView.findViewById(R.id.bTuber);
        specialThanksButton = rootView.findViewById(R.id.bSpecialThanks);
        levelButton = rootView.findViewById(R.id.bLevel);
        achievementButton = rootView.findViewById(R.id.bAchievement);
        seasonalButton = rootView.findViewById(R.id.bSeasonal);
        plasmaButton = rootView.findViewById(R.id.bPlasma);
        communityButton = rootView.findViewById(R.id.bCommunity);
        communityPet1Button = rootView.findViewById(R.id.bCommunityPet1);
        communityPet2Button = rootView.findViewById(R.id.bCommunityPet2);
        communityParticleButton = rootView.findViewById(R.id.bCommunityParticle);
        flagButton = rootView.findViewById(R.id.bFlag);
        packButton = rootView.findViewById(R.id.bPack);
        ejectSkinButton = rootView.findViewById(R.id.bEjectSkin);
        adventButton = rootView.findViewById(R.id.bAdvent);
        hatButton = rootView.findViewById(R.id.bHat);
        pet1Button = rootView.findViewById(R.id.bPet1);
        pet2Button = rootView.findViewById(R.id.bPet2);
        particlesButton = rootView.findViewById(R.id.bParticles);
        haloButton = rootView.findViewById(R.id.bHalo);

        avatarGrid = rootView.findViewById(R.id.gvAvatar);
        statusView = rootView.findViewById(R.id.tvStatus);
        enableCustomSkinButton = rootView.findViewById(R.id.bEnableCustomSkin);
        enableMultiskinButton = rootView.findViewById(R.id.bEnableMultiskin);
        useCustomSkinCheckBox = (CheckBox) rootView.findViewById(R.id.cbUseCustomSkin);
        useMultiskinCheckBox = (CheckBox) rootView.findViewById(R.id.cbUseMultiskin);
        enableCustomSkinLayout = (RelativeLayout) rootView.findViewById(R.id.rlEnableCustomSkin);
        enableMultiskinLayout = (RelativeLayout) rootView.findViewById(R.id.rlEnableMultiskin);
        useMultiskinLayout = (RelativeLayout) rootView.findViewById(R.id.rlUseMultiSkin);
        customSkinLayout = (LinearLayout) rootView.findViewById(R.id.llCustomSkin);
        pet2PriceLayout = (LinearLayout) rootView.findViewById(R.id.llPetPrice2);
        customSkinPriceView = (TextView) rootView.findViewById(R.id.tvCustomSkinPrice);
        multiskinPriceView = (TextView) rootView.findViewById(R.id.tvMultiskinPrice);
        customSkinView1 = (CustomAvatarView) rootView.findViewById(R.id.ivCustomSkin1);
        customSkinView2 = (CustomAvatarView) rootView.findViewById(R.id.ivCustomSkin2);
        skinFrame = rootView.findViewById(R.id.flSkin);
        pet2PriceView = (TextView) rootView.findViewById(R.id.tvPetPrice2);
        searchButton = (ImageButton) rootView.findViewById(R.id.ibSearch);

        categoryButtons = new com.google.android.gms.internal.measurement.g3_2(12);
        categoryButtons.b(ItemCategory.shields, this.achievementButton);
        categoryButtons.b(ItemCategory.cargo, this.flagButton);
        categoryButtons.b(ItemCategory.reactors, this.packButton);
        categoryButtons.b(ItemCategory.hulls, this.levelButton);
        categoryButtons.b(ItemCategory.sensors, this.plasmaButton);
        categoryButtons.b(ItemCategory.trophies, this.communityButton);
        categoryButtons.b(ItemCategory.banners, this.communityPet1Button);
        categoryButtons.b(ItemCategory.titles, this.communityPet2Button);
        categoryButtons.b(ItemCategory.badges, this.communityParticleButton);
        categoryButtons.b(ItemCategory.thrusters, this.seasonalButton);
        categoryButtons.b(ItemCategory.weapons, this.standardButton);
        categoryButtons.b(ItemCategory.paints, this.tuberButton);
        categoryButtons.b(ItemCategory.decals, this.specialThanksButton);
        categoryButtons.b(ItemCategory.drones, this.ejectSkinButton);
        categoryButtons.b(ItemCategory.emotes, this.adventButton);
        categoryButtons.b(ItemCategory.armor, this.hatButton);
        categoryButtons.b(ItemCategory.misc, this.particlesButton);
        categoryButtons.b(ItemCategory.cores, this.pet1Button);
        categoryButtons.b(ItemCategory.modules, this.pet2Button);
        categoryButtons.b(ItemCategory.effects, this.haloButton);


        // Each character gets its own colour span, alternating rgb(255,50,41) at even indexes and
        // rgb(0,255,0) at odd ones. For a four-letter word, positions 0 and 2 take the first
        // colour.
        SpannableString spannablestring = new SpannableString(getString(R.string.CHRISTMAS_ADVENT_SKINS));
        for (int i = 0; i < spannablestring.length(); i++)
        {
            spannablestring.setSpan(new ForegroundColorSpan(i % 2 == 0 ? Color.rgb(0xff, 0x32, 0x29) : Color.rgb(0x00, 0xff, 0x00)), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        adventButton.setText(TextUtils.concat("", spannablestring, ""));

        // Starts with the buttons disabled and the panels hidden, since prices and ownership are
        // not known yet.
        setEnabledAlpha(enableCustomSkinButton, false);
        enableCustomSkinLayout.setVisibility(View.INVISIBLE);
        enableMultiskinLayout.setVisibility(View.INVISIBLE);
        useMultiskinLayout.setVisibility(View.INVISIBLE);
        customSkinLayout.setVisibility(View.INVISIBLE);

        communityButton.setText(UiHelper.colorizeTextOnly(getString(R.string.Community) + '\n' + getString(R.string.Skin), false, NameValidator.DEFAULT_BYTES));
        communityPet1Button.setText(UiHelper.colorizeTextOnly(getString(R.string.Community) + '\n' + getString(R.string.Pet_1), false, NameValidator.DEFAULT_BYTES));
        communityPet2Button.setText(UiHelper.colorizeTextOnly(getString(R.string.Community) + '\n' + getString(R.string.Pet_2), false, NameValidator.DEFAULT_BYTES));
        communityParticleButton.setText(UiHelper.colorizeTextOnly(getString(R.string.Community) + '\n' + getString(R.string.Particle), false, NameValidator.DEFAULT_BYTES));

        // Reset here so a recreated view treats its first state reply as the first load again.
        firstLoad = true;

        return rootView;
    }

    /**
     * Wires the listeners and the adapter, refreshes the seasonal data, applies the pending search
     * and category, then loads stats and prices. Outside a live session, cached data is shown at
     * once.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        MainActivity activity = mainActivity;
        super.onViewCreated(view, savedInstanceState);

        MainActivity mainActivity = activity;
        skinAdapter = new AvatarGridAdapter(mainActivity, this, mainActivity.gameServer.currentGame.gameMode);
        for (Object category : categoryButtons.c.keySet())
            ((Button) category).setOnClickListener(this);
        GridView avatarGrid = this.avatarGrid;
        // The column width is the skin size setting plus 10 dp, converted to pixels; for example,
        // a setting of 60 gives 70 dp.
        avatarGrid.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, activity.playerSettings.skinSizeDP + 10.0F, activity.getResources().getDisplayMetrics()));
        enableCustomSkinButton.setOnClickListener(this);
        enableMultiskinButton.setOnClickListener(this);
        customSkinView1.setOnClickListener(this);
        customSkinView1.borderColor = Color.rgb(255, 0, 0);
        customSkinView2.setOnClickListener(this);
        customSkinView2.borderColor = Color.rgb(255, 0, 0);
        searchButton.setOnClickListener(this);
        useCustomSkinCheckBox.setOnCheckedChangeListener(null);
        useCustomSkinCheckBox.setChecked(isCustomSkinActive());
        useCustomSkinCheckBox.setOnCheckedChangeListener(this);
        useMultiskinCheckBox.setOnCheckedChangeListener(null);
        // The multiskin box shows whether the volume setting is non-zero. It is set without firing
        // onCheckedChanged.
        useMultiskinCheckBox.setChecked(activity.playerSettings.gameSettings.volume == 0.0F ? false : true);
        useMultiskinCheckBox.setOnCheckedChangeListener(this);
        avatarGrid.setAdapter(skinAdapter);
        avatarGrid.setOnItemClickListener(new AvatarItemClickListener(this, 0));
        avatarGrid.setOnItemLongClickListener(new SkinLongClickListener(this));

        SeasonalPromo.refreshSeason();
        // Categories are rebuilt only when the season day has changed since they were last
        // populated.
        if (SeasonalPromo.decemberDay != ItemCategory.level)
        {
            ItemCategory.level = SeasonalPromo.decemberDay;
            ItemCategory.populate();
        }
        adventButton.setVisibility(SeasonalPromo.decemberDay >= 0 ? View.VISIBLE : View.GONE);
        // The static search is used up here so it does not carry over into the next opening.
        searchText = pendingSearch;
        pendingSearch = "";
        setCategory(pendingCategory, false);
        setPreviewBitmap(0, BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_gallery));
        customSkinPriceView.setText("---");
        multiskinPriceView.setText("---");
        pet2PriceView.setText("---");

        // Outside a live session, the cached stats and sets from playerSettings are shown at once
        // and fresh stats are then requested. requireNonNull throws if no stats are stored under
        // the null mode.
        if (activity.gameServer.sessionPhase == 0)
        {
            final BattleStats battleStats = activity.playerSettings.statsByMode.get(null);
            Objects.requireNonNull(battleStats);
            plasmaBalance = battleStats.totalTicks;
            ownedSkins = new HashSet<>(battleStats.uniqueTypes);
            totalKills = battleStats.totalKills;
            totalDeaths = battleStats.totalDeaths;
            totalAssists = battleStats.totalAssists;
            totalDamageDealt = battleStats.totalDamageDealt;
            totalDamageTaken = battleStats.totalDamageTaken;
            totalHealing = battleStats.totalHealing;
            totalShields = battleStats.totalShields;
            totalGold = battleStats.totalGold;
            totalXp = battleStats.totalXp;
            totalMoves = battleStats.totalMoves;
            totalAttacks = battleStats.totalAttacks;
            totalBlocks = battleStats.totalBlocks;
            ownedAvatars = new HashSet<>(activity.playerSettings.statsRegistry.blockedNames);
            ownedEjectSkins = new HashSet<>(activity.playerSettings.statsRegistry.friendNames);
            ownedHats = new HashSet<>(activity.playerSettings.statsRegistry.clanNames);
            ownedParticles = new HashSet<>(activity.playerSettings.statsRegistry.mutedNames);
            ownedHalos = new HashSet<>(activity.playerSettings.statsRegistry.ignoredIds);
            skinMap = new HashMap<>(activity.playerSettings.statsRegistry.nameColors);
            // Passing false for complete leaves feature ownership alone. The null slot sets mark
            // every custom slot invalid until a server reply arrives.
            onGameStateUpdated(battleStats, null, ownedAvatars, null, null, null, false, ownedEjectSkins, false, null, skinMap, ownedHats, ownedParticles, ownedHalos, null, false, null, multiskinUnlocked);

            AccountApi accountApi = activity.networkExecutors;
            accountApi.getPlayerStats(null, accountApi.getClanId(), this);
        }
        else
        {
            // In a live session, the ownership sets start empty and the grid waits for the reply.
            statusView.setText(getString(R.string.Connecting___));
            ownedAvatars = new HashSet<>();
            ownedEjectSkins = new HashSet<>();
            skinMap = new HashMap<>();
            ownedHats = new HashSet<>();
            ownedParticles = new HashSet<>();
            ownedHalos = new HashSet<>();

            AccountApi accountApi = activity.networkExecutors;
            accountApi.getPlayerStats(null, accountApi.getClanId(), this);
        }


        // Mark known prices as pending until the server sends the current ones
        for (ShopItem item : ShopItem.ALL)
        {
            // A price of -1 means the item is not for sale and is kept. Any other price becomes
            // -2, which the dialogs treat as unknown, until onList sets the new value.
            if (item.price != -1)
                item.price = -2;
        }

        // Only the first 44, 105, 37 and 86 entries of these tables are marked, which are the same
        // ranges onList accepts.
        Cell[] ejectSkins = Cell.BY_CODE;
        for (int i = 0; i < 44; i++)
        {
            Cell ecd = ejectSkins[i];
            if (ecd.status != -1)
                ecd.status = -2;
        }

        for (int i = 0; i < 105; i++)
        {
            TileType htd = TileType.VALUES[i];
            if (htd.flags != -1)
                htd.flags = -2;
        }

        TileState[] particles = TileState.TILES;
        for (int i = 0; i < 37; i++)
        {
            TileState pcd = particles[i];
            if (pcd.flag != -1)
                pcd.flag = -2;
        }

        ItemKind2[] pets = ItemKind2.ALL_TYPES;
        for (int i = 0; i < 86; i++)
        {
            ItemKind2 pdd = pets[i];
            if (pdd.level != -1)
                pdd.level = -2;
        }


        // Prices are requested last, after every entry has been marked pending, so the marking
        // cannot overwrite a reply.
        activity.networkExecutors.getPurchasePrices(false, this);
    }

    /**
     * Handles a purchase confirmation when purse is true. The bought item is added to the set that
     * matches category, feature flags are set, and a community purchase updates and selects its
     * entry; the views refresh afterwards.
     */
    @Override
    public final void onText(int skinId, String category, boolean purse)
    {
        MainActivity activity = mainActivity;
        MainActivity mainActivity = activity;
        if (mainActivity == null || !purse)
            return;
        if (category.equals("AVATAR"))
            ownedAvatars.add(ShopItem.ALL[skinId]);
        if (category.equals("EJECT_SKIN"))
            ownedEjectSkins.add(Cell.fromCode(skinId));
        if (category.equals(""))
            ownedHats.add(TileType.fromId(skinId));
        if (category.equals("PARTICLE"))
            ownedParticles.add(TileState.fromId(skinId));
        if (category.equals("HALO"))
            ownedHalos.add(Wave.byIndex(skinId));
        if (category.equals(""))
        {
            // New pets are built with ItemKind2.withRawValue and stored under their code, the same
            // key skinMap uses everywhere.
            ItemKind2 newPet = ItemKind2.withRawValue(skinId, 1L);
            skinMap.put(newPet.code, newPet);
        }
        if (category.equals("SKIN_MAP"))
            hasSkinMap = true;
        if (category.equals("SECOND_PET"))
            secondPetOwned = true;
        if (category.equals("MULTISKIN"))
            multiskinUnlocked = true;
        // A community purchase raises the matching entry's level, resets its rank and applies it
        // through onSkinSelected. The search stops at the first entry with that id in the current
        // category.
        if (category.equals("BUY_COMMUNITY_SKIN") || category.equals("BUY_COMMUNITY_PET") || category.equals("BUY_COMMUNITY_PARTICLE"))
        {
            ArrayList<ClanState> arrayList = AvatarGridAdapter.currentCategory.extras;
            synchronized (arrayList)
            {
                for (ClanState clanState : arrayList)
                {
                    if (clanState.clan.id == skinId)
                    {
                        clanState.level++;
                        clanState.rank = 0;

                        onSkinSelected(clanState);
                        break;
                    }
                }
            }
        }

        // Both refreshes run so that the grid and the price labels show the new ownership.
        refreshViews(true);
        refreshOnUiThread(1);
    }

    /**
     * Applies the price list. Each SaveEntry names a kind in name, holds the item index in score
     * and holds the price in level.
     */
    @Override
    public final void onList(ArrayList data)
    {
        MainActivity activity = mainActivity;
        MainActivity mainActivity = activity;
        if (mainActivity == null)
            return;
        for (Object entry : data)
        {
            SaveEntry obj = (SaveEntry) entry;
            switch (obj.name)
            {
                case "SKIN_TRIAL":
                    skinTrialPrice = obj.level;
                    break;
                case "SKIN_MAP":
                    customSkinPrice = obj.level;
                    break;
                case "PET":
                    // Indexes outside a table's range are ignored; for example, a PET entry with
                    // score 86 or -1 changes nothing.
                    if (obj.score >= 0 && obj.score < 86)
                        ItemKind2.fromCode(obj.score).level = obj.level;
                    break;
                case "AVATAR":
                    if (obj.score >= 0 && obj.score < ShopItem.ALL.length)
                        ShopItem.ALL[obj.score].price = obj.level;
                    break;
                case "EJECT_SKIN":
                    if (obj.score >= 0 && obj.score < 44)
                        Cell.fromCode(obj.score).status = obj.level;
                    break;
                case "HAT":
                    if (obj.score >= 0 && obj.score < 105)
                        TileType.fromId(obj.score).flags = obj.level;
                    break;
                case "PARTICLE":
                    if (obj.score >= 0 && obj.score < 37)
                        TileState.fromId(obj.score).flag = obj.level;
                    break;
                case "SECOND_PET":
                    secondPetPrice = obj.level;
                    break;
                case "MULTISKIN":
                    multiskinPrice = obj.level;
                    break;
            }
        }
        // Prices may arrive after ownership, so a deferred second pet request is checked here as
        // well.
        if (pendingSecondPetPurchase)
        {
            if (secondPetPrice > 0 && secondPetOwned != null)
            {
                pendingSecondPetPurchase = false;
                if (!secondPetOwned)
                    showSecondPetPurchaseDialog();
            }
        }


        AvatarGridAdapter avatarAdapter = skinAdapter;
        // The grids for weapons, reactors, paints and decals are not re-sorted here.
        if (AvatarGridAdapter.currentCategory != ItemCategory.weapons && AvatarGridAdapter.currentCategory != ItemCategory.reactors && AvatarGridAdapter.currentCategory != ItemCategory.paints && AvatarGridAdapter.currentCategory != ItemCategory.decals)
        {
            AvatarGridAdapter.currentCategory.sort(avatarAdapter.activity);
            avatarAdapter.notifyDataSetChanged();
        }

        statusView.setText(getString(R.string.CONNECTED));

        refreshOnUiThread(1);
    }

    /**
     * Applies a community entry to the current category group. It stores the entry's id and
     * bitmap, saves the bitmap and marks the slot valid; in the default group it first asks for a
     * slot when multiskin is unlocked.
     */
    public final void onSkinSelected(ClanState item)
    {
        MainActivity activity = mainActivity;
        if (AvatarGridAdapter.currentCategory == ItemCategory.banners)
        {
            activity.playerSettings.gameSettings.locked = true;
            activity.playerSettings.gameSettings.score = item.clan.id;
            GameView.seventhBitmap = item.clan.bitmap;
            // Saved straight away so the choice lasts beyond this screen.
            PlayerSettings.savePetSkin(GameView.seventhBitmap, activity, 1);

            hasMultiskinParticle = true;
        }
        else if (AvatarGridAdapter.currentCategory == ItemCategory.titles)
        {
            // Without confirmed ownership, only the purchase dialog opens and no setting changes,
            // but the preview below still shows the entry's bitmap.
            if (!Boolean.TRUE.equals(secondPetOwned))
            {
                showSecondPetPurchaseDialog();
            }
            else
            {
                activity.playerSettings.gameSettings.visible = true;
                activity.playerSettings.gameSettings.wins = item.clan.id;
                GameView.eighthBitmap = item.clan.bitmap;
                PlayerSettings.savePetSkin(GameView.eighthBitmap, activity, 2);
                hasMultiskinHalo = true;
            }
        }
        else if (AvatarGridAdapter.currentCategory == ItemCategory.badges)
        {
            activity.playerSettings.gameSettings.dirty = true;
            activity.playerSettings.gameSettings.losses = item.clan.id;

            GameView.ninthBitmap = item.clan.bitmap;
            PlayerSettings.saveLocalParticle(GameView.ninthBitmap, activity);
            hasMultiskinExtra = true;
        }
        else if (multiskinUnlocked)
        {
            // With multiskin unlocked, the choice of Primary, Secondary or Both goes to
            // ServerChoiceClickListener together with TeamVisibilityUpdater. This method then
            // returns before touching the preview.
            MainActivity mainActivity = activity;
            CacheEntry si = item.clan;
            TeamVisibilityUpdater onChosen = new TeamVisibilityUpdater(this, item);
            new AlertDialog.Builder(mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(mainActivity.getString(R.string.Set_Skin))
                    .setMessage(null)
                    .setNegativeButton(mainActivity.getString(R.string.Primary), new ServerChoiceClickListener(mainActivity, si, onChosen, 0))
                    .setNeutralButton(mainActivity.getString(R.string.Secondary), new ServerChoiceClickListener(mainActivity, si, onChosen, 1))
                    .setPositiveButton(mainActivity.getString(R.string.Both), new ServerChoiceClickListener(mainActivity, si, onChosen, 2))
                    .show();
            return;
        }
        else
        {
            activity.playerSettings.gameSettings.muted = true;
            activity.playerSettings.gameSettings.level = item.clan.id;
            GameView.fifthBitmap = item.clan.bitmap;
            PlayerSettings.saveCustomSkin(GameView.fifthBitmap, activity, 1);
            hasCustomSkin1 = true;
        }
        // Slot 0 shows the bitmap in the first preview and hides the second.
        setPreviewBitmap(0, item.clan.bitmap);
        customSkinView1.setVisibility(isCustomSkinActive() ? View.VISIBLE : View.GONE);
        customSkinView1.borderColor = isSkinActive(1) ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0);

        // The box is checked without its listener so onCheckedChanged does not rewrite the flags
        // set above.
        if (!useCustomSkinCheckBox.isChecked())
        {
            useCustomSkinCheckBox.setOnCheckedChangeListener(null);
            useCustomSkinCheckBox.setChecked(true);
            useCustomSkinCheckBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Stops session events while the screen is hidden; resumeTime -1 marks the screen as not
     * visible.
     */
    @Override
    public final void onPause()
    {
        MainActivity activity = mainActivity;
        super.onPause();
        this.resumeTime = -1L;

        activity.sessionTracker.removeListener(this);
    }

    @Override
    public final void onResume()
    {
        MainActivity activity = mainActivity;
        super.onResume();
        if (this.resumeTime == -1L)
            this.resumeTime = System.currentTimeMillis();

        MainActivity mainActivity = activity;
        // When no rewarded offer is ready, one is loaded, so showTrialDialog can later add its
        // free button. When one is ready and hasInterstitial reports false, showInterstitial is
        // called.
        if (!mainActivity.purchaseHelper.hasRewarded(mainActivity))
            mainActivity.purchaseHelper.loadRewarded(mainActivity);
        else if (!mainActivity.purchaseHelper.hasInterstitial(mainActivity))
            mainActivity.purchaseHelper.showInterstitial(mainActivity);

        // Paired with removeListener in onPause.
        activity.sessionTracker.addListener(this);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Both adapter executors are stopped with shutdownNow, which also interrupts any running
        // tasks.
        skinAdapter.singleExecutor.shutdownNow();
        skinAdapter.cachedExecutor.shutdownNow();
    }

    /**
     * Writes the custom skin box into the flag for the current category group. The multiskin box
     * opens a period dialog when checked and resets the volume setting when unchecked.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        MainActivity activity = mainActivity;
        MainActivity mainActivity = activity;
        if (mainActivity == null)
            return;
        PlayerSettings settings = mainActivity.playerSettings;
        if (compoundButton == useCustomSkinCheckBox)
        {
            // Modules and titles turn on only if the second pet is not known to be missing; null
            // counts as allowed.
            if (AvatarGridAdapter.currentCategory == ItemCategory.misc || AvatarGridAdapter.currentCategory == ItemCategory.badges)
                settings.gameSettings.dirty = isChecked;
            else if (AvatarGridAdapter.currentCategory == ItemCategory.cores || AvatarGridAdapter.currentCategory == ItemCategory.banners)
                settings.gameSettings.locked = isChecked;
            else if (AvatarGridAdapter.currentCategory == ItemCategory.modules || AvatarGridAdapter.currentCategory == ItemCategory.titles)
                settings.gameSettings.visible = isChecked && (secondPetOwned == null || secondPetOwned);
            else
            {
                settings.gameSettings.muted = isChecked;
                // hidden follows the box only while the volume setting is non-zero, which keeps
                // the second slot off without multiskin.
                if (settings.gameSettings.volume != 0.0F)
                    settings.gameSettings.hidden = isChecked;
                else
                    settings.gameSettings.hidden = false;
            }
            refreshViews(false);
        }
        if (compoundButton == useMultiskinCheckBox)
        {
            // Checking opens a dialog with the value 1 filled in, confirmed through listener mode
            // 2. Unchecking sets the volume to 0, which hides the second preview.
            if (isChecked)
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(getString(R.string.Set_Skin));
                dialog.setMessage(getString(R.string.multiskin_period_description));
                final EditText durationTextField = new EditText(activity);
                durationTextField.addTextChangedListener(new PriceTextWatcher(this, durationTextField));
                durationTextField.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                durationTextField.setText("1");
                dialog.setView(durationTextField);
                dialog.setPositiveButton(getString(R.string.OK), new OptionsClickListener(this, 2));
                dialog.show();
            }
            else
                activity.playerSettings.gameSettings.setVolume(0.0F);
        }
    }

    /**
     * Routes taps. Category buttons switch the grid, while the purchase buttons, the previews and
     * the search button each open their own flow.
     */
    @Override
    public final void onClick(View view)
    {
        MainActivity activity = mainActivity;
        if (view instanceof Button)
        {
            // Views not found under categoryButtons.c give null and do not switch category, so the
            // purchase buttons go on to the checks below.
            ItemCategory category = (ItemCategory) categoryButtons.c.get(view);
            if (category != null)
            {
                setCategory(category, false);
            }
        }

        // The title covers three cases: not signed in, affordable, or short of plasma. The
        // positive button uses listener mode 0, 8 or 13 to match.
        if (view == enableCustomSkinButton)
        {
            final boolean canPurchase = activity.accountPlasma.get() >= customSkinPrice || customSkinPrice <= 0;
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setTitle(activity.playerSettings.account == null ? getString(R.string.Not_signed_in_) : canPurchase ? getString(R.string.Confirm_Purchase) : getString(R.string.Not_enough_plasma_));
            dialog.setMessage(getString(R.string.custom_skin_description) + "\n" + getString(R.string.Cost_) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(customSkinPrice) + " " + getString(R.string.Plasma));
            if (activity.playerSettings.account != null)
            {
                if (canPurchase)
                    dialog.setPositiveButton(getString(R.string.PURCHASE), new OptionsClickListener(this, 0));
                else
                    dialog.setPositiveButton(getString(R.string.GET_PLASMA), new OptionsClickListener(this, 8));
            }
            else
                dialog.setPositiveButton(getString(R.string.SIGN_IN), new OptionsClickListener(this, 13));
            dialog.setNegativeButton(getString(R.string.CANCEL), null);
            dialog.show();
        }
        else if (view == enableMultiskinButton)
        {
            // Same layout as the custom skin dialog, with modes 16, 22 and 27.
            final boolean canPurchase = activity.accountPlasma.get() >= multiskinPrice || multiskinPrice <= 0;
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setTitle(activity.playerSettings.account == null ? getString(R.string.Not_signed_in_) : canPurchase ? getString(R.string.Confirm_Purchase) : getString(R.string.Not_enough_plasma_));
            dialog.setMessage(getString(R.string.multiskin_description) + "\n" + getString(R.string.Cost_) + " " + NumberFormat.getNumberInstance(Locale.getDefault()).format(multiskinPrice) + " " + getString(R.string.Plasma));
            if (activity.playerSettings.account != null)
            {
                if (canPurchase)
                    dialog.setPositiveButton(getString(R.string.PURCHASE), new OptionsClickListener(this, 16));
                else
                    dialog.setPositiveButton(getString(R.string.GET_PLASMA), new OptionsClickListener(this, 22));
            }
            else
                dialog.setPositiveButton(getString(R.string.SIGN_IN), new OptionsClickListener(this, 27));
            dialog.setNegativeButton(getString(R.string.CANCEL), null);
            dialog.show();
        }
        else if (view == customSkinView1 || view == customSkinView2)
        {
            // Sets the slot the custom skin editor opens on: 5, 3 or 4 for the three community
            // groups, otherwise 1 or 2 for the tapped preview. This happens before command 37 is
            // sent.
            if (AvatarGridAdapter.currentCategory == ItemCategory.misc || AvatarGridAdapter.currentCategory == ItemCategory.badges)
            {
                CustomSkinFragment.pendingSlot = 5;
            }
            else if (AvatarGridAdapter.currentCategory == ItemCategory.cores || AvatarGridAdapter.currentCategory == ItemCategory.banners)
            {
                CustomSkinFragment.pendingSlot = 3;
            }
            else if (AvatarGridAdapter.currentCategory == ItemCategory.modules || AvatarGridAdapter.currentCategory == ItemCategory.titles)
            {
                CustomSkinFragment.pendingSlot = 4;
            }
            else
            {
                CustomSkinFragment.pendingSlot = (view == customSkinView1) ? 1 : 2;
            }
            activity.sendCommand((byte) 37, (byte) 0);
        }
        else if (view == searchButton)
        {
            // In community categories, the search asks for a numeric account id. Existing text is
            // preselected, POPULAR and NEW use modes 0 and 1, and the field gets focus only when
            // it already holds text.
            if (AvatarGridAdapter.currentCategory.isSpecial())
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(getString(R.string.Specify_Account_ID));
                dialog.setMessage(getString(R.string.Leave_blank_for_all_uploaders_));
                final EditText searchTextField = new EditText(activity);
                searchTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
                searchTextField.setText(searchText);
                if (!searchText.isEmpty())
                    searchTextField.setSelection(0, searchText.length());
                dialog.setView(searchTextField);
                dialog.setPositiveButton(getString(R.string.POPULAR), new ReasonDialogClickListener(this, searchTextField, 0));
                dialog.setNeutralButton(getString(R.string.NEW), new ReasonDialogClickListener(this, searchTextField, 1));
                dialog.setNegativeButton(getString(R.string.CANCEL), null);
                AppUtils.showDialogFocusingInput(dialog, !searchText.isEmpty() ? searchTextField : null);

            }
            else
            {
                // In other categories, the button offers three skin sizes, described from the size
                // values 1, 2 and 3.
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setTitle(getString(R.string.SKIN) + " " + getString(R.string.OPTIONS));
                dialog.setMessage(getString(R.string.Choose_Skin_Size));

                dialog.setPositiveButton(UiHelper.describeRoomSize((byte) 1, getResources()), new DialogClickListener2(this, 3));
                dialog.setNeutralButton(UiHelper.describeRoomSize((byte) 2, getResources()), new OptionsClickListener(this, 1));
                dialog.setNegativeButton(UiHelper.describeRoomSize((byte) 3, getResources()), new OptionsClickListener(this, 6));
                dialog.show();
            }
        }
    }
}
