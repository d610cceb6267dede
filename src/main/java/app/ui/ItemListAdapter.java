/*
 * Turns a list of items into Android list and spinner rows, with the row kind fixed by the view
 * type given at construction. getView switches on that type, inflates the layout when no recycled
 * view is given, casts the item to the class that type expects, fills the views and attaches
 * listener objects. Each listener is given an action code, this adapter and the item. View types 0
 * and 10 do not read the backing list: getCount returns a fixed size and getItem derives each
 * entry from its position, with position 0 as a cancel row. View type 11 holds game modes in the
 * backing list, where addIfAbsent keeps the last entry last. Rows also read shared state from the
 * activity: player settings, friendly names and the ally and enemy clan sets.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.internal.ads.zn0;

import favorites.FavoriteGame;

import app.game.ItemKind2;
import app.game.Cell;
import app.game.GameMode;
import app.game.Kind;
import app.game.MathUtil;
import game.RecentPlayer;
import app.game.Rank;
import app.game.Request;
import app.game.SaveEntry;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;

import lobby.ServerEntry;

import app.network2.BinaryPayload;
import app.network2.Banner;
import app.network2.ClanJoinRequest;
import app.network2.ClanSearchFilter;
import app.network2.NewsItem;
import app.network2.PurchaseRecord;
import app.network2.RefEntry;

import app.ui3.UiHelper;

import text.StringUtils;

import math.AngleInterpolator;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * A single adapter serves every row kind, so the dispatch in getView, getItem, getCount and
 * getDropDownView must agree on each view type. A change to one of these for a type usually needs
 * the matching change in the others.
 */
public final class ItemListAdapter extends ArrayAdapter {

    /**
     * The host activity supplies the inflater service, string and color resources, and shared
     * state that rows read: playerSettings (friendly names and clan role), allyClans and
     * enemyClans. It is public, so code outside the class can reach it through the adapter.
     */
    public final MainActivity activity;
    /**
     * Selects the row layout, the item class and the item source. It is final and is set by every
     * constructor, so one adapter instance never switches row kind. Types 0 to 14 have their own
     * branches in getView, and any other value falls to the arena team rows.
     */
    private final int viewType;

    /**
     * Whatever view type is given, the layout handed to ArrayAdapter is item_purchase, and the
     * byte argument is not stored. The rows themselves come from getView, which inflates its own
     * layout for each type.
     */
    public ItemListAdapter(MainActivity activity, int viewType, byte flag) {
        super(activity, R.layout.item_purchase);
        this.viewType = viewType;
        this.activity = activity;
    }

    /**
     * Builds one ledger row for view type 9 from a SaveEntry. item.name selects the title text,
     * item.level gives the signed Plasma amount and its color, item.score supplies an id or number
     * for some titles, and item.savedAt gives the date. A recycled row is reused as it is, and
     * every view it shows is set again below, so no text from an earlier entry can remain.
     */
    private final View bindPurchaseView(int position, View convertView, ViewGroup parent) {
        var activity = this.activity;
        View v = convertView;
        // ArrayAdapter passes null when it has no recycled row. The new row is inflated with
        // attachToRoot false because the list attaches the returned view itself.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_purchase, parent, false);
        }
        // A null entry in the backing list stops here with a NullPointerException. It does not
        // reach the name switch, where switching on a null string would also throw.
        SaveEntry item = (SaveEntry) getItem(position);
        Objects.requireNonNull(item);

        TextView tvName = v.findViewById(R.id.tvName);
        TextView tvDate = v.findViewById(R.id.tvDate);
        TextView tvStatus = v.findViewById(R.id.tvStatus);
        TextView tvIDs = v.findViewById(R.id.tvIDs);

        // The Community string id is held once, because all six community buy and sell titles
        // below start with it.
        int c = R.string.Community;

