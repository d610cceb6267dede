/*
 * Holds static lookup sets of pinned and tiered items, plus season fields based on the current UTC
 * month. The sets mix object kinds drawn from several tables. The static block parses a fixed UTC
 * base time and fills every set. As a side effect it sets level to -1 on eight shared ItemKind2
 * table entries, so those levels change only once this class is initialized. tierOf and
 * isPromoActive read the sets. refreshSeason must be called to update the season fields, which
 * start as -1 and false.
 */
package app.game;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Static lookup tables for item tiers, promoted items and seasonal dates.
 */
public abstract class SeasonalPromo {
	/**
	 * ShopItem constants checked by isPromoActive; tierOf does not look here.
	 */
	public static final ArrayList pinnedItems = new ArrayList();
	/**
	 * Holds several kinds of members: ShopItem constants, TileType entries, boxed Byte codes of
	 * ItemKind2, and results of Wave.byIndex, TileState.fromId and Cell.fromCode.
	 */
	public static final HashSet tier1Items = new HashSet();
	public static final HashSet tier2Items = new HashSet();
	public static final HashSet tier3Items = new HashSet();
	public static final HashSet tier4Items = new HashSet();
	public static final HashSet bonusItems = new HashSet();

	/**
	 * Checks the tier sets in order 1 to 4 and returns the rarity of the first set that contains
	 * the item, or null if none does. For an ItemKind2, pass its code as a Byte: the sets hold
	 * Bytes, and ItemKind2.equals rejects non-ItemKind2 arguments, so the object itself never
	 * matches.
	 */
	public static Rarity tierOf(Object item) {
		if (tier1Items.contains(item)) {
			return Rarity.MEDIUM;
		}
		if (tier2Items.contains(item)) {
			return Rarity.HIGH;
		}
		if (tier3Items.contains(item)) {
			return Rarity.MAX;
		}
		if (tier4Items.contains(item)) {
			return Rarity.LOW;
		}
		return null;
	}

	// Pinned items stay promoted until 31 days (365-day years) after the base date.
	public static boolean isPromoActive(Object item, GregorianCalendar calendar) {
		// Calendar field 1 is YEAR and field 6 is DAY_OF_YEAR, which together give an approximate
		// day count. A calendar 20 days after the base gives 20, which is not over 31, so the
		// result is pinnedItems membership; 40 days gives false. Earlier dates give a negative
		// difference and still check membership. Across the end of a leap year the count can be
		// off by one day.
		return calendar.get(1) * 365 + calendar.get(6) - (baseCalendar.get(1) * 365 + baseCalendar.get(6)) > 31 ? false : pinnedItems.contains(item);
	}

	/**
	 * Day of the month while the UTC month is December, otherwise -1. Only refreshSeason updates
	 * it after class initialization.
	 */
	public static int decemberDay;
	/**
	 * True in UTC December and January, once refreshSeason has run.
	 */
	public static boolean isWinterSeason;
	public static final GregorianCalendar baseCalendar;

	public static void refreshSeason() {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Calendar field 2 is MONTH and is zero-based, so 11 is December and 0 is January. Field 5
		// is DAY_OF_MONTH.
		if (now.get(2) == 11) {
			decemberDay = now.get(5);
		} else {
			decemberDay = -1;
		}
		isWinterSeason = now.get(2) == 11 || now.get(2) == 0;
	}

