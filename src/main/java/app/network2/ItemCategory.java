/*
 * Builds and orders a shop catalogue split across twenty category objects held in static
 * constants, each owning several typed lists of which populate fills at most one. On class load
 * the static block refreshes the season, stores its day value in level and calls populate.
 * Populate empties the lists it fills, then appends ShopItem constants to items lists and
 * enumerated values to the other lists. Callers read the lists through the constants, call sort on
 * a category to reorder its filled list in place, and use isSpecial and getGroup to classify it.
 * Every method recognizes categories only by reference identity.
 */
package app.network2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.game.Cell;
import app.game.ItemKind2;
import app.game.SeasonalPromo;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.render.BoundedQueue;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Categories are told apart only by reference, because isSpecial, getGroup and sort compare this
 * against the static constants. A new instance made with the implicit public constructor is
 * therefore not special, gets Audience.ACCOUNT from getGroup and is left unchanged by sort. The
 * constants and their lists live as long as the class and are shared by every caller, so a change
 * one caller makes to a list is seen by all others until populate rebuilds that list.
 */
public final class ItemCategory {

    /**
     * These constants must stay declared above the static block that ends the class. Java runs
     * static initializers in textual order, so populate finds non-null constants only because
     * these lines have already run. Moving the block above them would make its first clear call
     * throw a NullPointerException.
     */
    public static final ItemCategory weapons = new ItemCategory();
    public static final ItemCategory hulls = new ItemCategory();
    public static final ItemCategory shields = new ItemCategory();
    public static final ItemCategory thrusters = new ItemCategory();
    /**
     * sensors.items also receives the emote entries whenever populate reads a negative season
     * value. Its length and order therefore depend on SeasonalPromo.decemberDay at the moment
     * populate last ran.
     */
    public static final ItemCategory sensors = new ItemCategory();
    public static final ItemCategory cargo = new ItemCategory();
    public static final ItemCategory reactors = new ItemCategory();
    /**
     * drones is filled only through its coreItems list; populate never clears or appends to
     * drones.items.
     */
    public static final ItemCategory drones = new ItemCategory();
    /**
     * armor is filled only through bodyItems, which starts with TileType.NONE.
     */
    public static final ItemCategory armor = new ItemCategory();
    /**
     * cores and modules receive identical tag contents from populate but hold separate list
     * objects, so sorting one leaves the other in the order populate gave it.
     */
    public static final ItemCategory cores = new ItemCategory();
    public static final ItemCategory modules = new ItemCategory();
    /**
     * effects is filled only through colors, the one enumerated list that populate gives no
     * leading sentinel value.
     */
    public static final ItemCategory effects = new ItemCategory();
    /**
     * misc is filled only through sensorItems, which starts with TileState.NONE.
     */
    public static final ItemCategory misc = new ItemCategory();
    public static final ItemCategory paints = new ItemCategory();
    public static final ItemCategory decals = new ItemCategory();
    /**
     * emotes.items stays empty whenever populate reads a negative season value, because the emote
     * entries then go to sensors. An empty list here is a normal result and does not mean loading
     * failed.
     */
    public static final ItemCategory emotes = new ItemCategory();
    /**
     * trophies, banners, titles and badges never receive entries from populate and are not cleared
     * by it. They are the four categories for which isSpecial returns true, and sort has no branch
     * for them.
     */
    public static final ItemCategory trophies = new ItemCategory();
    public static final ItemCategory banners = new ItemCategory();
    public static final ItemCategory titles = new ItemCategory();
    public static final ItemCategory badges = new ItemCategory();

    /**
     * Set once by the static block to SeasonalPromo.decemberDay, right after the season refresh. A
     * later call to populate reads decemberDay directly and not this field. If the season value
     * changes afterwards, this field can disagree with the list the emotes were placed in.
     */
    public static int level;
    /**
     * Holds ShopItem entries for the ten categories filled this way: weapons, hulls, shields,
     * thrusters, sensors, cargo, reactors, paints, decals and emotes. Populate appends in call
     * order, so until sort runs each list keeps the order of the add calls that target it.
     */
    public final ArrayList<ShopItem> items = new ArrayList<>();
    public final ArrayList extras = new ArrayList<>();
    /**
     * Filled only for drones, with Cell.UNKNOWN at index 0 followed by the elements passed from
     * Cell.BY_CODE in their given order. sort(drones) may later reorder it.
     */
    public final ArrayList<Cell> coreItems = new ArrayList<>();
    /**
     * Filled only for armor, with TileType.NONE first and then the elements passed from
     * TileType.VALUES in order.
     */
    public final ArrayList<TileType> bodyItems = new ArrayList<>();
    /**
     * Filled only for misc, with TileState.NONE first and then the elements passed from
     * TileState.TILES in order.
     */
    public final ArrayList<TileState> sensorItems = new ArrayList<>();
    /**
     * Filled for both cores and modules, in each case with ItemKind2.UNKNOWN first and then the
     * elements passed from ItemKind2.ALL_TYPES.
     */
    public final ArrayList<ItemKind2> tags = new ArrayList<>();
    /**
     * Filled only for effects, directly from Wave.VALUES and with no sentinel in front.
     */
    public final ArrayList<Wave> colors = new ArrayList<>();