        // The switch compares the exact name string, including case, so "remove_ads" matches only
        // in lower case. Any name with no case goes to the default branch, which shows the raw
        // name followed by the score.
        switch (item.name) {
            case "COLOR_PLAYER_NAME" -> tvName.setText(activity.getString(R.string.NAME_COLOR));
            case "COLOR_ACCOUNT_NAME" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.ACCOUNT, new StringBuilder(), " ", R.string.NAME_COLOR));
            case "COLOR_CLAN_NAME" -> tvName.setText(activity.getString(R.string.CLAN_NAME_COLOR));
            case "COLOR_CLAN_BG" -> tvName.setText(activity.getString(R.string.CLAN_BACKGROUND_COLOR));
            case "CREATE_CLAN" -> tvName.setText(activity.getString(R.string.CREATE_CLAN));
            case "RENAME_CLAN" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.CLAN, new StringBuilder(), " ", R.string.SET_NAME));
            case "WRITE_MAIL" -> tvName.setText(activity.getString(R.string.WRITE_MAIL));
            case "WRITE_MAIL_CLAN" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.WRITE_MAIL, new StringBuilder(), " ", R.string.CLAN));
            case "AUTO_1HR" -> tvName.setText(R.string.Autoclick_1_Hour);
            case "AUTO_24HR" -> tvName.setText(R.string.Autoclick_24_Hours);
            case "AUTO_PERM" -> tvName.setText(R.string.Autoclick_Permanent);
            case "AUTO_PERM_REFUND" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.Refunded, new StringBuilder(), " ", R.string.Autoclick_Permanent));
            case "ULTRA_1HR" -> tvName.setText(R.string.Ultraclick_1_Hour);
            case "ULTRA_24HR" -> tvName.setText(R.string.Ultraclick_24_Hours);
            case "ULTRA_PERM" -> tvName.setText(R.string.Ultraclick_Permanent);
            case "ULTRA_PERM_REFUND" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.Refunded, new StringBuilder(), " ", R.string.Ultraclick_Permanent));
            case "MASS_20_1HR" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.Mass_Boost, new StringBuilder("20 "), " 1 ", R.string.Hour));
            case "MASS_20_24HR" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.Mass_Boost, new StringBuilder("20 "), " 24 ", R.string.Hours));
            case "MASS_20_PERM" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.Mass_Boost, new StringBuilder("20 "), " ", R.string.Permanent));
            case "MASS_40_1HR" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.Mass_Boost, new StringBuilder("40 "), " 1 ", R.string.Hour));
            case "MASS_40_24HR" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.Mass_Boost, new StringBuilder("40 "), " 24 ", R.string.Hours));
            case "MASS_40_PERM" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.Mass_Boost, new StringBuilder("40 "), " ", R.string.Permanent));
            case "XP_2X_1HR" -> tvName.setText(R.string.x2_XP_1_Hour);
            case "XP_2X_24HR" -> tvName.setText(R.string.x2_XP_24_Hour);
            case "XP_2X_PERM" -> tvName.setText(R.string.x2_XP_Permanent);
            case "XP_3X_1HR" -> tvName.setText(R.string.x3_XP_1_Hour);
            case "XP_3X_24HR" -> tvName.setText(R.string.x3_XP_24_hours);
            case "XP_3X_PERM" -> tvName.setText(R.string.x3_XP_Permanent);
            case "XP_4X_1HR" -> tvName.setText(R.string.x4_XP_1_Hour);
            case "XP_4X_24HR" -> tvName.setText(R.string.x4_XP_24_hours);
            case "XP_4X_PERM" -> tvName.setText(R.string.x4_XP_Permanent);
            case "XP_5X_1HR" -> tvName.setText(R.string.x5_XP_1_Hour);
            case "XP_5X_24HR" -> tvName.setText(R.string.x5_XP_24_hours);
            case "XP_5X_PERM" -> tvName.setText(R.string.x5_XP_Permanent);
            case "COLOR_PROFILE" -> tvName.setText(activity.getString(R.string.PROFILE_COLOR));
            case "MULTISKIN" -> tvName.setText(R.string.MULTISKIN);
            // item.score is narrowed to a short and looked up as a shop item id. If the lookup or
            // reading the cosmetic name throws, the row still shows the Avatar label, with ??? in
            // place of the name.
            case "AVATAR", "SKIN_UNREFUND" -> {
                try {
                    ShopItem shopItem = ShopItem.byId((short) item.score);
                    tvName.setText(activity.getString(R.string.Avatar_) + " " + shopItem.cosmetic.name());
                } catch (Exception e) {
                    tvName.setText(activity.getString(R.string.Avatar_) + " ???");
                }
            }
            // Works like the avatar case, but puts the Refunded string first, so the title reads
            // Refunded, then Avatar, then the cosmetic name or ???.
            case "AV_REFUND" -> {
                try {
                    ShopItem shopItem = ShopItem.byId((short) item.score);
                    tvName.setText(activity.getString(R.string.Refunded) + " " + activity.getString(R.string.Avatar_) + " " + shopItem.cosmetic.name());
                } catch (Exception e) {
                    tvName.setText(activity.getString(R.string.Refunded) + " " + activity.getString(R.string.Avatar_) + " ???");
                }
            }
            // The Particle, Hat, Pet, Eject Skin and Halo cases share one pattern. item.score is
            // resolved through the matching enum lookup, and the resolved entry's own id is
            // printed, not the raw score. If the lookup throws, the label is followed by ???
            // instead.
            case "PARTICLE" -> {
                try {
                    TileState tileState = TileState.fromId(item.score);
                    tvName.setText(activity.getString(R.string.Particle) + " " + (int) tileState.id);
                } catch (Exception e) {
                    tvName.setText(activity.getString(R.string.Particle) + " ???");
                }
            }
            case "HAT" -> {
                try {
                    TileType tileType = TileType.fromId(item.score);
                    tvName.setText(activity.getString(R.string.Hat) + " " + (int) tileType.typeId);
                } catch (Exception e) {
                    tvName.setText(activity.getString(R.string.Hat) + " ???");
                }
            }
            case "PET" -> {
                try {
                    ItemKind2 itemKind = ItemKind2.fromCode(item.score);
                    tvName.setText(activity.getString(R.string.Pet) + " " + (int) itemKind.code);
                } catch (Exception e) {
                    tvName.setText(activity.getString(R.string.Pet) + " ???");
                }
            }
            case "EJECT_SKIN" -> {
                try {
                    Cell cell = Cell.fromCode(item.score);
                    tvName.setText(activity.getString(R.string.Eject_Skin)+ " " + (int) cell.code);
                } catch (Exception e) {
                    tvName.setText(activity.getString(R.string.Eject_Skin)+ " ???");
                }
            }
            case "HALO" -> {
                try {
                    Wave wave = Wave.byIndex(item.score);
                    tvName.setText(activity.getString(R.string.Halo) + " " + (int) wave.code);
                } catch (Exception e) {
                    tvName.setText(activity.getString(R.string.Halo) + " ???");
                }
            }
            case "REWARD_VIDEO" -> tvName.setText(activity.getString(R.string.Reward_Videos_));
            // The Reward string and a space come first, and then item.name itself is appended. An
            // admin reward row therefore ends with the text "ADMIN REWARD". The tournament and
            // arena token cases below are built the same way.
            case "REWARD", "ADMIN REWARD" -> {
                StringBuilder sb = new StringBuilder();
                UiUtils.appendStringResWithSuffix(activity, R.string.Reward, sb, " ");
                tvName.setText(sb.append(item.name).toString());
            }
            case "TOURNAMENT_TOKEN" -> {
                StringBuilder sb = new StringBuilder();
                UiUtils.appendStringResWithSuffix(activity, R.string.Tournament, sb, " ");
                tvName.setText(sb.append(item.name).toString());
            }
            case "ARENA_TOKEN" -> {
                StringBuilder sb = new StringBuilder();
                UiUtils.appendStringResWithSuffix(activity, R.string.Arena, sb, " ");
                tvName.setText(sb.append(item.name).toString());
            }
            // For a give row, the amount shown is item.level minus 100 and the recipient number
            // comes from item.score. For example, level 1100 with score 42 gives the Give Plasma
            // text, then "1000 to ", then the score as appendNumberToView adds it to the view.
            case "GIVE_PLASMA" -> {
                StringBuilder sb = new StringBuilder();
                UiUtils.appendStringResWithSuffix(activity, R.string.GIVE_PLASMA, sb, " ");
                // appendNumberToView both completes the text and sets it on tvName, so this branch
                // has no setText call of its own.
                UiUtils.appendNumberToView(sb.append(item.level - 100).append(" to "), item.score, tvName);
            }
            // A receive row shows the negated level. Level -250 with score 7 gives the Receive
            // Plasma text, then "250 from ", then the score.
            case "RECEIVE_PLASMA" -> {
                StringBuilder sb = new StringBuilder();
                UiUtils.appendStringResWithSuffix(activity, R.string.RECEIVE_PLASMA, sb, " ");
                UiUtils.appendNumberToView(sb.append(-item.level).append(" from "), item.score, tvName);
            }
            case "remove_ads" -> tvName.setText(R.string.Remove_Ads);
            case "SECOND_PET" -> tvName.setText(R.string.Pet_2);
            // The community pet, skin and particle rows join Community, an optional kind word and
            // Buy or Sell with single spaces. The number from item.score is then appended to the
            // view.
            case "BUY_COMMUNITY_PET" -> UiUtils.appendNumberToView(new StringBuilder().append(activity.getString(c)).append(" ").append(activity.getString(R.string.Pet)).append(" ").append(activity.getString(R.string.Buy)).append(" "), item.score, tvName);
            case "SELL_COMMUNITY_PET" -> UiUtils.appendNumberToView(new StringBuilder().append(activity.getString(c)).append(" ").append(activity.getString(R.string.Pet)).append(" ").append(activity.getString(R.string.Sell)).append(" "), item.score, tvName);
            case "BUY_COMMUNITY_SKIN" -> UiUtils.appendNumberToView(new StringBuilder().append(activity.getString(c)).append(" ").append(activity.getString(R.string.Buy)).append(" "), item.score, tvName);
            case "SELL_COMMUNITY_SKIN" -> UiUtils.appendNumberToView(new StringBuilder().append(activity.getString(c)).append(" ").append(activity.getString(R.string.Sell)).append(" "), item.score, tvName);
            case "BUY_COMMUNITY_PARTICLE" -> UiUtils.appendNumberToView(new StringBuilder().append(activity.getString(c)).append(" ").append(activity.getString(R.string.Particle)).append(" ").append(activity.getString(R.string.Buy)).append(" "), item.score, tvName);
            case "SELL_COMMUNITY_PARTICLE" -> UiUtils.appendNumberToView(new StringBuilder().append(activity.getString(c)).append(" ").append(activity.getString(R.string.Particle)).append(" ").append(activity.getString(R.string.Sell)).append(" "), item.score, tvName);
            case "UPLOADED_ACCOUNT_SKIN" -> tvName.setText(R.string.Account_Uploads);
            case "UPLOADED_ACCOUNT_PARTICLE" -> tvName.setText(R.string.Particle_Uploads);
            case "UPLOADED_CLAN_SKIN" -> tvName.setText(R.string.Clan_Uploads);
            case "UPLOADED_CLAN_PET_SKIN" -> tvName.setText(R.string.Clan_Pet_Uploads);
            case "UPLOADED_CLAN_PARTICLE" -> tvName.setText(R.string.Clan_Particle_Uploads);
            case "UPLOADED_PET_SKIN" -> tvName.setText(R.string.Pet_Uploads);
            case "SKIN_REFUND" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.Refunded, new StringBuilder(), " ", R.string.Upload));
            case "CLAN_CONTRIBUTION" -> tvName.setText(R.string.Clan_Contribution);
            case "CLAN_HOUSE_ROOM" -> tvName.setText(UiUtils.appendResStringPair(activity, R.string.CLAN_HOUSE, new StringBuilder(), " ", R.string.ROOM));
            case "SKIN_MAP" -> tvName.setText(R.string.CUSTOM_SKIN);
            // For an unknown name, the title is the raw name and a space, followed by the score.
            // For example, name "FOO" with score 5 gives "FOO " followed by the number as
            // appendNumberToView writes it.
            default -> UiUtils.appendNumberToView(new StringBuilder().append(item.name).append(" "), item.score, tvName);
        }

        // The ids line exists in the shared purchase layout but is only used for view type 13. It
        // is hidden here on every bind, because a recycled row may come from that other use of the
        // layout.
        tvIDs.setVisibility(View.GONE);

        // The number shown is the negated level in the default locale's grouping, then a space and
        // the Plasma text. A level of -1500 formats as 1,500 in an English locale, and a level of
        // 300 formats as -300.
        String status = UiUtils.appendResString(activity, R.string.Plasma, new StringBuilder().append(NumberFormat.getNumberInstance(Locale.getDefault()).format(-item.level)).append(" "));

        // Only a negative level gets a leading plus, so a level of -1500 reads +1,500 Plasma. A
        // positive level already carries a minus sign from the negation, and a level of zero shows
        // 0 with no sign.
        tvStatus.setText(item.level < 0 ? "+".concat(status) : status);
        // A positive level, which is Plasma spent, is shown in red. Zero and negative levels,
        // which are Plasma gained, are shown in lime.
        if (item.level > 0)
            tvStatus.setTextColor(ContextCompat.getColor(activity, R.color.Red));
        else
            tvStatus.setTextColor(ContextCompat.getColor(activity, R.color.Lime));

        // The date is shown when savedAt is present and cleared otherwise.
        if (item.savedAt != null)
            tvDate.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()).format(item.savedAt));
        else
            tvDate.setText("");

        return v;
    }

    /**
     * Returns null when the position is outside 0 to getCount() minus 1. Callers therefore see
     * null both for an out-of-range position and for a null entry stored in the list. The item is
     * read with super.getItem, so the type 0 and 10 overrides of getItem are bypassed.
     */
    public GameMode getTypedItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return (GameMode) super.getItem(position);
    }

    /**
     * Searches linearly and compares by reference with ==, not equals, so an equal but separate
     * GameMode object is not found. It returns the first matching position, or -1 if there is
     * none. The bound is getCount(), so for view types 0 and 10 the loop uses the fixed counts and
     * not the list size.
     */
    public int indexOfItem(GameMode item) {
        GameMode aI;
        int i = 0;
        while (i < getCount()) {
            aI = getTypedItem(i);
            // A null argument matches the first null entry in the list, if one is present.
            if (aI == item) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Adds a game mode only if that same instance is not already in the list, so the list holds no
     * duplicate references. A null argument does nothing, and any exception from the adapter calls
     * is swallowed, which leaves the list unchanged.
     */
    public void addIfAbsent(GameMode item) {
        try {
            if (item != null && indexOfItem(item) == -1) {
                // In a non-empty list the new mode goes in front of the last entry, so whatever
                // sits last stays last. For example, inserting X into A, B, More gives A, B, X,
                // More. An empty list simply receives the mode as its only entry.
                if (getCount() > 0) {
                    insert(item, getCount() - 1);
                } else {
                    add(item);
                }
            }
        } catch (Exception ex) {
            // failures are ignored
        }
    }

    /**
     * Types 0 and 10 report a fixed count that does not depend on the backing list. Type 0 has 8
     * rows, position 0 plus seven derived entries. Type 10 has 32 rows, position 0 plus
     * Kind.VALUES[0] to Kind.VALUES[30], so Kind.VALUES must have at least 31 entries. All other
     * types count the backing list.
     */
    @Override
    public int getCount() {
        // the first entry of the animation and font lists is the cancel option
        if (this.viewType == 0)
            return 8;
        else if (this.viewType == 10)
            return 32;

        return super.getCount();
    }

    /**
     * Types 0, 10 and 11 draw the open drop-down rows with the same getView code as the closed
     * spinner, so both look alike. Other types fall back to ArrayAdapter's drop-down code, which
     * inflates the layout resource given to the constructor.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (this.viewType == 0)
            return getView(position, convertView, parent);
        else if (this.viewType == 10)
            return getView(position, convertView, parent);
        else if (this.viewType == 11)
            return getView(position, convertView, parent);

        return super.getDropDownView(position, convertView, parent);
    }

    /**
     * Derives items for types 0 and 10 from the position itself, with null standing for the cancel
     * row at position 0. Type 11 goes through the bounds-checked getTypedItem. All other types
     * read the backing list through ArrayAdapter.
     */
    @Override
    public Object getItem(int position) {
        // Position p from 1 to 7 passes p - 1, cast to a byte, to MathUtil.clampIndex7. getView
        // casts the result to Byte, so that method must return a byte value.
        if (this.viewType == 0)
            return position == 0 ? null : MathUtil.clampIndex7((byte) (position - 1));
        else if (this.viewType == 10)
            return position == 0 ? null : Kind.VALUES[position - 1];
        else if (this.viewType == 11)
            return getTypedItem(position);

        return super.getItem(position);
    }

    /**
     * The method is final, so every row of every type is built here, either directly or through
     * bindPurchaseView for type 9. Most branches reuse convertView when it is given and inflate
     * their layout otherwise. A recycled row is only ever a row this same adapter produced, so it
     * already has the layout of its type.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        var activity = this.activity;
        Object resolved0;
        View view = convertView;
        switch (this.viewType) {
            case 0:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_animation, parent, false);
                }

                // The item is derived again here instead of calling getItem, using the same
                // mapping: position 0 gives null and the cancel row, and any later position gives
                // a byte id.
                resolved0 = (position == 0 ? null : MathUtil.clampIndex7((byte) (position - 1)));

                TextView tvText = view.findViewById(R.id.tvText);
                if (resolved0 == null) {
                    tvText.setText(activity.getString(R.string.CANCEL));
                } else {
                    String label;
                    byte id = (Byte) resolved0;
                    Resources resources = activity.getResources();
                    UUID uuid = UiHelper.appId;
                    // Ids 1 to 6 combine the Color Cycle or Rainbow text, an optional Horizontal
                    // or Vertical, and Slow or Fast. For example, id 5 reads Rainbow Vertical
                    // Slow. Id 0 reads NONE, and any other id shows the literal text NULL.
                    switch (id) {
                        case 1 -> {
                            label = resources.getString(R.string.Color_Cycle) + " " + resources.getString(R.string.Slow);
                        }
                        case 2 -> {
                            label = resources.getString(R.string.Color_Cycle) + " " + resources.getString(R.string.Fast);
                        }
                        case 3 -> {
                            label = resources.getString(R.string.Rainbow) + " " + resources.getString(R.string.Horizontal) + " " + resources.getString(R.string.Slow);
                        }
                        case 4 -> {
                            label = resources.getString(R.string.Rainbow) + " " + resources.getString(R.string.Horizontal) + " " + resources.getString(R.string.Fast);
                        }
                        case 5 -> {
                            label = resources.getString(R.string.Rainbow) + " " + resources.getString(R.string.Vertical) + " " + resources.getString(R.string.Slow);
                        }
                        case 6 -> {
                            label = resources.getString(R.string.Rainbow) + " " + resources.getString(R.string.Vertical) + " " + resources.getString(R.string.Fast);
                        }
                        case 0 -> {
                            label = resources.getString(R.string.NONE);
                        }
                        default -> {
                            label = "NULL";
                        }
                    }
                    tvText.setText(label);
                }

                return view;
            case 1:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_simple_game, parent, false);
                }

                // Type 1 rows are server entries from the backing list. Only the name is shown,
                // and the spectate button carries action code 1 with the entry.
                resolved0 = getItem(position);
                Objects.requireNonNull(resolved0);
                ServerEntry server = (ServerEntry) resolved0;

                TextView item_name = view.findViewById(R.id.tvName);
                ImageButton insp = view.findViewById(R.id.ibSpectate);

                item_name.setText(server.name);
                // A new listener is created on every bind, replacing the one a recycled row held.
                // The click therefore always acts on the server now shown in the row and never on
                // an earlier one.
                insp.setOnClickListener(new ActionClickListener(1, this, server));

                return view;
            case 10:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_font, parent, false);
                }

                // Each Kind row shows the same fixed sample of upper case letters, lower case
                // letters and digits in that Kind's typeface. This lets the user compare the fonts
                // on identical text.
                resolved0 = (position == 0 ? null : Kind.VALUES[position - 1]);

                TextView tvTextFont = view.findViewById(R.id.tvText);
                if (resolved0 == null) {
                    tvTextFont.setText(activity.getString(R.string.CANCEL));
                    // The cancel row is drawn with the Kind.NONE typeface. Setting it on every
                    // bind also clears the typeface a recycled font row would otherwise keep.
                    tvTextFont.setTypeface(UiHelper.getTypeface(Kind.NONE, activity));
                } else {
                    tvTextFont.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ\nabcdefghijklmnopqrstuvwxyz\n0123456789");
                    tvTextFont.setTypeface(UiHelper.getTypeface((Kind) resolved0, activity));
                }

                return view;
            case 2:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_ally, parent, false);
                }

                Object ally = getItem(position);
                Objects.requireNonNull(ally);
                // Type 2 items are plain character sequences, and the remove button carries action
                // code 2 with that text. Type 4 below is laid out the same way with its own layout
                // and action code 4.
                CharSequence enemy = (CharSequence) ally;

                TextView item_ally = view.findViewById(R.id.tvName);
                ImageButton b_ally = view.findViewById(R.id.ibRemove);

                item_ally.setText(enemy);
                b_ally.setOnClickListener(new ActionClickListener(2, this, enemy));

                return view;
            case 4:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_enemy, parent, false);
                }

                Object enemy_0 = getItem(position);
                Objects.requireNonNull(enemy_0);
                CharSequence enemy_1 = (CharSequence) enemy_0;

                TextView item_enemy = view.findViewById(R.id.tvName);
                ImageButton b_enemy = view.findViewById(R.id.ibRemove);

                item_enemy.setText(enemy_1);
                b_enemy.setOnClickListener(new ActionClickListener(4, this, enemy_1));

                return view;
            case 3:
                if (view == null) {
                    // Type 3 rows are ranked Banner entries. The row number is position plus one,
                    // so the first entry shows 1, and durationMs is shown with integer grouping in
                    // the default locale.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_clan_contribution, parent, false);
                }

                TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
                TextView t1 = (TextView) view.findViewById(R.id.tvName);
                TextView t2 = (TextView) view.findViewById(R.id.tvAmount);
                LinearLayout llMain2 = (LinearLayout) view.findViewById(R.id.llMain);

                Banner rank = (Banner) getItem(position);
                Objects.requireNonNull(rank);

                tvNumber.setText("" + (position + 1));
                t1.setText(TextUtils.concat(rank.caption, zn0.f(new StringBuilder(" ("), rank.iconRes, ")")));
                t2.setText(NumberFormat.getIntegerInstance().format(rank.durationMs));
                // The whole row, not just a button, takes the click, and it carries action code 3
                // with the banner.
                llMain2.setOnClickListener(new ActionClickListener(3, this, rank));

                return view;
            case 5:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_clan_history, parent, false);
                }

                TextView item_clanHist = (TextView) view.findViewById(R.id.tvText);
                TextView tv_date1 = (TextView) view.findViewById(R.id.tvDate);
                LinearLayout llMain3 = (LinearLayout) view.findViewById(R.id.llMain);

                NewsItem n = (NewsItem) this.getItem(position);
                Objects.requireNonNull(n);

                // The news text in n.url is colored by the first keyword it contains, tested in
                // the order written. A text containing both MEMBER and ADMIN therefore gets the
                // MEMBER green. Text with none of the keywords keeps the default color. Each span
                // covers the whole string from 0 to its length.
                SpannableString spannableString = new SpannableString(n.url);
                // The match is case sensitive, so INITIATE and Joined are separate tests. Both set
                // the same pink.
                if (n.url.contains("INITIATE")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(222, 112, 184)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("MEMBER")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 225, 0)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("ELDER")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 255, 255)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("ADMIN")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(75, 150, 255)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("DIAMOND")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 140, 0)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("LEADER")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 210, 0)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("Joined")) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(222, 112, 184)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("Left")) {
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.FireBrick)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("Booted")) {
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.Red)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("Unban")) {
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.MediumPurple)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (n.url.contains("UNINVITE")) {
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.LightSlateGray)), 0, n.url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // The row text is the title, a part built from messageId, and then the colored
                // text. A message with a null url would already have failed at the SpannableString
                // and contains calls above.
                CharSequence text1 = TextUtils.concat(n.title, zn0.f(new StringBuilder(" ("), n.messageId, ") "), spannableString);

                // A priority of -1 means there is no second part. Any other value appends " ~ ",
                // the summary and a part built from the priority.
                if (n.priority != -1) {
                    text1 = TextUtils.concat(text1, " ~ ", n.summary, zn0.f(new StringBuilder(" ("), n.priority, ")"));
                }

                item_clanHist.setText(text1);

                DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

                // The date uses short date and short time styles in the default locale. A missing
                // date shows ???.
                tv_date1.setText(n.publishedDate != null ? sdf.format(n.publishedDate) : "???");
                llMain3.setOnClickListener(new ActionClickListener(5, this, n));

                return view;
            case 6:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_clan_invitation, parent, false);
                }

                Object invitationItem = this.getItem(position);
                Objects.requireNonNull(invitationItem);
                BinaryPayload binaryPayload = (BinaryPayload) invitationItem;

                TextView tv_clanInv = (TextView) view.findViewById(R.id.tvName);
                // The clan name is colored from the payload data, and its membership in the
                // activity's ally and enemy clan sets is passed along so the helper can mark
                // allies and enemies.
                tv_clanInv.setText(UiHelper.colorizeText(binaryPayload.name, binaryPayload.data, activity.allyClans.contains(binaryPayload.name), activity.enemyClans.contains(binaryPayload.name)));

                ImageButton ib_accept = (ImageButton) view.findViewById(R.id.ibAccept);
                ImageButton ib_remove = (ImageButton) view.findViewById(R.id.ibRemove);

                // The accept button, remove button and row body each get the same invitation with
                // modes 0, 1 and 2, so one listener class tells them apart by mode. A long press
                // on remove is handled separately with code 0.
                ib_accept.setOnClickListener(new ClanInviteClickListener(this, binaryPayload, 0));
                ib_remove.setOnClickListener(new ClanInviteClickListener(this, binaryPayload, 1));
                ib_remove.setOnLongClickListener(new ActionLongClickListener(this, 0));
                view.setOnClickListener(new ClanInviteClickListener(this, binaryPayload, 2));

                return view;
            case 7:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_clan_request, parent, false);
                }

                Object a_clanJoin = getItem(position);
                Objects.requireNonNull(a_clanJoin);
                ClanJoinRequest clanJoinRequest = (ClanJoinRequest) a_clanJoin;

                TextView tv_name_join = (TextView) view.findViewById(R.id.tvName);
                TextView tv_addendum_join = (TextView) view.findViewById(R.id.tvAddendum);
                tv_name_join.setText(clanJoinRequest.playerName);
                StringBuilder joinLevelText = new StringBuilder();
                UiUtils.appendStringResWithSuffix(activity, R.string.Level, joinLevelText, " ");
                // The level is computed from clanJoinRequest.xp by MathUtil.toLevel, not stored on
                // the request.
                tv_addendum_join.setText(joinLevelText.append(MathUtil.toLevel(clanJoinRequest.xp)).toString());

                ImageButton ib_accept_join = (ImageButton) view.findViewById(R.id.ibAccept);
                ImageButton ib_remove_join = (ImageButton) view.findViewById(R.id.ibRemove);

                ib_accept_join.setOnClickListener(new ItemActionListener(this, clanJoinRequest, 0));
                ib_remove_join.setOnClickListener(new ItemActionListener(this, clanJoinRequest, 1));
                view.setOnClickListener(new ItemActionListener(this, clanJoinRequest, 2));

                return view;
            case 8:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_clan_member_permissions, parent, false);
                }

                Object o_Req = getItem(position);
                Objects.requireNonNull(o_Req);
                Request req = (Request) o_Req;

                ImageView iv_type = (ImageView) view.findViewById(R.id.ivRole);
                TextView tv_name_2 = (TextView) view.findViewById(R.id.tvName);
                TextView tv_accountID_2 = (TextView) view.findViewById(R.id.tvAccountID);
                TextView tv_addendum_2 = (TextView) view.findViewById(R.id.tvAddendum);
                RadioButton rb_none = (RadioButton) view.findViewById(R.id.rbNone);
                RadioButton rb_start = (RadioButton) view.findViewById(R.id.rbStartCW);
                RadioButton rb_join = (RadioButton) view.findViewById(R.id.rbJoinCW);
                RadioGroup rg_rbs = (RadioGroup) view.findViewById(R.id.rgStatus);
                CheckBox cb_skins = (CheckBox) view.findViewById(R.id.cbUploadSkin);
                CheckBox cb_motd = (CheckBox) view.findViewById(R.id.cbSetMOTD);

                // The name is resolved through the player's friendly name map, so a nickname the
                // user has set can stand in for the member's name.
                tv_name_2.setText(req.resolveText(activity.playerSettings.friendlyNames));
                tv_accountID_2.setText("(" + req.tag + ")");
                StringBuilder memberLevelText = new StringBuilder();
                UiUtils.appendStringResWithSuffix(activity, R.string.Level, memberLevelText, " ");
                // As with join requests, the level is computed from req.timestamp through
                // MathUtil.toLevel.
                tv_addendum_2.setText(memberLevelText.append(MathUtil.toLevel(req.timestamp)).toString());

                // Role code 0 hides the star but keeps its space in the layout. Codes 1 to 6 each
                // choose a colored star and show it. Any other code leaves the image and
                // visibility that the recycled row already had.
                switch (req.origin.code) {
                    case 0 -> iv_type.setVisibility(View.INVISIBLE);
                    case 1 -> {
                        iv_type.setImageResource(R.drawable.green_star);
                        iv_type.setVisibility(View.VISIBLE);
                    }
                    case 2 -> {
                        iv_type.setImageResource(R.drawable.blue_star);
                        iv_type.setVisibility(View.VISIBLE);
                    }
                    case 3 -> {
                        iv_type.setImageResource(R.drawable.gold_star);
                        iv_type.setVisibility(View.VISIBLE);
                    }
                    case 4 -> {
                        iv_type.setImageResource(R.drawable.teal_star);
                        iv_type.setVisibility(View.VISIBLE);
                    }
                    case 5 -> {
                        iv_type.setImageResource(R.drawable.orange_star);
                        iv_type.setVisibility(View.VISIBLE);
                    }
                    case 6 -> {
                        iv_type.setImageResource(R.drawable.pink_star);
                        iv_type.setVisibility(View.VISIBLE);
                    }
                }

                // The old listener is detached before the radios are set. Without this, the
                // toggles below would fire the listener of whatever member this recycled row
                // showed before, and would send a change nobody made.
                rg_rbs.setOnCheckedChangeListener(null);

                // Only one state is shown, in this precedence: locked checks Start, otherwise
                // hidden checks Join, otherwise None. Checking one radio in the group unchecks the
                // others.
                if (req.locked) {
                    rb_start.toggle();
                } else if (req.hidden) {
                    rb_join.toggle();
                } else {
                    rb_none.toggle();
                }

                Rank rank1 = activity.playerSettings.clanRole;
                // Only the DIAMOND, LEADER and ADMIN roles may change a member's clan war choice.
                // For every other role the group and all three radios are disabled but still show
                // the current state.
                if (rank1 == Rank.DIAMOND || rank1 == Rank.LEADER || rank1 == Rank.ADMIN) {
                    rg_rbs.setEnabled(true);
                    rb_join.setEnabled(true);
                    rb_start.setEnabled(true);
                    rb_none.setEnabled(true);
                } else {
                    rg_rbs.setEnabled(false);
                    rb_join.setEnabled(false);
                    rb_start.setEnabled(false);
                    rb_none.setEnabled(false);
                }
                // The listener is attached again only after the state is set. From here on, only a
                // change made by the user reaches it, bound to this row's request.
                rg_rbs.setOnCheckedChangeListener(new CwChoiceListener(this, req));

                // The two checkboxes are editable only for DIAMOND and LEADER, which is narrower
                // than the radio group rule above, since ADMIN is left out. Each box follows the
                // same order as the radios: detach the listener, set the checked state, then
                // reattach.
                cb_skins.setEnabled(rank1 == Rank.DIAMOND || rank1 == Rank.LEADER);
                cb_skins.setOnCheckedChangeListener(null);
                cb_skins.setChecked(req.pinned);
                cb_skins.setOnCheckedChangeListener(new SettingToggleListener(this, req, 0));
                cb_motd.setEnabled(rank1 == Rank.DIAMOND || rank1 == Rank.LEADER);
                cb_motd.setOnCheckedChangeListener(null);
                cb_motd.setChecked(req.archived);
                cb_motd.setOnCheckedChangeListener(new SettingToggleListener(this, req, 1));

                return view;
            case 9:
                // convertView is passed on unchanged, and bindPurchaseView does its own inflation.
                return bindPurchaseView(position, convertView, parent);
            case 11:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.spinner_item, parent, false);
                }

                // getTypedItem returns null both for a null entry and for an out-of-range
                // position.
                resolved0 = this.getTypedItem(position);

                TextView item_spinner = (TextView) view.findViewById(R.id.tvText);
                CharSequence text;
                // A null entry at position 0 reads NONE, and a null entry anywhere else reads
                // More.... Non-null entries are GameMode names styled by UiHelper.
                if (resolved0 == null) {
                    if (position == 0)
                        text = activity.getString(R.string.NONE);
                    else
                        text = activity.getString(R.string.More___);
                } else
                    text = UiHelper.styleGameModeName((GameMode) resolved0, activity);
                item_spinner.setText(text);

                return view;
            case 12:
                // This tests convertView directly, but view was set from convertView at the top,
                // so a recycled row is still reused. Favorite rows share the simple game layout
                // with type 1, and the spectate button uses action code 10.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_simple_game, parent, false);
                }

                FavoriteGame favGame = (FavoriteGame) getItem(position);
                Objects.requireNonNull(favGame);

                TextView item_favorite = (TextView) view.findViewById(R.id.tvName);
                ImageButton b_spect = (ImageButton) view.findViewById(R.id.ibSpectate);

                item_favorite.setText(UiHelper.colorizeTextOnly(favGame.name, false, favGame.nameColors));
                b_spect.setOnClickListener(new ActionClickListener(10, this, favGame));

                return view;
            case 13:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_purchase, parent, false);
                }

                Object purchaseItem = this.getItem(position);
                Objects.requireNonNull(purchaseItem);
                PurchaseRecord bundles = (PurchaseRecord) purchaseItem;

                TextView tv_item = (TextView) view.findViewById(R.id.tvName);
                TextView tv_IDs = (TextView) view.findViewById(R.id.tvIDs);
                TextView tv_status = (TextView) view.findViewById(R.id.tvStatus);
                TextView tv_date = (TextView) view.findViewById(R.id.tvDate);
                Button b_activate = (Button) view.findViewById(R.id.bActivate);
                ImageView iv_Check = (ImageView) view.findViewById(R.id.ivCheck);

                // The product id is the title. Only for a gift, where the target account differs
                // from the source and is not -1, is the gift sign appended and the ids line shown.
                // For example, source 5 and target 9 shows "5 -> 9".
                String sku = bundles.productId;
                String addendum = sku;
                // purchases made for another account are marked with a gift sign
                if (bundles.targetAccountId != bundles.sourceAccountId && bundles.targetAccountId != -1) {

                    addendum = UiUtils.concat2(sku, " \uD83C\uDF81");
                    tv_IDs.setText(bundles.sourceAccountId + " -> " + bundles.targetAccountId);
                    tv_IDs.setVisibility(View.VISIBLE);
                } else {
                    tv_IDs.setVisibility(View.GONE);
                }

                tv_item.setText(addendum);
                // The status line shows the order id, where ledger rows of type 9 show a Plasma
                // amount.
                tv_status.setText(bundles.orderId);

                // The date line is hidden entirely when there is no activation date, instead of
                // showing blank text.
                if (bundles.activatedDate != null) {
                    tv_date.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()).format(bundles.activatedDate));
                    tv_date.setVisibility(View.VISIBLE);
                } else {
                    tv_date.setVisibility(View.GONE);
                }

                // An acknowledged purchase shows the check mark in place of the Activate button.
                // Otherwise the button is shown, and it carries action code 12 with the record.
                if (bundles.acknowledged) {
                    b_activate.setVisibility(View.GONE);
                    iv_Check.setVisibility(View.VISIBLE);
                } else {
                    b_activate.setVisibility(View.VISIBLE);
                    iv_Check.setVisibility(View.GONE);
                }

                b_activate.setOnClickListener(new ActionClickListener(12, this, bundles));

                return view;
            case 14:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_recent_player, parent, false);
                }

                Object o_history = getItem(position);
                Objects.requireNonNull(o_history);
                RecentPlayer history = (RecentPlayer) o_history;

                // The friendly name the player set for this account id takes priority over the
                // account name stored in the history. If both are null, only the Name label is
                // shown.
                int accID = history.accountId;

                TextView tv_aName = (TextView) view.findViewById(R.id.tvAccountName);
                TextView tv_pName = (TextView) view.findViewById(R.id.tvPlayerName);
                TextView tv_cName = (TextView) view.findViewById(R.id.tvClan);
                TextView tv_aID = (TextView) view.findViewById(R.id.tvAccountID);

                CharSequence newAName = activity.getString(R.string.Name_);
                String nAname = activity.playerSettings.friendlyNames != null ? activity.playerSettings.friendlyNames.get(accID) : null;
                if (nAname == null) nAname = history.accountName;
                if (nAname != null)
                    newAName = TextUtils.concat(newAName, " ", UiHelper.colorizeTextOnly(nAname, false, history.accountNameColors));

                tv_aName.setText(newAName);

                // Player and clan lines always show their label with a colon. The value follows
                // only when it is non-null. The player name is styled with its colors and font,
                // and the clan name is colored with the ally and enemy marks.
                CharSequence newPName = activity.getString(R.string.Player_Name) + ":";
                if (history.playerName != null) {
                    newPName = TextUtils.concat(newPName, " ", UiHelper.styleTextWithFont(history.playerName, history.playerNameColors, history.playerNameFont, activity));
                }
                tv_pName.setText(newPName);

                CharSequence newCName = activity.getString(R.string.Clan) + ":";
                if (history.clanName != null) {
                    newCName = TextUtils.concat(newCName, " ", UiHelper.colorizeText(history.clanName, history.clanColors, activity.allyClans.contains(history.clanName), activity.enemyClans.contains(history.clanName)));
                }
                tv_cName.setText(newCName);
                tv_aID.setText(activity.getString(R.string.Account_ID) + ": " + accID);

                // Clicking anywhere on the row carries action code 13 with the history entry.
                view.setOnClickListener(new ActionClickListener(13, this, history));

                return view;
            default:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_selectable_arena_team, parent, false);
                }

                TextView tvName = view.findViewById(R.id.tvName);
                TextView tvInfo = view.findViewById(R.id.tvInfo);
                TextView tvMember1 = view.findViewById(R.id.tvMember1);
                TextView tvMember2 = view.findViewById(R.id.tvMember2);
                TextView tvMember3 = view.findViewById(R.id.tvMember3);

                // This fallback covers view type 15 and any type not listed above. Its items must
                // be ClanSearchFilter objects with at least two entries in tags, because get(0)
                // and get(1) are read without a size check. A list with fewer entries throws
                // IndexOutOfBoundsException.
                ClanSearchFilter clanSearchFilter = (ClanSearchFilter) this.getItem(position);
                Objects.requireNonNull(clanSearchFilter);

                ArrayList<RefEntry> team = clanSearchFilter.tags;

                tvName.setText(clanSearchFilter.name);

                String info = UiHelper.describeSquadMode(clanSearchFilter.region, activity.getResources());
                // With enabled set, the info text is followed by a space and the MAYHEM string.
                // Otherwise only the squad mode description is shown.
                tvInfo.setText(clanSearchFilter.enabled ? UiUtils.appendResString(activity, R.string.MAYHEM, StringUtils.concat(info, " ")) : info);
                tvMember1.setVisibility(View.VISIBLE);
                // The first member's name is always yellow, and the others use the white text
                // color. Color and visibility are set on every bind, so a recycled row cannot keep
                // an earlier row's state.
                tvMember1.setText(team.get(0).label);
                tvMember1.setTextColor(ContextCompat.getColor(getContext(), R.color.Yellow));
                tvMember2.setVisibility(View.VISIBLE);
                tvMember2.setText(team.get(1).label);
                tvMember2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_white));
                // The third member line appears only when the team has more than two entries. Any
                // entries after the third are not shown.
                if (team.size() > 2) {
                    tvMember3.setVisibility(View.VISIBLE);
                    tvMember3.setText(team.get(2).label);
                    tvMember3.setTextColor(ContextCompat.getColor(getContext(), R.color.text_white));
                } else {
                    tvMember3.setVisibility(View.GONE);
                }

                return view;
        }
    }

    /**
     * Uses layoutFor to choose the resource handed to ArrayAdapter for this view type. getView
     * inflates its own layouts, so that resource only matters where ArrayAdapter's own code
     * inflates it, as in getDropDownView for types other than 0, 10 and 11.
     */
    public ItemListAdapter(int viewType, MainActivity activity) {
        super(activity, layoutFor(viewType));
        this.viewType = viewType;
        this.activity = activity;
    }

    /**
     * Maps each view type to the layout ArrayAdapter receives. Types 1, 9, 12 and 13, any value
     * outside the listed cases, and 0 itself all get item_animation.
     */
    private static int layoutFor(int viewType) {
        switch (viewType) {
            case 2: return R.layout.item_ally;
            case 3: return R.layout.item_clan_contribution;
            case 4: return R.layout.item_enemy;
            case 5: return R.layout.item_clan_history;
            case 6: return R.layout.item_clan_invitation;
            case 7: return R.layout.item_clan_request;
            // Type 8 maps to item_clan_member here, while getView inflates
            // item_clan_member_permissions for this type.
            case 8: return R.layout.item_clan_member;
            case 10: return R.layout.item_font;
            case 11: return R.layout.spinner_item;
            case 14: return R.layout.item_recent_player;
            case 15: return R.layout.item_selectable_arena_team;
            default: return R.layout.item_animation;
        }
    }

    /**
     * Whatever view type is given, the layout handed to ArrayAdapter is item_simple_game, and the
     * boolean argument is not stored.
     */
    public ItemListAdapter(MainActivity activity, int viewType, boolean flag) {
        super(activity, R.layout.item_simple_game);
        this.viewType = viewType;
        this.activity = activity;
    }
}