	static {
		decemberDay = -1;
		isWinterSeason = false;
		DateFormat isoUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		isoUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date parsed;
		try {
			parsed = isoUtc.parse("2025-05-01T00:00:00");
		} catch (ParseException ex) {
			// If parsing fails, the base falls back to the current time, so the pinned window
			// starts at class initialization.
			parsed = new Date();
		}

		// Kept in UTC so its year and day of year line up with the UTC-parsed base time.
		baseCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		baseCalendar.setTime(parsed);

		pinnedItems.add(ShopItem.PINNED_ITEM_1);
		pinnedItems.add(ShopItem.PINNED_ITEM_2);

		tier1Items.add(ShopItem.TIER1_ITEM_2);
		tier1Items.add(ShopItem.TIER1_ITEM_1);
		tier1Items.add(ShopItem.TIER1_ITEM_5);
		tier1Items.add(ShopItem.TIER1_ITEM_4);
		tier1Items.add(ShopItem.TIER1_ITEM_3);
		
		tier1Items.add((Object) TileType.VALUES[66]);
		tier1Items.add((Object) TileType.VALUES[67]);
		tier1Items.add((Object) TileType.VALUES[68]);
		
		// The code is autoboxed to Byte. The shared table entry's level becomes -1, and
		// ItemKind2.resolve later copies that level into looked-up entries.
		tier1Items.add(ItemKind2.ALL_TYPES[65].code); ((ItemKind2) ItemKind2.ALL_TYPES[65]).level = -1;
	    tier1Items.add(ItemKind2.ALL_TYPES[66].code); ((ItemKind2) ItemKind2.ALL_TYPES[66]).level = -1;
		
		tier1Items.add(Wave.byIndex(42));
		tier1Items.add(Wave.byIndex(43));
		tier1Items.add(Wave.byIndex(44));
		
	    tier1Items.add(TileState.fromId(25));
	    tier1Items.add(TileState.fromId(26));
	    tier1Items.add(TileState.fromId(27));
	    
	    tier1Items.add(Cell.fromCode(30));
	    tier1Items.add(Cell.fromCode(31));

		tier2Items.add(ShopItem.TIER2_ITEM_1);
		tier2Items.add(ShopItem.TIER2_ITEM_2);
		tier2Items.add(ShopItem.TIER2_ITEM_3);
		tier2Items.add(ShopItem.TIER2_ITEM_4);
		tier2Items.add(ShopItem.TIER2_ITEM_5);
		
		tier2Items.add((Object) TileType.VALUES[72]);
		tier2Items.add((Object) TileType.VALUES[73]);
		tier2Items.add((Object) TileType.VALUES[74]);
		
	    tier2Items.add(ItemKind2.ALL_TYPES[70].code); ((ItemKind2) ItemKind2.ALL_TYPES[70]).level = -1;
	    tier2Items.add(ItemKind2.ALL_TYPES[71].code); ((ItemKind2) ItemKind2.ALL_TYPES[71]).level = -1;
		
		tier2Items.add(Wave.byIndex(45));
		tier2Items.add(Wave.byIndex(46));
		tier2Items.add(Wave.byIndex(47));
		
	    tier2Items.add(TileState.fromId(28));
	    tier2Items.add(TileState.fromId(29));
	    tier2Items.add(TileState.fromId(30));
	    
	    tier2Items.add(Cell.fromCode(32));
	    tier2Items.add(Cell.fromCode(33));

		tier3Items.add(ShopItem.TIER3_ITEM_1);
		tier3Items.add(ShopItem.TIER3_ITEM_2);
		tier3Items.add(ShopItem.TIER3_ITEM_3);
		tier3Items.add(ShopItem.TIER3_ITEM_4);
		tier3Items.add(ShopItem.TIER3_ITEM_5);
		tier3Items.add(ShopItem.TIER3_ITEM_6);
		
		tier3Items.add((Object) TileType.VALUES[76]);
		tier3Items.add((Object) TileType.VALUES[77]);
		
	    tier3Items.add(ItemKind2.ALL_TYPES[74].code); ((ItemKind2) ItemKind2.ALL_TYPES[74]).level = -1;
	    tier3Items.add(ItemKind2.ALL_TYPES[75].code); ((ItemKind2) ItemKind2.ALL_TYPES[75]).level = -1;
		
		tier3Items.add(Wave.byIndex(48));
		tier3Items.add(Wave.byIndex(49));
		tier3Items.add(Wave.byIndex(50));
		
	    tier3Items.add(TileState.fromId(31));
	    tier3Items.add(TileState.fromId(32));
	    tier3Items.add(TileState.fromId(33));
	    
	    tier3Items.add(Cell.fromCode(34));
	    tier3Items.add(Cell.fromCode(35));

		tier4Items.add(ShopItem.TIER4_ITEM_1);
		tier4Items.add(ShopItem.TIER4_ITEM_2);
		tier4Items.add(ShopItem.TIER4_ITEM_3);
		tier4Items.add(ShopItem.TIER4_ITEM_4);
		tier4Items.add(ShopItem.TIER4_ITEM_5);
		
		tier4Items.add((Object) TileType.VALUES[103]);
		tier4Items.add((Object) TileType.VALUES[104]);
		
	    tier4Items.add(ItemKind2.ALL_TYPES[84].code); ((ItemKind2) ItemKind2.ALL_TYPES[84]).level = -1;
	    tier4Items.add(ItemKind2.ALL_TYPES[85].code); ((ItemKind2) ItemKind2.ALL_TYPES[85]).level = -1;
		
		tier4Items.add(Wave.byIndex(51));
		tier4Items.add(Wave.byIndex(52));
		tier4Items.add(Wave.byIndex(53));
		
	    tier4Items.add(TileState.fromId(34));
	    tier4Items.add(TileState.fromId(35));
	    tier4Items.add(TileState.fromId(36));
	    
	    tier4Items.add(Cell.fromCode(42));
	    tier4Items.add(Cell.fromCode(43));

		// Filled with 27 ShopItem constants.
		bonusItems.add(ShopItem.BONUS_ITEM_1);
		bonusItems.add(ShopItem.BONUS_ITEM_2);
		bonusItems.add(ShopItem.BONUS_ITEM_3);
		bonusItems.add(ShopItem.BONUS_ITEM_4);
		bonusItems.add(ShopItem.BONUS_ITEM_5);
		bonusItems.add(ShopItem.BONUS_ITEM_6);
		bonusItems.add(ShopItem.BONUS_ITEM_7);
		bonusItems.add(ShopItem.BONUS_ITEM_8);
		bonusItems.add(ShopItem.BONUS_ITEM_9);
		bonusItems.add(ShopItem.BONUS_ITEM_10);
		bonusItems.add(ShopItem.BONUS_ITEM_11);
		bonusItems.add(ShopItem.BONUS_ITEM_12);
		bonusItems.add(ShopItem.BONUS_ITEM_13);
		bonusItems.add(ShopItem.BONUS_ITEM_14);
		bonusItems.add(ShopItem.BONUS_ITEM_15);
		bonusItems.add(ShopItem.BONUS_ITEM_16);
		bonusItems.add(ShopItem.BONUS_ITEM_17);
		bonusItems.add(ShopItem.BONUS_ITEM_18);
		bonusItems.add(ShopItem.BONUS_ITEM_19);
		bonusItems.add(ShopItem.BONUS_ITEM_20);
		bonusItems.add(ShopItem.BONUS_ITEM_21);
		bonusItems.add(ShopItem.BONUS_ITEM_22);
		bonusItems.add(ShopItem.BONUS_ITEM_23);
		bonusItems.add(ShopItem.BONUS_ITEM_24);
		bonusItems.add(ShopItem.BONUS_ITEM_25);
		bonusItems.add(ShopItem.BONUS_ITEM_26);
		bonusItems.add(ShopItem.BONUS_ITEM_27);
	}
}
