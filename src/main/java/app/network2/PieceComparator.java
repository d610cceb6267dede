/*
 * Orders ShopItem objects with a rule chosen by sortMode at construction. Each compare reads the
 * activity's playerSettings.pinnedItems and the static GameLoop.priorityOrdinals, so changing
 * either set during a sort can make results inconsistent. Modes 0 to 6 and 8 turn each item into
 * an int rank and return the difference. Pinned items get -1073741825 and priority-type items get
 * -1073741824, which sorts them ahead of items keyed by their cosmetic ordinal or a sort-order
 * field. Mode 7 and the default put every other item at rank 0 and break ties by string text or by
 * a chain of per-item keys.
 */
package app.network2;

import java.util.Comparator;
import java.util.HashSet;

import app.game.Cosmetic;
import app.game.GameLoop;
import app.game.ShopItem;
import software.torrozo.nebulous.application.MainActivity;

public final class PieceComparator implements Comparator {
   /**
    * Values 0 to 8 select the rules below and any other value uses the default key chain. Modes 2
    * to 5 behave identically.
    */
   public final int sortMode;
   public final MainActivity activity;

   public PieceComparator(final int sortMode, final MainActivity activity) {
      this.sortMode = sortMode;
      this.activity = activity;
   }

   // Pinned items come first, then items whose cosmetic type is a priority type
   @Override
   public final int compare(final Object first, final Object second) {
      int sortMode = this.sortMode;
      ShopItem item1 = (ShopItem) first;
      ShopItem item2 = (ShopItem) second;
      switch(sortMode) {
      case 0: {
         int ordinal1 = item1.cosmetic.ordinal();
         int ordinal2 = item2.cosmetic.ordinal();
         // Mode 0: an item of a priority cosmetic type takes a rank below any nonnegative ordinal,
         // and pinning then overrides that rank.
         int rank1 = GameLoop.priorityOrdinals.contains(Integer.valueOf(item1.cosmetic.ordinal())) ? -1073741824 : ordinal1;
         int rank2 = GameLoop.priorityOrdinals.contains(Integer.valueOf(item2.cosmetic.ordinal())) ? -1073741824 : ordinal2;
         MainActivity activity = this.activity;
         // Example: item1 pinned and item2 of a priority type give -1073741825 - (-1073741824) =
         // -1, so item1 comes first. Two pinned items give 0 and compare as equal.
         return (activity.playerSettings.pinnedItems.contains(item1) ? -1073741825 : rank1) - (activity.playerSettings.pinnedItems.contains(item2) ? -1073741825 : rank2);
      }
      case 1: {
         int ordinal1 = item1.cosmetic.ordinal();
         int ordinal2 = item2.cosmetic.ordinal();
         MainActivity activity = this.activity;
         int rank1 = activity.playerSettings.pinnedItems.contains(item1) ? -1073741825 : ordinal1;
         int rank2 = activity.playerSettings.pinnedItems.contains(item2) ? -1073741825 : ordinal2;
         ShopItem priorityItem = ShopItem.PRIORITY_ITEM;
         // Mode 1 adds its own top tier. ShopItem.PRIORITY_ITEM, matched by identity, gets
         // -1073741826 and so precedes even pinned items. priorityOrdinals plays no part here.
         return (item1 == priorityItem ? -1073741826 : rank1) - (item2 == priorityItem ? -1073741826 : rank2);
      }
      case 2: {
         int ordinal1 = item1.cosmetic.ordinal();
         int ordinal2 = item2.cosmetic.ordinal();
         MainActivity activity = this.activity;
         // Modes 2 to 5 put pinned items first, then order by cosmetic ordinal, with no priority
         // tier.
         return (activity.playerSettings.pinnedItems.contains(item1) ? -1073741825 : ordinal1)
               - (activity.playerSettings.pinnedItems.contains(item2) ? -1073741825 : ordinal2);
      }
      case 3: {
         int ordinal1 = item1.cosmetic.ordinal();
         int ordinal2 = item2.cosmetic.ordinal();
         MainActivity activity = this.activity;
         return (activity.playerSettings.pinnedItems.contains(item1) ? -1073741825 : ordinal1)
               - (activity.playerSettings.pinnedItems.contains(item2) ? -1073741825 : ordinal2);
      }
      case 4: {
         int ordinal1 = item1.cosmetic.ordinal();
         int ordinal2 = item2.cosmetic.ordinal();
         MainActivity activity = this.activity;
         return (activity.playerSettings.pinnedItems.contains(item1) ? -1073741825 : ordinal1)
               - (activity.playerSettings.pinnedItems.contains(item2) ? -1073741825 : ordinal2);
      }
      case 5: {
         int ordinal1 = item1.cosmetic.ordinal();
         int ordinal2 = item2.cosmetic.ordinal();
         MainActivity activity = this.activity;
         return (activity.playerSettings.pinnedItems.contains(item1) ? -1073741825 : ordinal1)
               - (activity.playerSettings.pinnedItems.contains(item2) ? -1073741825 : ordinal2);
      }
      case 6: {
         int order1 = item1.sortOrder;
         int order2 = item2.sortOrder;
         // Mode 6 is mode 0 with item.sortOrder in place of the ordinal.
         int rank1 = GameLoop.priorityOrdinals.contains(Integer.valueOf(item1.cosmetic.ordinal())) ? -1073741824 : order1;
         int rank2 = GameLoop.priorityOrdinals.contains(Integer.valueOf(item2.cosmetic.ordinal())) ? -1073741824 : order2;
         MainActivity activity = this.activity;
         return (activity.playerSettings.pinnedItems.contains(item1) ? -1073741825 : rank1) - (activity.playerSettings.pinnedItems.contains(item2) ? -1073741825 : rank2);
      }
      case 7: {
         boolean firstIsPriority = GameLoop.priorityOrdinals.contains(item1.cosmetic.ordinal());
         int rank2 = -1073741824;
         int rank1;
         if (firstIsPriority) {
            rank1 = -1073741824;
         } else {
            rank1 = 0;
         }
         if (!GameLoop.priorityOrdinals.contains(item2.cosmetic.ordinal())) {
            rank2 = 0;
         }
         MainActivity activity = this.activity;
         if (activity.playerSettings.pinnedItems.contains(item1)) {
            rank1 = -1073741825;
         }
         if (activity.playerSettings.pinnedItems.contains(item2)) {
            rank2 = -1073741825;
         }
         // Mode 7: equal ranks are broken by comparing toString() text lexicographically. This
         // covers two pinned items, two priority items and two plain items at 0.
         return rank1 == rank2 ? item1.toString().compareTo(item2.toString()) : rank1 - rank2;
      }
      case 8: {
         int order1 = item1.secondarySortOrder;
         int order2 = item2.secondarySortOrder;
         // Mode 8 is mode 6 with secondarySortOrder in place of sortOrder.
         int rank1 = GameLoop.priorityOrdinals.contains(Integer.valueOf(item1.cosmetic.ordinal())) ? -1073741824 : order1;
         int rank2 = GameLoop.priorityOrdinals.contains(Integer.valueOf(item2.cosmetic.ordinal())) ? -1073741824 : order2;
         MainActivity activity = this.activity;
         return (activity.playerSettings.pinnedItems.contains(item1) ? -1073741825 : rank1) - (activity.playerSettings.pinnedItems.contains(item2) ? -1073741825 : rank2);
      }
      default: {
         // Default mode: the same three tiers as mode 7, but ties go through the firstKey to
         // twelfthKey chain. Item2's first, second and sixth keys are read up front because only
         // those keys can decide a one-sided case.
         boolean firstIsPriority = GameLoop.priorityOrdinals.contains(item1.cosmetic.ordinal());
         int rank2 = -1073741824;
         int rank1;
         if (firstIsPriority) {
            rank1 = -1073741824;
         } else {
            rank1 = 0;
         }
         HashSet priorityOrdinals = GameLoop.priorityOrdinals;
         Cosmetic cosmetic2 = item2.cosmetic;
         int sixth2 = item2.sixthKey;
         int second2 = item2.secondKey;
         int first2 = item2.firstKey;
         if (!priorityOrdinals.contains(cosmetic2.ordinal())) {
            rank2 = 0;
         }
         MainActivity activity = this.activity;
         if (activity.playerSettings.pinnedItems.contains(item1)) {
            rank1 = -1073741825;
         }
         if (activity.playerSettings.pinnedItems.contains(item2)) {
            rank2 = -1073741825;
         }
         int result;
         if (rank1 != rank2) {
            result = rank1 - rank2;
         } else {
            // Keys are tried in order; -1 means unset, and an item with a set key sorts before one without
            int first1 = item1.firstKey;
            if (first1 == -1 && first2 == -1) {
               int second1 = item1.secondKey;
               if (second1 == -1 && second2 == -1) {
                  int key1 = item1.thirdKey;
                  int key2;
                  // The third to fifth keys decide only when both items have them. A key set on
                  // one side alone is skipped, unlike the first, second and sixth keys. Example:
                  // third keys 5 and -1 are skipped, and fifth keys 2 and 7 return -5.
                  if (key1 != -1 && (key2 = item2.thirdKey) != -1) {
                     return key1 - key2;
                  }
                  key1 = item1.fourthKey;
                  if (key1 != -1 && (key2 = item2.fourthKey) != -1) {
                     return key1 - key2;
                  }
                  key1 = item1.fifthKey;
                  if (key1 != -1 && (key2 = item2.fifthKey) != -1) {
                     return key1 - key2;
                  }
                  int sixth1 = item1.sixthKey;
                  if (sixth1 == -1 && sixth2 == -1) {
                     key1 = item1.seventhKey;
                     // Seventh to twelfth keys: the first level where both items hold a key
                     // decides through key1 - key2 below, with key2 assigned inside the condition.
                     // If no level qualifies, the cosmetic ordinals decide and may return 0.
                     if (key1 == -1 || (key2 = item2.seventhKey) == -1) {
                        key1 = item1.eighthKey;
                        if (key1 == -1 || (key2 = item2.eighthKey) == -1) {
                           key1 = item1.ninthKey;
                           if (key1 == -1 || (key2 = item2.ninthKey) == -1) {
                              key1 = item1.tenthKey;
                              if (key1 == -1 || (key2 = item2.tenthKey) == -1) {
                                 key1 = item1.eleventhKey;
                                 if (key1 == -1 || (key2 = item2.eleventhKey) == -1) {
                                    key1 = item1.twelfthKey;
                                    if (key1 == -1 || (key2 = item2.twelfthKey) == -1) {
                                       return item1.cosmetic.ordinal() - item2.cosmetic.ordinal();
                                    }
                                 }
                              }
                           }
                        }
                     }
                     return key1 - key2;
                  }
                  if (sixth1 != -1 && sixth2 != -1) {
                     return sixth1 - sixth2;
                  }
                  if (sixth1 != -1) {
                     // Only item1 has a sixth key, so it sorts first. If only item2 has one,
                     // control falls through to the positive result below.
                     return -1073741827;
                  }
               } else {
                  if (second1 != -1 && second2 != -1) {
                     return second1 - second2;
                  }
                  if (second1 != -1) {
                     return -1073741827;
                  }
               }
            } else {
               // When both first keys are set the result is their plain difference, so 3 and 8
               // give -5.
               if (first1 != -1 && first2 != -1) {
                  return first1 - first2;
               }
               if (first1 != -1) {
                  return -1073741827;
               }
            }
            // Reached when the ranks tie and only item2 holds the deciding first, second or sixth
            // key. This positive constant puts item2 first and mirrors -1073741827 above.
            result = 1073741820;
         }
         return result;
      }
      }
   }
}