    /**
     * Rebuilds every list it fills from scratch. The clear calls at the top empty exactly those
     * lists, so calling it again gives the same contents and not doubled ones, as long as the
     * season value has not changed. For example, after one run hulls.items starts HULL_1, HULL_2,
     * and a second run clears it first, so it still starts HULL_1 and holds no second copy. It
     * also discards any order a prior sort imposed, so sort has to run again after each call.
     */
    public static void populate() {
        // Only lists that are filled later in this method are cleared. Lists populate never fills,
        // such as drones.items or any list of trophies, are left as they are, so content added to
        // them elsewhere survives a rebuild.
        ItemCategory.weapons.items.clear();
        ItemCategory.hulls.items.clear();
        ItemCategory.shields.items.clear();
        ItemCategory.thrusters.items.clear();
        ItemCategory.sensors.items.clear();
        ItemCategory.cargo.items.clear();
        ItemCategory.reactors.items.clear();
        // For drones, armor, cores, modules, effects and misc, the typed list is cleared, matching
        // the list that the final block of this method fills for each.
        ItemCategory.drones.coreItems.clear();
        ItemCategory.armor.bodyItems.clear();
        ItemCategory.cores.tags.clear();
        ItemCategory.modules.tags.clear();
        ItemCategory.effects.colors.clear();
        ItemCategory.misc.sensorItems.clear();
        // emotes has to be emptied even when this run sends the emote entries to sensors.
        // Otherwise entries left by an earlier run with a non-negative season value would remain
        // beside the new copies in sensors.
        ItemCategory.paints.items.clear();
        ItemCategory.decals.items.clear();
        ItemCategory.emotes.items.clear();
        // From here each add appends to the end of one category's list. Adds for different
        // categories interleave freely, and only the relative order of calls on the same list
        // matters. Moving an add past calls for other categories changes nothing, but moving it
        // past another add for the same category changes that list's order until sort runs.
        ItemCategory.weapons.items.add(ShopItem.WEAPON_1);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_2);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_3);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_4);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_5);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_6);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_7);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_8);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_9);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_10);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_11);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_12);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_13);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_14);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_15);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_16);
        // shields.items starts with these three entries and grows through later scattered adds
        // such as SHIELD_4 and SHIELD_5. sort(shields) then orders the whole list with a
        // PieceComparator built with 0.
        ItemCategory.shields.items.add(ShopItem.SHIELD_1);
        ItemCategory.shields.items.add(ShopItem.SHIELD_2);
        ItemCategory.shields.items.add(ShopItem.SHIELD_3);
        // hulls.items gets its first long run here, HULL_1 to HULL_52 at indices 0 to 51, so index
        // 51 holds HULL_52. Later hull adds append after this run.
        ItemCategory.hulls.items.add(ShopItem.HULL_1);
        ItemCategory.hulls.items.add(ShopItem.HULL_2);
        ItemCategory.hulls.items.add(ShopItem.HULL_3);
        ItemCategory.hulls.items.add(ShopItem.HULL_4);
        ItemCategory.hulls.items.add(ShopItem.HULL_5);
        ItemCategory.hulls.items.add(ShopItem.HULL_6);
        ItemCategory.hulls.items.add(ShopItem.HULL_7);
        ItemCategory.hulls.items.add(ShopItem.HULL_8);
        ItemCategory.hulls.items.add(ShopItem.HULL_9);
        ItemCategory.hulls.items.add(ShopItem.HULL_10);
        ItemCategory.hulls.items.add(ShopItem.HULL_11);
        ItemCategory.hulls.items.add(ShopItem.HULL_12);
        ItemCategory.hulls.items.add(ShopItem.HULL_13);
        ItemCategory.hulls.items.add(ShopItem.HULL_14);
        ItemCategory.hulls.items.add(ShopItem.HULL_15);
        ItemCategory.hulls.items.add(ShopItem.HULL_16);
        ItemCategory.hulls.items.add(ShopItem.HULL_17);
        ItemCategory.hulls.items.add(ShopItem.HULL_18);
        ItemCategory.hulls.items.add(ShopItem.HULL_19);
        ItemCategory.hulls.items.add(ShopItem.HULL_20);
        ItemCategory.hulls.items.add(ShopItem.HULL_21);
        ItemCategory.hulls.items.add(ShopItem.HULL_22);
        ItemCategory.hulls.items.add(ShopItem.HULL_23);
        ItemCategory.hulls.items.add(ShopItem.HULL_24);
        ItemCategory.hulls.items.add(ShopItem.HULL_25);
        ItemCategory.hulls.items.add(ShopItem.HULL_26);
        ItemCategory.hulls.items.add(ShopItem.HULL_27);
        ItemCategory.hulls.items.add(ShopItem.HULL_28);
        ItemCategory.hulls.items.add(ShopItem.HULL_29);
        ItemCategory.hulls.items.add(ShopItem.HULL_30);
        ItemCategory.hulls.items.add(ShopItem.HULL_31);
        ItemCategory.hulls.items.add(ShopItem.HULL_32);
        ItemCategory.hulls.items.add(ShopItem.HULL_33);
        ItemCategory.hulls.items.add(ShopItem.HULL_34);
        ItemCategory.hulls.items.add(ShopItem.HULL_35);
        ItemCategory.hulls.items.add(ShopItem.HULL_36);
        ItemCategory.hulls.items.add(ShopItem.HULL_37);
        ItemCategory.hulls.items.add(ShopItem.HULL_38);
        ItemCategory.hulls.items.add(ShopItem.HULL_39);
        ItemCategory.hulls.items.add(ShopItem.HULL_40);
        ItemCategory.hulls.items.add(ShopItem.HULL_41);
        ItemCategory.hulls.items.add(ShopItem.HULL_42);
        ItemCategory.hulls.items.add(ShopItem.HULL_43);
        ItemCategory.hulls.items.add(ShopItem.HULL_44);
        ItemCategory.hulls.items.add(ShopItem.HULL_45);
        ItemCategory.hulls.items.add(ShopItem.HULL_46);
        ItemCategory.hulls.items.add(ShopItem.HULL_47);
        ItemCategory.hulls.items.add(ShopItem.HULL_48);
        ItemCategory.hulls.items.add(ShopItem.HULL_49);
        ItemCategory.hulls.items.add(ShopItem.HULL_50);
        ItemCategory.hulls.items.add(ShopItem.HULL_51);
        ItemCategory.hulls.items.add(ShopItem.HULL_52);
        // Weapons resume after the hull run. Because they go to their own list, WEAPON_17 still
        // lands right after WEAPON_16, at index 16.
        ItemCategory.weapons.items.add(ShopItem.WEAPON_17);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_18);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_19);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_20);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_21);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_22);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_23);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_24);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_25);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_26);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_27);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_28);
        ItemCategory.hulls.items.add(ShopItem.HULL_53);
        ItemCategory.hulls.items.add(ShopItem.HULL_54);
        ItemCategory.hulls.items.add(ShopItem.HULL_55);
        ItemCategory.hulls.items.add(ShopItem.HULL_56);
        ItemCategory.hulls.items.add(ShopItem.HULL_57);
        ItemCategory.hulls.items.add(ShopItem.HULL_58);
        // cargo.items gets most of its entries from this long run. Later cargo adds come singly or
        // in small groups among other categories and append after it; sort(cargo) uses a
        // PieceComparator built with 7.
        ItemCategory.cargo.items.add(ShopItem.CARGO_1);
        ItemCategory.cargo.items.add(ShopItem.CARGO_2);
        ItemCategory.cargo.items.add(ShopItem.CARGO_3);
        ItemCategory.cargo.items.add(ShopItem.CARGO_4);
        ItemCategory.cargo.items.add(ShopItem.CARGO_5);
        ItemCategory.cargo.items.add(ShopItem.CARGO_6);
        ItemCategory.cargo.items.add(ShopItem.CARGO_7);
        ItemCategory.cargo.items.add(ShopItem.CARGO_8);
        ItemCategory.cargo.items.add(ShopItem.CARGO_9);
        ItemCategory.cargo.items.add(ShopItem.CARGO_10);
        ItemCategory.cargo.items.add(ShopItem.CARGO_11);
        ItemCategory.cargo.items.add(ShopItem.CARGO_12);
        ItemCategory.cargo.items.add(ShopItem.CARGO_13);
        ItemCategory.cargo.items.add(ShopItem.CARGO_14);
        ItemCategory.cargo.items.add(ShopItem.CARGO_15);
        ItemCategory.cargo.items.add(ShopItem.CARGO_16);
        ItemCategory.cargo.items.add(ShopItem.CARGO_17);
        ItemCategory.cargo.items.add(ShopItem.CARGO_18);
        ItemCategory.cargo.items.add(ShopItem.CARGO_19);
        ItemCategory.cargo.items.add(ShopItem.CARGO_20);
        ItemCategory.cargo.items.add(ShopItem.CARGO_21);
        ItemCategory.cargo.items.add(ShopItem.CARGO_22);
        ItemCategory.cargo.items.add(ShopItem.CARGO_23);
        ItemCategory.cargo.items.add(ShopItem.CARGO_24);
        ItemCategory.cargo.items.add(ShopItem.CARGO_25);
        ItemCategory.cargo.items.add(ShopItem.CARGO_26);
        ItemCategory.cargo.items.add(ShopItem.CARGO_27);
        ItemCategory.cargo.items.add(ShopItem.CARGO_28);
        ItemCategory.cargo.items.add(ShopItem.CARGO_29);
        ItemCategory.cargo.items.add(ShopItem.CARGO_30);
        ItemCategory.cargo.items.add(ShopItem.CARGO_31);
        ItemCategory.cargo.items.add(ShopItem.CARGO_32);
        ItemCategory.cargo.items.add(ShopItem.CARGO_33);
        ItemCategory.cargo.items.add(ShopItem.CARGO_34);
        ItemCategory.cargo.items.add(ShopItem.CARGO_35);
        ItemCategory.cargo.items.add(ShopItem.CARGO_36);
        ItemCategory.cargo.items.add(ShopItem.CARGO_37);
        ItemCategory.cargo.items.add(ShopItem.CARGO_38);
        ItemCategory.cargo.items.add(ShopItem.CARGO_39);
        ItemCategory.cargo.items.add(ShopItem.CARGO_40);
        ItemCategory.cargo.items.add(ShopItem.CARGO_41);
        ItemCategory.cargo.items.add(ShopItem.CARGO_42);
        ItemCategory.cargo.items.add(ShopItem.CARGO_43);
        ItemCategory.cargo.items.add(ShopItem.CARGO_44);
        ItemCategory.cargo.items.add(ShopItem.CARGO_45);
        ItemCategory.cargo.items.add(ShopItem.CARGO_46);
        ItemCategory.cargo.items.add(ShopItem.CARGO_47);
        ItemCategory.cargo.items.add(ShopItem.CARGO_48);
        ItemCategory.cargo.items.add(ShopItem.CARGO_49);
        ItemCategory.cargo.items.add(ShopItem.CARGO_50);
        ItemCategory.cargo.items.add(ShopItem.CARGO_51);
        ItemCategory.cargo.items.add(ShopItem.CARGO_52);
        ItemCategory.cargo.items.add(ShopItem.CARGO_53);
        ItemCategory.cargo.items.add(ShopItem.CARGO_54);
        ItemCategory.cargo.items.add(ShopItem.CARGO_55);
        ItemCategory.cargo.items.add(ShopItem.CARGO_56);
        ItemCategory.cargo.items.add(ShopItem.CARGO_57);
        ItemCategory.cargo.items.add(ShopItem.CARGO_58);
        ItemCategory.cargo.items.add(ShopItem.CARGO_59);
        ItemCategory.cargo.items.add(ShopItem.CARGO_60);
        ItemCategory.cargo.items.add(ShopItem.CARGO_61);
        ItemCategory.cargo.items.add(ShopItem.CARGO_62);
        ItemCategory.cargo.items.add(ShopItem.CARGO_63);
        ItemCategory.cargo.items.add(ShopItem.CARGO_64);
        ItemCategory.cargo.items.add(ShopItem.CARGO_65);
        ItemCategory.cargo.items.add(ShopItem.CARGO_66);
        ItemCategory.cargo.items.add(ShopItem.CARGO_67);
        ItemCategory.cargo.items.add(ShopItem.CARGO_68);
        ItemCategory.cargo.items.add(ShopItem.CARGO_69);
        ItemCategory.cargo.items.add(ShopItem.CARGO_70);
        ItemCategory.cargo.items.add(ShopItem.CARGO_71);
        ItemCategory.cargo.items.add(ShopItem.CARGO_72);
        ItemCategory.cargo.items.add(ShopItem.CARGO_73);
        ItemCategory.cargo.items.add(ShopItem.CARGO_74);
        ItemCategory.cargo.items.add(ShopItem.CARGO_75);
        ItemCategory.cargo.items.add(ShopItem.CARGO_76);
        ItemCategory.cargo.items.add(ShopItem.CARGO_77);
        ItemCategory.cargo.items.add(ShopItem.CARGO_78);
        ItemCategory.cargo.items.add(ShopItem.CARGO_79);
        ItemCategory.cargo.items.add(ShopItem.CARGO_80);
        ItemCategory.cargo.items.add(ShopItem.CARGO_81);
        ItemCategory.cargo.items.add(ShopItem.CARGO_82);
        ItemCategory.cargo.items.add(ShopItem.CARGO_83);
        ItemCategory.cargo.items.add(ShopItem.CARGO_84);
        ItemCategory.cargo.items.add(ShopItem.CARGO_85);
        ItemCategory.cargo.items.add(ShopItem.CARGO_86);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_29);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_30);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_31);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_32);
        // In short mixed groups like these, one or two entries go to each of several lists in a
        // row, and each entry still lands at the end of its own list.
        ItemCategory.hulls.items.add(ShopItem.HULL_59);
        ItemCategory.cargo.items.add(ShopItem.CARGO_87);
        ItemCategory.cargo.items.add(ShopItem.CARGO_88);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_33);
        ItemCategory.hulls.items.add(ShopItem.HULL_60);
        ItemCategory.hulls.items.add(ShopItem.HULL_61);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_34);
        ItemCategory.hulls.items.add(ShopItem.HULL_62);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_35);
        ItemCategory.hulls.items.add(ShopItem.HULL_63);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_36);
        ItemCategory.hulls.items.add(ShopItem.HULL_64);
        ItemCategory.hulls.items.add(ShopItem.HULL_65);
        ItemCategory.cargo.items.add(ShopItem.CARGO_89);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_37);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_38);
        ItemCategory.shields.items.add(ShopItem.SHIELD_4);
        ItemCategory.shields.items.add(ShopItem.SHIELD_5);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_39);
        ItemCategory.hulls.items.add(ShopItem.HULL_66);
        ItemCategory.shields.items.add(ShopItem.SHIELD_6);
        ItemCategory.hulls.items.add(ShopItem.HULL_67);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_40);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_41);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_42);
        ItemCategory.hulls.items.add(ShopItem.HULL_68);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_43);
        ItemCategory.hulls.items.add(ShopItem.HULL_69);
        ItemCategory.hulls.items.add(ShopItem.HULL_70);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_44);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_45);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_46);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_47);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_48);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_49);
        ItemCategory.hulls.items.add(ShopItem.HULL_71);
        ItemCategory.hulls.items.add(ShopItem.HULL_72);
        // thrusters.items is empty until this point, since it was cleared at the top and no
        // earlier add targets it. sort(thrusters) later uses a PieceComparator built with 9.
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_1);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_2);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_3);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_4);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_5);
        ItemCategory.cargo.items.add(ShopItem.CARGO_90);
        ItemCategory.hulls.items.add(ShopItem.HULL_73);
        ItemCategory.cargo.items.add(ShopItem.CARGO_91);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_50);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_51);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_52);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_53);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_54);
        ItemCategory.hulls.items.add(ShopItem.HULL_74);
        ItemCategory.cargo.items.add(ShopItem.CARGO_92);
        ItemCategory.cargo.items.add(ShopItem.CARGO_93);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_55);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_56);
        ItemCategory.hulls.items.add(ShopItem.HULL_75);
        ItemCategory.cargo.items.add(ShopItem.CARGO_94);
        ItemCategory.cargo.items.add(ShopItem.CARGO_95);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_57);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_6);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_7);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_8);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_9);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_10);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_58);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_59);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_60);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_61);
        ItemCategory.hulls.items.add(ShopItem.HULL_76);
        ItemCategory.hulls.items.add(ShopItem.HULL_77);
        ItemCategory.cargo.items.add(ShopItem.CARGO_96);
        ItemCategory.hulls.items.add(ShopItem.HULL_78);
        ItemCategory.hulls.items.add(ShopItem.HULL_79);
        ItemCategory.hulls.items.add(ShopItem.HULL_80);
        ItemCategory.hulls.items.add(ShopItem.HULL_81);
        ItemCategory.hulls.items.add(ShopItem.HULL_82);
        ItemCategory.hulls.items.add(ShopItem.HULL_83);
        ItemCategory.hulls.items.add(ShopItem.HULL_84);
        ItemCategory.shields.items.add(ShopItem.SHIELD_7);
        ItemCategory.shields.items.add(ShopItem.SHIELD_8);
        ItemCategory.shields.items.add(ShopItem.SHIELD_9);
        ItemCategory.shields.items.add(ShopItem.SHIELD_10);
        ItemCategory.shields.items.add(ShopItem.SHIELD_11);
        ItemCategory.shields.items.add(ShopItem.SHIELD_12);
        // sensors.items first receives entries here. If the emote entries also go to this list,
        // they sit between SENSOR_81 and SENSOR_82 until sorted. sort(sensors) uses a
        // PieceComparator built with 6.
        ItemCategory.sensors.items.add(ShopItem.SENSOR_1);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_2);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_3);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_4);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_5);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_6);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_7);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_8);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_9);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_10);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_11);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_12);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_13);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_14);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_62);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_15);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_16);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_17);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_18);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_19);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_20);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_21);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_22);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_23);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_24);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_25);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_26);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_27);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_28);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_29);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_30);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_31);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_32);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_11);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_12);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_13);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_14);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_15);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_16);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_63);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_64);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_17);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_18);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_19);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_20);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_21);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_22);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_23);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_33);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_34);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_35);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_36);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_37);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_65);
        ItemCategory.hulls.items.add(ShopItem.HULL_85);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_66);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_67);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_68);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_69);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_70);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_71);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_72);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_73);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_74);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_75);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_76);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_77);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_78);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_79);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_38);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_39);
        ItemCategory.cargo.items.add(ShopItem.CARGO_97);
        ItemCategory.shields.items.add(ShopItem.SHIELD_13);
        ItemCategory.hulls.items.add(ShopItem.HULL_86);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_80);
        ItemCategory.cargo.items.add(ShopItem.CARGO_98);
        ItemCategory.hulls.items.add(ShopItem.HULL_87);
        ItemCategory.hulls.items.add(ShopItem.HULL_88);
        ItemCategory.hulls.items.add(ShopItem.HULL_89);
        ItemCategory.hulls.items.add(ShopItem.HULL_90);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_24);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_25);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_26);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_27);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_28);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_29);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_30);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_31);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_32);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_33);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_34);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_35);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_36);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_37);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_38);
        ItemCategory.hulls.items.add(ShopItem.HULL_91);
        ItemCategory.hulls.items.add(ShopItem.HULL_92);
        ItemCategory.hulls.items.add(ShopItem.HULL_93);
        ItemCategory.hulls.items.add(ShopItem.HULL_94);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_40);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_41);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_42);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_43);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_39);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_40);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_41);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_42);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_43);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_44);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_45);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_46);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_47);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_48);
        ItemCategory.hulls.items.add(ShopItem.HULL_95);
        ItemCategory.hulls.items.add(ShopItem.HULL_96);
        ItemCategory.cargo.items.add(ShopItem.CARGO_99);
        ItemCategory.hulls.items.add(ShopItem.HULL_97);
        ItemCategory.hulls.items.add(ShopItem.HULL_98);
        ItemCategory.hulls.items.add(ShopItem.HULL_99);
        ItemCategory.hulls.items.add(ShopItem.HULL_100);
        ItemCategory.hulls.items.add(ShopItem.HULL_101);
        // paints.items starts with this single entry, and the rest arrive in small groups further
        // down. sort(paints) uses a PieceComparator built with 3.
        ItemCategory.paints.items.add(ShopItem.PAINT_1);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_81);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_49);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_50);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_51);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_52);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_53);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_44);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_45);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_46);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_47);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_48);
        ItemCategory.hulls.items.add(ShopItem.HULL_102);
        ItemCategory.hulls.items.add(ShopItem.HULL_103);
        ItemCategory.hulls.items.add(ShopItem.HULL_104);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_54);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_55);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_56);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_49);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_50);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_51);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_52);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_53);
        ItemCategory.cargo.items.add(ShopItem.CARGO_100);
        ItemCategory.hulls.items.add(ShopItem.HULL_105);
        ItemCategory.hulls.items.add(ShopItem.HULL_106);
        ItemCategory.hulls.items.add(ShopItem.HULL_107);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_57);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_58);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_59);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_54);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_55);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_56);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_57);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_58);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_59);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_60);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_61);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_62);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_63);
        ItemCategory.hulls.items.add(ShopItem.HULL_108);
        ItemCategory.hulls.items.add(ShopItem.HULL_109);
        ItemCategory.hulls.items.add(ShopItem.HULL_110);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_60);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_61);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_62);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_82);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_83);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_84);
        ItemCategory.cargo.items.add(ShopItem.CARGO_101);
        ItemCategory.cargo.items.add(ShopItem.CARGO_102);
        ItemCategory.shields.items.add(ShopItem.SHIELD_14);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_85);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_86);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_87);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_88);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_89);
        ItemCategory.hulls.items.add(ShopItem.HULL_111);
        ItemCategory.hulls.items.add(ShopItem.HULL_112);
        ItemCategory.hulls.items.add(ShopItem.HULL_113);
        ItemCategory.hulls.items.add(ShopItem.HULL_114);
        ItemCategory.hulls.items.add(ShopItem.HULL_115);
        ItemCategory.shields.items.add(ShopItem.SHIELD_15);
        ItemCategory.hulls.items.add(ShopItem.HULL_116);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_63);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_90);
        ItemCategory.paints.items.add(ShopItem.PAINT_2);
        ItemCategory.paints.items.add(ShopItem.PAINT_3);
        ItemCategory.paints.items.add(ShopItem.PAINT_4);
        ItemCategory.paints.items.add(ShopItem.PAINT_5);
        ItemCategory.paints.items.add(ShopItem.PAINT_6);
        ItemCategory.paints.items.add(ShopItem.PAINT_7);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_91);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_92);
        ItemCategory.paints.items.add(ShopItem.PAINT_8);
        ItemCategory.cargo.items.add(ShopItem.CARGO_103);
        ItemCategory.hulls.items.add(ShopItem.HULL_117);
        ItemCategory.hulls.items.add(ShopItem.HULL_118);
        ItemCategory.hulls.items.add(ShopItem.HULL_119);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_64);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_65);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_66);
        ItemCategory.paints.items.add(ShopItem.PAINT_9);
        ItemCategory.paints.items.add(ShopItem.PAINT_10);
        ItemCategory.paints.items.add(ShopItem.PAINT_11);
        ItemCategory.paints.items.add(ShopItem.PAINT_12);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_93);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_94);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_95);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_96);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_97);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_98);
        ItemCategory.hulls.items.add(ShopItem.HULL_120);
        ItemCategory.hulls.items.add(ShopItem.HULL_121);
        ItemCategory.hulls.items.add(ShopItem.HULL_122);
        ItemCategory.hulls.items.add(ShopItem.HULL_123);
        ItemCategory.hulls.items.add(ShopItem.HULL_124);
        ItemCategory.hulls.items.add(ShopItem.HULL_125);
        ItemCategory.hulls.items.add(ShopItem.HULL_126);
        ItemCategory.hulls.items.add(ShopItem.HULL_127);
        ItemCategory.hulls.items.add(ShopItem.HULL_128);
        ItemCategory.hulls.items.add(ShopItem.HULL_129);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_99);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_100);
        ItemCategory.paints.items.add(ShopItem.PAINT_13);
        ItemCategory.hulls.items.add(ShopItem.HULL_130);
        ItemCategory.hulls.items.add(ShopItem.HULL_131);
        ItemCategory.hulls.items.add(ShopItem.HULL_132);
        ItemCategory.hulls.items.add(ShopItem.HULL_133);
        ItemCategory.hulls.items.add(ShopItem.HULL_134);
        ItemCategory.shields.items.add(ShopItem.SHIELD_16);
        ItemCategory.shields.items.add(ShopItem.SHIELD_17);
        ItemCategory.shields.items.add(ShopItem.SHIELD_18);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_101);
        ItemCategory.paints.items.add(ShopItem.PAINT_14);
        ItemCategory.paints.items.add(ShopItem.PAINT_15);
        ItemCategory.paints.items.add(ShopItem.PAINT_16);
        ItemCategory.paints.items.add(ShopItem.PAINT_17);
        ItemCategory.hulls.items.add(ShopItem.HULL_135);
        ItemCategory.hulls.items.add(ShopItem.HULL_136);
        ItemCategory.hulls.items.add(ShopItem.HULL_137);
        ItemCategory.hulls.items.add(ShopItem.HULL_138);
        ItemCategory.hulls.items.add(ShopItem.HULL_139);
        ItemCategory.paints.items.add(ShopItem.PAINT_18);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_67);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_68);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_69);
        ItemCategory.hulls.items.add(ShopItem.HULL_140);
        ItemCategory.hulls.items.add(ShopItem.HULL_141);
        ItemCategory.hulls.items.add(ShopItem.HULL_142);
        ItemCategory.hulls.items.add(ShopItem.HULL_143);
        ItemCategory.hulls.items.add(ShopItem.HULL_144);
        ItemCategory.hulls.items.add(ShopItem.HULL_145);
        ItemCategory.hulls.items.add(ShopItem.HULL_146);
        ItemCategory.shields.items.add(ShopItem.SHIELD_19);
        ItemCategory.hulls.items.add(ShopItem.HULL_147);
        ItemCategory.hulls.items.add(ShopItem.HULL_148);
        ItemCategory.hulls.items.add(ShopItem.HULL_149);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_102);
        ItemCategory.paints.items.add(ShopItem.PAINT_19);
        ItemCategory.paints.items.add(ShopItem.PAINT_20);
        ItemCategory.hulls.items.add(ShopItem.HULL_150);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_70);
        ItemCategory.hulls.items.add(ShopItem.HULL_151);
        ItemCategory.shields.items.add(ShopItem.SHIELD_20);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_71);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_103);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_104);
        ItemCategory.hulls.items.add(ShopItem.HULL_152);
        ItemCategory.hulls.items.add(ShopItem.HULL_153);
        ItemCategory.hulls.items.add(ShopItem.HULL_154);
        ItemCategory.hulls.items.add(ShopItem.HULL_155);
        ItemCategory.hulls.items.add(ShopItem.HULL_156);
        ItemCategory.hulls.items.add(ShopItem.HULL_157);
        ItemCategory.hulls.items.add(ShopItem.HULL_158);
        ItemCategory.hulls.items.add(ShopItem.HULL_159);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_72);
        ItemCategory.hulls.items.add(ShopItem.HULL_160);
        ItemCategory.cargo.items.add(ShopItem.CARGO_104);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_73);
        ItemCategory.hulls.items.add(ShopItem.HULL_161);
        ItemCategory.hulls.items.add(ShopItem.HULL_162);
        ItemCategory.hulls.items.add(ShopItem.HULL_163);
        ItemCategory.hulls.items.add(ShopItem.HULL_164);
        ItemCategory.hulls.items.add(ShopItem.HULL_165);
        ItemCategory.hulls.items.add(ShopItem.HULL_166);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_74);
        ItemCategory.hulls.items.add(ShopItem.HULL_167);
        ItemCategory.hulls.items.add(ShopItem.HULL_168);
        ItemCategory.shields.items.add(ShopItem.SHIELD_21);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_75);
        ItemCategory.hulls.items.add(ShopItem.HULL_169);
        ItemCategory.hulls.items.add(ShopItem.HULL_170);
        ItemCategory.hulls.items.add(ShopItem.HULL_171);
        ItemCategory.hulls.items.add(ShopItem.HULL_172);
        ItemCategory.hulls.items.add(ShopItem.HULL_173);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_76);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_77);
        ItemCategory.hulls.items.add(ShopItem.HULL_174);
        ItemCategory.hulls.items.add(ShopItem.HULL_175);
        ItemCategory.hulls.items.add(ShopItem.HULL_176);
        ItemCategory.hulls.items.add(ShopItem.HULL_177);
        ItemCategory.hulls.items.add(ShopItem.HULL_178);
        ItemCategory.paints.items.add(ShopItem.PAINT_21);
        ItemCategory.hulls.items.add(ShopItem.HULL_179);
        ItemCategory.hulls.items.add(ShopItem.HULL_180);
        ItemCategory.hulls.items.add(ShopItem.HULL_181);
        ItemCategory.hulls.items.add(ShopItem.HULL_182);
        ItemCategory.hulls.items.add(ShopItem.HULL_183);
        ItemCategory.hulls.items.add(ShopItem.HULL_184);
        ItemCategory.hulls.items.add(ShopItem.HULL_185);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_78);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_79);
        ItemCategory.hulls.items.add(ShopItem.HULL_186);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_105);
        ItemCategory.hulls.items.add(ShopItem.HULL_187);
        ItemCategory.hulls.items.add(ShopItem.HULL_188);
        ItemCategory.hulls.items.add(ShopItem.HULL_189);
        ItemCategory.hulls.items.add(ShopItem.HULL_190);
        ItemCategory.hulls.items.add(ShopItem.HULL_191);
        ItemCategory.hulls.items.add(ShopItem.HULL_192);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_80);
        ItemCategory.shields.items.add(ShopItem.SHIELD_22);
        ItemCategory.shields.items.add(ShopItem.SHIELD_23);
        ItemCategory.paints.items.add(ShopItem.PAINT_22);
        ItemCategory.hulls.items.add(ShopItem.HULL_193);
        ItemCategory.hulls.items.add(ShopItem.HULL_194);
        ItemCategory.hulls.items.add(ShopItem.HULL_195);
        ItemCategory.hulls.items.add(ShopItem.HULL_196);
        ItemCategory.hulls.items.add(ShopItem.HULL_197);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_106);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_81);
        ItemCategory.hulls.items.add(ShopItem.HULL_198);
        ItemCategory.hulls.items.add(ShopItem.HULL_199);
        ItemCategory.hulls.items.add(ShopItem.HULL_200);
        ItemCategory.hulls.items.add(ShopItem.HULL_201);
        ItemCategory.hulls.items.add(ShopItem.HULL_202);
        ItemCategory.hulls.items.add(ShopItem.HULL_203);
        ItemCategory.hulls.items.add(ShopItem.HULL_204);
        ItemCategory.hulls.items.add(ShopItem.HULL_205);
        ItemCategory.hulls.items.add(ShopItem.HULL_206);
        ItemCategory.hulls.items.add(ShopItem.HULL_207);
        ItemCategory.hulls.items.add(ShopItem.HULL_208);
        ItemCategory.hulls.items.add(ShopItem.HULL_209);
        ItemCategory.hulls.items.add(ShopItem.HULL_210);
        ItemCategory.hulls.items.add(ShopItem.HULL_211);
        ItemCategory.hulls.items.add(ShopItem.HULL_212);
        ItemCategory.hulls.items.add(ShopItem.HULL_213);
        ItemCategory.hulls.items.add(ShopItem.HULL_214);
        ItemCategory.hulls.items.add(ShopItem.HULL_215);
        ItemCategory.hulls.items.add(ShopItem.HULL_216);
        ItemCategory.hulls.items.add(ShopItem.HULL_217);
        ItemCategory.hulls.items.add(ShopItem.HULL_218);
        ItemCategory.hulls.items.add(ShopItem.HULL_219);
        ItemCategory.hulls.items.add(ShopItem.HULL_220);
        ItemCategory.hulls.items.add(ShopItem.HULL_221);
        ItemCategory.hulls.items.add(ShopItem.HULL_222);
        ItemCategory.hulls.items.add(ShopItem.HULL_223);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_64);
        ItemCategory.hulls.items.add(ShopItem.HULL_224);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_65);
        ItemCategory.hulls.items.add(ShopItem.HULL_225);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_66);
        ItemCategory.hulls.items.add(ShopItem.HULL_226);
        ItemCategory.hulls.items.add(ShopItem.HULL_227);
        ItemCategory.hulls.items.add(ShopItem.HULL_228);
        ItemCategory.paints.items.add(ShopItem.PAINT_23);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_67);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_68);
        ItemCategory.cargo.items.add(ShopItem.CARGO_105);
        ItemCategory.hulls.items.add(ShopItem.HULL_229);
        ItemCategory.hulls.items.add(ShopItem.HULL_230);
        ItemCategory.hulls.items.add(ShopItem.HULL_231);
        // These go to the emotes list for a non-negative season value, otherwise to the sensors list.
        List<ShopItem> t = SeasonalPromo.decemberDay >= 0 ? ItemCategory.emotes.items : ItemCategory.sensors.items;
        // Worked example: with decemberDay at 0, sensors.items is untouched here and emotes.items
        // holds EMOTE_1 to EMOTE_27 at indices 0 to 26. With -1, emotes.items stays empty and the
        // 27 entries follow SENSOR_81 in sensors.items, with SENSOR_82 appended after them further
        // down. The target is picked once before these calls, so all 27 entries land in the same
        // list.
        t.add(ShopItem.EMOTE_1);
        t.add(ShopItem.EMOTE_2);
        t.add(ShopItem.EMOTE_3);
        t.add(ShopItem.EMOTE_4);
        t.add(ShopItem.EMOTE_5);
        t.add(ShopItem.EMOTE_6);
        t.add(ShopItem.EMOTE_7);
        t.add(ShopItem.EMOTE_8);
        t.add(ShopItem.EMOTE_9);
        t.add(ShopItem.EMOTE_10);
        t.add(ShopItem.EMOTE_11);
        t.add(ShopItem.EMOTE_12);
        t.add(ShopItem.EMOTE_13);
        t.add(ShopItem.EMOTE_14);
        t.add(ShopItem.EMOTE_15);
        t.add(ShopItem.EMOTE_16);
        t.add(ShopItem.EMOTE_17);
        t.add(ShopItem.EMOTE_18);
        t.add(ShopItem.EMOTE_19);
        t.add(ShopItem.EMOTE_20);
        t.add(ShopItem.EMOTE_21);
        t.add(ShopItem.EMOTE_22);
        t.add(ShopItem.EMOTE_23);
        t.add(ShopItem.EMOTE_24);
        t.add(ShopItem.EMOTE_25);
        t.add(ShopItem.EMOTE_26);
        t.add(ShopItem.EMOTE_27);
        // The adds after the emote block name their categories directly again, so they do not
        // depend on which list t pointed to.
        ItemCategory.weapons.items.add(ShopItem.WEAPON_107);
        ItemCategory.hulls.items.add(ShopItem.HULL_232);
        ItemCategory.hulls.items.add(ShopItem.HULL_233);
        ItemCategory.hulls.items.add(ShopItem.HULL_234);
        ItemCategory.hulls.items.add(ShopItem.HULL_235);
        ItemCategory.hulls.items.add(ShopItem.HULL_236);
        // decals.items starts here, with entries added in small groups from here on. sort(decals)
        // uses a PieceComparator built with 4.
        ItemCategory.decals.items.add(ShopItem.DECAL_1);
        ItemCategory.decals.items.add(ShopItem.DECAL_2);
        ItemCategory.paints.items.add(ShopItem.PAINT_24);
        ItemCategory.hulls.items.add(ShopItem.HULL_237);
        ItemCategory.hulls.items.add(ShopItem.HULL_238);
        ItemCategory.hulls.items.add(ShopItem.HULL_239);
        ItemCategory.hulls.items.add(ShopItem.HULL_240);
        ItemCategory.hulls.items.add(ShopItem.HULL_241);
        ItemCategory.decals.items.add(ShopItem.DECAL_3);
        ItemCategory.decals.items.add(ShopItem.DECAL_4);
        ItemCategory.hulls.items.add(ShopItem.HULL_242);
        ItemCategory.hulls.items.add(ShopItem.HULL_243);
        ItemCategory.hulls.items.add(ShopItem.HULL_244);
        ItemCategory.hulls.items.add(ShopItem.HULL_245);
        ItemCategory.hulls.items.add(ShopItem.HULL_246);
        ItemCategory.decals.items.add(ShopItem.DECAL_5);
        ItemCategory.hulls.items.add(ShopItem.HULL_247);
        ItemCategory.hulls.items.add(ShopItem.HULL_248);
        ItemCategory.hulls.items.add(ShopItem.HULL_249);
        ItemCategory.hulls.items.add(ShopItem.HULL_250);
        ItemCategory.hulls.items.add(ShopItem.HULL_251);
        ItemCategory.hulls.items.add(ShopItem.HULL_252);
        ItemCategory.thrusters.items.add(ShopItem.THRUSTER_69);
        ItemCategory.hulls.items.add(ShopItem.HULL_253);
        ItemCategory.hulls.items.add(ShopItem.HULL_254);
        ItemCategory.hulls.items.add(ShopItem.HULL_255);
        ItemCategory.hulls.items.add(ShopItem.HULL_256);
        ItemCategory.hulls.items.add(ShopItem.HULL_257);
        ItemCategory.hulls.items.add(ShopItem.HULL_258);
        ItemCategory.hulls.items.add(ShopItem.HULL_259);
        ItemCategory.hulls.items.add(ShopItem.HULL_260);
        ItemCategory.hulls.items.add(ShopItem.HULL_261);
        ItemCategory.hulls.items.add(ShopItem.HULL_262);
        ItemCategory.hulls.items.add(ShopItem.HULL_263);
        ItemCategory.hulls.items.add(ShopItem.HULL_264);
        ItemCategory.hulls.items.add(ShopItem.HULL_265);
        ItemCategory.cargo.items.add(ShopItem.CARGO_106);
        ItemCategory.hulls.items.add(ShopItem.HULL_266);
        ItemCategory.hulls.items.add(ShopItem.HULL_267);
        ItemCategory.hulls.items.add(ShopItem.HULL_268);
        ItemCategory.hulls.items.add(ShopItem.HULL_269);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_108);
        ItemCategory.hulls.items.add(ShopItem.HULL_270);
        ItemCategory.hulls.items.add(ShopItem.HULL_271);
        ItemCategory.hulls.items.add(ShopItem.HULL_272);
        ItemCategory.hulls.items.add(ShopItem.HULL_273);
        ItemCategory.hulls.items.add(ShopItem.HULL_274);
        ItemCategory.hulls.items.add(ShopItem.HULL_275);
        ItemCategory.hulls.items.add(ShopItem.HULL_276);
        ItemCategory.hulls.items.add(ShopItem.HULL_277);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_82);
        ItemCategory.hulls.items.add(ShopItem.HULL_278);
        ItemCategory.hulls.items.add(ShopItem.HULL_279);
        ItemCategory.hulls.items.add(ShopItem.HULL_280);
        ItemCategory.hulls.items.add(ShopItem.HULL_281);
        ItemCategory.hulls.items.add(ShopItem.HULL_282);
        ItemCategory.hulls.items.add(ShopItem.HULL_283);
        ItemCategory.hulls.items.add(ShopItem.HULL_284);
        ItemCategory.hulls.items.add(ShopItem.HULL_285);
        ItemCategory.hulls.items.add(ShopItem.HULL_286);
        ItemCategory.hulls.items.add(ShopItem.HULL_287);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_109);
        ItemCategory.hulls.items.add(ShopItem.HULL_288);
        ItemCategory.hulls.items.add(ShopItem.HULL_289);
        ItemCategory.hulls.items.add(ShopItem.HULL_290);
        ItemCategory.hulls.items.add(ShopItem.HULL_291);
        ItemCategory.hulls.items.add(ShopItem.HULL_292);
        ItemCategory.hulls.items.add(ShopItem.HULL_293);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_110);
        ItemCategory.hulls.items.add(ShopItem.HULL_294);
        ItemCategory.hulls.items.add(ShopItem.HULL_295);
        ItemCategory.decals.items.add(ShopItem.DECAL_6);
        ItemCategory.paints.items.add(ShopItem.PAINT_25);
        ItemCategory.hulls.items.add(ShopItem.HULL_296);
        ItemCategory.hulls.items.add(ShopItem.HULL_297);
        ItemCategory.hulls.items.add(ShopItem.HULL_298);
        ItemCategory.hulls.items.add(ShopItem.HULL_299);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_111);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_83);
        ItemCategory.hulls.items.add(ShopItem.HULL_300);
        ItemCategory.hulls.items.add(ShopItem.HULL_301);
        ItemCategory.hulls.items.add(ShopItem.HULL_302);
        ItemCategory.hulls.items.add(ShopItem.HULL_303);
        ItemCategory.hulls.items.add(ShopItem.HULL_304);
        ItemCategory.hulls.items.add(ShopItem.HULL_305);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_112);
        ItemCategory.hulls.items.add(ShopItem.HULL_306);
        ItemCategory.hulls.items.add(ShopItem.HULL_307);
        ItemCategory.hulls.items.add(ShopItem.HULL_308);
        // reactors.items is empty until this point. It grows in runs of five or six here and
        // further down, and sort(reactors) uses a PieceComparator built with 2.
        ItemCategory.reactors.items.add(ShopItem.REACTOR_1);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_2);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_3);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_4);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_5);
        ItemCategory.hulls.items.add(ShopItem.HULL_309);
        ItemCategory.hulls.items.add(ShopItem.HULL_310);
        ItemCategory.hulls.items.add(ShopItem.HULL_311);
        ItemCategory.hulls.items.add(ShopItem.HULL_312);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_113);
        ItemCategory.hulls.items.add(ShopItem.HULL_313);
        ItemCategory.hulls.items.add(ShopItem.HULL_314);
        ItemCategory.hulls.items.add(ShopItem.HULL_315);
        ItemCategory.hulls.items.add(ShopItem.HULL_316);
        ItemCategory.hulls.items.add(ShopItem.HULL_317);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_114);
        ItemCategory.hulls.items.add(ShopItem.HULL_318);
        ItemCategory.hulls.items.add(ShopItem.HULL_319);
        ItemCategory.hulls.items.add(ShopItem.HULL_320);
        ItemCategory.hulls.items.add(ShopItem.HULL_321);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_6);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_7);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_8);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_9);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_10);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_115);
        ItemCategory.hulls.items.add(ShopItem.HULL_322);
        ItemCategory.hulls.items.add(ShopItem.HULL_323);
        ItemCategory.hulls.items.add(ShopItem.HULL_324);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_116);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_117);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_118);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_119);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_120);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_121);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_122);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_123);
        ItemCategory.hulls.items.add(ShopItem.HULL_325);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_124);
        ItemCategory.hulls.items.add(ShopItem.HULL_326);
        ItemCategory.hulls.items.add(ShopItem.HULL_327);
        ItemCategory.hulls.items.add(ShopItem.HULL_328);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_11);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_12);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_13);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_14);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_15);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_16);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_125);
        ItemCategory.hulls.items.add(ShopItem.HULL_329);
        ItemCategory.hulls.items.add(ShopItem.HULL_330);
        ItemCategory.hulls.items.add(ShopItem.HULL_331);
        ItemCategory.hulls.items.add(ShopItem.HULL_332);
        ItemCategory.hulls.items.add(ShopItem.HULL_333);
        ItemCategory.hulls.items.add(ShopItem.HULL_334);
        ItemCategory.hulls.items.add(ShopItem.HULL_335);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_126);
        ItemCategory.paints.items.add(ShopItem.PAINT_26);
        ItemCategory.shields.items.add(ShopItem.SHIELD_24);
        ItemCategory.shields.items.add(ShopItem.SHIELD_25);
        ItemCategory.shields.items.add(ShopItem.SHIELD_26);
        ItemCategory.shields.items.add(ShopItem.SHIELD_27);
        ItemCategory.shields.items.add(ShopItem.SHIELD_28);
        ItemCategory.hulls.items.add(ShopItem.HULL_336);
        ItemCategory.hulls.items.add(ShopItem.HULL_337);
        ItemCategory.hulls.items.add(ShopItem.HULL_338);
        ItemCategory.hulls.items.add(ShopItem.HULL_339);
        ItemCategory.hulls.items.add(ShopItem.HULL_340);
        ItemCategory.hulls.items.add(ShopItem.HULL_341);
        ItemCategory.hulls.items.add(ShopItem.HULL_342);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_84);
        ItemCategory.hulls.items.add(ShopItem.HULL_343);
        ItemCategory.hulls.items.add(ShopItem.HULL_344);
        ItemCategory.hulls.items.add(ShopItem.HULL_345);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_127);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_128);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_129);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_130);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_131);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_132);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_133);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_134);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_135);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_136);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_137);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_138);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_139);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_140);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_141);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_142);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_143);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_144);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_145);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_146);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_147);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_148);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_149);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_150);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_151);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_152);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_153);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_154);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_155);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_156);
        ItemCategory.hulls.items.add(ShopItem.HULL_346);
        ItemCategory.hulls.items.add(ShopItem.HULL_347);
        ItemCategory.hulls.items.add(ShopItem.HULL_348);
        ItemCategory.hulls.items.add(ShopItem.HULL_349);
        ItemCategory.hulls.items.add(ShopItem.HULL_350);
        ItemCategory.hulls.items.add(ShopItem.HULL_351);
        ItemCategory.hulls.items.add(ShopItem.HULL_352);
        ItemCategory.hulls.items.add(ShopItem.HULL_353);
        ItemCategory.hulls.items.add(ShopItem.HULL_354);
        ItemCategory.hulls.items.add(ShopItem.HULL_355);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_157);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_158);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_159);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_160);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_161);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_162);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_163);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_164);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_165);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_166);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_167);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_168);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_169);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_170);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_171);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_172);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_173);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_174);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_175);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_176);
        ItemCategory.decals.items.add(ShopItem.DECAL_7);
        ItemCategory.hulls.items.add(ShopItem.HULL_356);
        ItemCategory.hulls.items.add(ShopItem.HULL_357);
        ItemCategory.hulls.items.add(ShopItem.HULL_358);
        ItemCategory.hulls.items.add(ShopItem.HULL_359);
        ItemCategory.hulls.items.add(ShopItem.HULL_360);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_177);
        ItemCategory.hulls.items.add(ShopItem.HULL_361);
        ItemCategory.hulls.items.add(ShopItem.HULL_362);
        ItemCategory.hulls.items.add(ShopItem.HULL_363);
        ItemCategory.hulls.items.add(ShopItem.HULL_364);
        ItemCategory.hulls.items.add(ShopItem.HULL_365);
        ItemCategory.hulls.items.add(ShopItem.HULL_366);
        ItemCategory.hulls.items.add(ShopItem.HULL_367);
        ItemCategory.hulls.items.add(ShopItem.HULL_368);
        ItemCategory.shields.items.add(ShopItem.SHIELD_29);
        ItemCategory.hulls.items.add(ShopItem.HULL_369);
        ItemCategory.hulls.items.add(ShopItem.HULL_370);
        ItemCategory.hulls.items.add(ShopItem.HULL_371);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_178);
        ItemCategory.hulls.items.add(ShopItem.HULL_372);
        ItemCategory.hulls.items.add(ShopItem.HULL_373);
        ItemCategory.hulls.items.add(ShopItem.HULL_374);
        ItemCategory.hulls.items.add(ShopItem.HULL_375);
        ItemCategory.cargo.items.add(ShopItem.CARGO_107);
        ItemCategory.hulls.items.add(ShopItem.HULL_376);
        ItemCategory.hulls.items.add(ShopItem.HULL_377);
        ItemCategory.hulls.items.add(ShopItem.HULL_378);
        ItemCategory.paints.items.add(ShopItem.PAINT_27);
        ItemCategory.paints.items.add(ShopItem.PAINT_28);
        ItemCategory.hulls.items.add(ShopItem.HULL_379);
        ItemCategory.hulls.items.add(ShopItem.HULL_380);
        ItemCategory.hulls.items.add(ShopItem.HULL_381);
        ItemCategory.hulls.items.add(ShopItem.HULL_382);
        ItemCategory.paints.items.add(ShopItem.PAINT_29);
        ItemCategory.paints.items.add(ShopItem.PAINT_30);
        ItemCategory.paints.items.add(ShopItem.PAINT_31);
        ItemCategory.paints.items.add(ShopItem.PAINT_32);
        ItemCategory.paints.items.add(ShopItem.PAINT_33);
        ItemCategory.hulls.items.add(ShopItem.HULL_383);
        ItemCategory.cargo.items.add(ShopItem.CARGO_108);
        ItemCategory.paints.items.add(ShopItem.PAINT_34);
        ItemCategory.hulls.items.add(ShopItem.HULL_384);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_179);
        ItemCategory.hulls.items.add(ShopItem.HULL_385);
        ItemCategory.hulls.items.add(ShopItem.HULL_386);
        ItemCategory.hulls.items.add(ShopItem.HULL_387);
        ItemCategory.hulls.items.add(ShopItem.HULL_388);
        ItemCategory.hulls.items.add(ShopItem.HULL_389);
        ItemCategory.hulls.items.add(ShopItem.HULL_390);
        ItemCategory.paints.items.add(ShopItem.PAINT_35);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_180);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_181);
        ItemCategory.hulls.items.add(ShopItem.HULL_391);
        ItemCategory.hulls.items.add(ShopItem.HULL_392);
        ItemCategory.hulls.items.add(ShopItem.HULL_393);
        ItemCategory.hulls.items.add(ShopItem.HULL_394);
        ItemCategory.hulls.items.add(ShopItem.HULL_395);
        ItemCategory.hulls.items.add(ShopItem.HULL_396);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_182);
        ItemCategory.hulls.items.add(ShopItem.HULL_397);
        ItemCategory.hulls.items.add(ShopItem.HULL_398);
        ItemCategory.hulls.items.add(ShopItem.HULL_399);
        ItemCategory.hulls.items.add(ShopItem.HULL_400);
        ItemCategory.shields.items.add(ShopItem.SHIELD_30);
        ItemCategory.hulls.items.add(ShopItem.HULL_401);
        ItemCategory.hulls.items.add(ShopItem.HULL_402);
        ItemCategory.hulls.items.add(ShopItem.HULL_403);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_85);
        ItemCategory.hulls.items.add(ShopItem.HULL_404);
        ItemCategory.hulls.items.add(ShopItem.HULL_405);
        ItemCategory.hulls.items.add(ShopItem.HULL_406);
        ItemCategory.cargo.items.add(ShopItem.CARGO_109);
        ItemCategory.hulls.items.add(ShopItem.HULL_407);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_183);
        ItemCategory.hulls.items.add(ShopItem.HULL_408);
        ItemCategory.hulls.items.add(ShopItem.HULL_409);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_184);
        ItemCategory.hulls.items.add(ShopItem.HULL_410);
        ItemCategory.hulls.items.add(ShopItem.HULL_411);
        ItemCategory.hulls.items.add(ShopItem.HULL_412);
        ItemCategory.cargo.items.add(ShopItem.CARGO_110);
        ItemCategory.cargo.items.add(ShopItem.CARGO_111);
        ItemCategory.cargo.items.add(ShopItem.CARGO_112);
        ItemCategory.cargo.items.add(ShopItem.CARGO_113);
        ItemCategory.cargo.items.add(ShopItem.CARGO_114);
        ItemCategory.cargo.items.add(ShopItem.CARGO_115);
        ItemCategory.cargo.items.add(ShopItem.CARGO_116);
        ItemCategory.hulls.items.add(ShopItem.HULL_413);
        ItemCategory.hulls.items.add(ShopItem.HULL_414);
        ItemCategory.hulls.items.add(ShopItem.HULL_415);
        ItemCategory.cargo.items.add(ShopItem.CARGO_117);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_185);
        ItemCategory.paints.items.add(ShopItem.PAINT_36);
        ItemCategory.paints.items.add(ShopItem.PAINT_37);
        ItemCategory.shields.items.add(ShopItem.SHIELD_31);
        ItemCategory.paints.items.add(ShopItem.PAINT_38);
        ItemCategory.decals.items.add(ShopItem.DECAL_8);
        ItemCategory.decals.items.add(ShopItem.DECAL_9);
        ItemCategory.decals.items.add(ShopItem.DECAL_10);
        ItemCategory.hulls.items.add(ShopItem.HULL_416);
        ItemCategory.hulls.items.add(ShopItem.HULL_417);
        ItemCategory.weapons.items.add(ShopItem.WEAPON_186);
        ItemCategory.decals.items.add(ShopItem.DECAL_11);
        ItemCategory.decals.items.add(ShopItem.DECAL_12);
        ItemCategory.paints.items.add(ShopItem.PAINT_39);
        ItemCategory.paints.items.add(ShopItem.PAINT_40);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_17);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_18);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_19);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_20);
        ItemCategory.reactors.items.add(ShopItem.REACTOR_21);
        ItemCategory.decals.items.add(ShopItem.DECAL_13);
        ItemCategory.shields.items.add(ShopItem.SHIELD_32);
        ItemCategory.hulls.items.add(ShopItem.HULL_418);
        ItemCategory.sensors.items.add(ShopItem.SENSOR_86);
        ItemCategory.shields.items.add(ShopItem.SHIELD_33);
        ItemCategory.paints.items.add(ShopItem.PAINT_41);
        ItemCategory.shields.items.add(ShopItem.SHIELD_34);
        ItemCategory.hulls.items.add(ShopItem.HULL_419);
        // The enumerated lists are filled last, after every ShopItem add. Each one except
        // effects.colors gets a sentinel at index 0 ahead of the copied values. Before sorting,
        // drones.coreItems therefore holds Cell.UNKNOWN at index 0 and the first element passed
        // from Cell.BY_CODE at index 1.
        ItemCategory.drones.coreItems.add(Cell.UNKNOWN);
        // Collections.addAll appends in the order given, so this list mirrors Cell.BY_CODE shifted
        // by one position.
        Collections.addAll(ItemCategory.drones.coreItems, Cell.BY_CODE);
        ItemCategory.armor.bodyItems.add(TileType.NONE);
        Collections.addAll(ItemCategory.armor.bodyItems, TileType.VALUES);
        ItemCategory.misc.sensorItems.add(TileState.NONE);
        Collections.addAll(ItemCategory.misc.sensorItems, TileState.TILES);
        // cores and modules each get their own UNKNOWN plus the ItemKind2.ALL_TYPES elements. The
        // two lists are separate objects that hold the same element references.
        ItemCategory.cores.tags.add(ItemKind2.UNKNOWN);
        Collections.addAll(ItemCategory.cores.tags, ItemKind2.ALL_TYPES);
        ItemCategory.modules.tags.add(ItemKind2.UNKNOWN);
        Collections.addAll(ItemCategory.modules.tags, ItemKind2.ALL_TYPES);
        // With no sentinel in front, index 0 here is the first element passed from Wave.VALUES
        // until sort(effects) reorders the list.
        Collections.addAll(ItemCategory.effects.colors, Wave.VALUES);
    }

    /**
     * Returns true for exactly four constants, matched by identity: trophies, banners, titles and
     * badges. These are also the categories populate never fills, so a true result goes with empty
     * lists unless other code fills them. For example, isSpecial is true for badges, false for
     * paints, and false for any instance created outside this class.
     */
    public final boolean isSpecial() {
        return this == ItemCategory.trophies || this == ItemCategory.banners || this == ItemCategory.titles || this == ItemCategory.badges;
    }

    /**
     * Maps a category to an Audience with identity tests: cores, banners, modules and titles give
     * Audience.PET, and misc and badges give Audience.PARTICLE. No constant appears in both tests,
     * so swapping the two if blocks would not change any result. For example, banners gives PET
     * although it is special, while badges gives PARTICLE.
     */
    public final Audience getGroup() {
        if (this == ItemCategory.cores || this == ItemCategory.banners || this == ItemCategory.modules || this == ItemCategory.titles) {
            return Audience.PET;
        }
        if (this == ItemCategory.misc || this == ItemCategory.badges) {
            return Audience.PARTICLE;
        }
        // Reached by weapons, hulls, shields, thrusters, sensors, cargo, reactors, drones, armor,
        // effects, paints, decals, emotes and trophies, and by any instance that is not one of the
        // constants. So trophies is special yet still falls into ACCOUNT.
        return Audience.ACCOUNT;
    }

    /**
     * Reorders in place the one list that populate fills for this category, choosing the
     * comparator by identity. Each test checks a different constant, so at most one branch runs;
     * cores and modules share the last branch. ShopItem lists use a PieceComparator given a
     * distinct int plus the activity, and enumerated lists use a BoundedQueue built with an int as
     * comparator. Collections.sort is stable, so entries the comparator treats as equal keep their
     * populate order.
     */
    public final void sort(final MainActivity activity) {
        // Each branch builds a new comparator on every call, so no comparator object is reused
        // between sorts. The branch reads the static field, which is the same object as this
        // because of the identity guard.
        if (this == ItemCategory.shields) {
            Collections.sort(ItemCategory.shields.items, new PieceComparator(0, activity));
        }
        if (this == ItemCategory.sensors) {
            Collections.sort(ItemCategory.sensors.items, new PieceComparator(6, activity));
        }
        if (this == ItemCategory.cargo) {
            Collections.sort(ItemCategory.cargo.items, new PieceComparator(7, activity));
        }
        if (this == ItemCategory.hulls) {
            Collections.sort(ItemCategory.hulls.items, new PieceComparator(8, activity));
        }
        if (this == ItemCategory.thrusters) {
            Collections.sort(ItemCategory.thrusters.items, new PieceComparator(9, activity));
        }
        if (this == ItemCategory.weapons) {
            Collections.sort(ItemCategory.weapons.items, new PieceComparator(1, activity));
        }
        if (this == ItemCategory.reactors) {
            Collections.sort(ItemCategory.reactors.items, new PieceComparator(2, activity));
        }
        if (this == ItemCategory.paints) {
            Collections.sort(ItemCategory.paints.items, new PieceComparator(3, activity));
        }
        if (this == ItemCategory.decals) {
            Collections.sort(ItemCategory.decals.items, new PieceComparator(4, activity));
        }
        if (this == ItemCategory.emotes) {
            Collections.sort(ItemCategory.emotes.items, new PieceComparator(5, activity));
        }
        // The sentinel that populate put at index 0 is sorted along with the rest, so after this
        // call its position depends on the comparator and no longer on populate.
        if (this == ItemCategory.drones) {
            Collections.sort(ItemCategory.drones.coreItems, new BoundedQueue(13));
        }
        if (this == ItemCategory.misc) {
            Collections.sort(ItemCategory.misc.sensorItems, new BoundedQueue(14));
        }
        if (this == ItemCategory.effects) {
            Collections.sort(ItemCategory.effects.colors, new BoundedQueue(15));
        }
        if (this == ItemCategory.armor) {
            Collections.sort(ItemCategory.armor.bodyItems, new BoundedQueue(16));
        }
        // This branch sorts this.tags and not a named constant's list, so each call reorders only
        // the calling category's list. Sorting cores leaves modules.tags in the order populate
        // gave it, and the reverse.
        if (this == ItemCategory.cores || this == ItemCategory.modules) {
            Collections.sort(tags, new BoundedQueue(17));
        }
    }

    static {
        // Order matters here: refreshSeason runs first so that both level and the emote routing
        // inside populate see the refreshed decemberDay. If populate ran before it, the emotes
        // would be routed by whatever value decemberDay held before the refresh.
        SeasonalPromo.refreshSeason();
        // level records the value just refreshed, and populate reads decemberDay again on its own
        // rather than reading this field.
        ItemCategory.level = SeasonalPromo.decemberDay;
        // populate runs here during class initialization. Reading any constant from outside first
        // triggers this block, so the lists are already filled by then, and any later call to
        // populate rebuilds them.
        populate();
    }
}
