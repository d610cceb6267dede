/*
 * Orders objects of many unrelated record types through one Comparator, with the ordering fixed by
 * the comparatorId given at construction. Each compare call picks a branch, casts both arguments
 * to that branch's type, and derives the sign from fields of those objects, so passing any other
 * type fails with ClassCastException. Branch 10 reads ArenaHistoryFragment.accountIdFilter on
 * every call, and the tier branches call SeasonalPromo.tierOf, so changing either during a sort
 * changes the order mid-sort. Ids 5, 6 and 7 have no branch of their own and reach the default
 * ItemKind2 ordering.
 */
package app.render

import app.game.CircleBody
import app.game.Cell
import app.game.Cell2
import app.game.ItemKind2
import app.game.MathUtil
import app.game.Rarity
import app.game.Request
import app.game.SeasonalPromo
import app.game.ShadedMarker
import app.game.TileState
import app.game.TileType
import app.game.Wave
import app.network2.Banner
import app.network2.PurchaseRecord
import app.network2.UserRecord
import app.ui2.ArenaHistoryFragment
import java.util.Comparator
import java.util.Date

/**
 * Comparator whose ordering is selected by [comparatorId] (0-16; any other value uses the last ordering).
 */
class BoundedQueue(val comparatorId: Int) : Comparator<Any> {

    /**
     * Returns negative when o1 sorts before o2, positive when after and zero for a tie; the four
     * tier values are read on every call but used only by branch 13 onward.
     */
    override fun compare(o1: Any, o2: Any): Int {
        val rarityHigh = Rarity.MAX
        val rarityMax = Rarity.HIGH
        val rarityMedium = Rarity.MEDIUM
        val rarityLow = Rarity.LOW

        return when (comparatorId) {
            // 0: descending by order
            0 -> {
                val a = o1 as ShadedMarker
                val b = o2 as ShadedMarker
                // Subtracting a from b reverses the natural order: orders 3 and 7 give 7 - 3 = 4,
                // so the first argument sorts after the second.
                b.order - a.order
            }

            // 1: byte arrays, shorter first, then element-wise
            1 -> {
                val a = o1 as ByteArray
                val b = o2 as ByteArray
                // Arrays of different length never reach the element loop, so a 2-byte array
                // precedes any 3-byte array whatever their contents.
                if (a.size != b.size) return a.size - b.size
                for (i in a.indices) {
                    // Bytes are signed, so 0x80 reads as -128 and sorts before 0x01; the first
                    // differing index decides, and equal arrays fall through to 0.
                    if (a[i] != b[i]) return (a[i] - b[i]).toInt()
                }
                0
            }

            // 2: descending by region
            2 -> {
                val a = o1 as Cell2
                val b = o2 as Cell2
                val ds1 = a.size
                val ds2 = b.size
                // A larger size returns -1 and sorts first; equal sizes tie with no secondary key.
                if (ds1 > ds2) -1 else if (ds1 < ds2) 1 else 0
            }

            // 3: descending by region, total float order
            3 -> {
                val a = o1 as Cell2
                val b = o2 as Cell2
                val s1 = a.size
                val s2 = b.size
                // Swapping receiver and argument of compareTo gives the same descending order as
                // branch 2.
                s2.compareTo(s1)
            }

            // 4: ascending by squared distance
            4 -> {
                // A smaller distSq sorts first, so the nearest body comes first.
                val a = o1 as CircleBody
                val b = o2 as CircleBody
                (a.distSq - b.distSq).toInt()
            }

            // 8: descending by duration
            8 -> {
                val a = o1 as Banner
                val b = o2 as Banner
                // Longer durations sort first; equal durations tie.
                b.durationMs - a.durationMs
            }

            // 9: consent, then origin priority, kind category, creation time in seconds and tag
            9 -> {
                val a = o1 as Request
                val b = o2 as Request
                val consent1 = a.consentGiven
                val consent2 = b.consentGiven
                if (consent1 != consent2) {
                    // A request with consent given always sorts ahead of one without;
                    // Int.MIN_VALUE + 1 keeps the value negatable, since negating Int.MIN_VALUE
                    // overflows back to itself.
                    if (consent2) Int.MAX_VALUE else Int.MIN_VALUE + 1
                } else {
                    // Higher origin level sorts first: levels 2 for a and 5 for b give 5 - 2 = 3,
                    // so a follows b.
                    val originScore = b.origin.getLevel() - a.origin.getLevel()
                    if (originScore != 0) {
                        originScore
                    } else {
                        // The same descending rule applies to the rank MathUtil.rankValue gives
                        // each kind.
                        val kindA = MathUtil.rankValue(a.kind)
                        val kindB = MathUtil.rankValue(b.kind)
                        if (kindB != kindA) {
                            kindB - kindA
                        } else {
                            // A missing creation date counts as the epoch, so undated requests
                            // sort after dated ones of equal rank, as the oldest.
                            val d1 = a.createdAt ?: Date(0)
                            val d2 = b.createdAt ?: Date(0)
                            // Newer requests sort first, in whole seconds: b created 5500 ms after
                            // a gives 5 and a sorts after b, while a 900 ms gap divides to 0 and
                            // falls through to the tag.
                            val timeDiffSeconds = (d2.time - d1.time) / 1000
                            // When the seconds tie, the negated b.tag - a.tag orders tags
                            // ascending.
                            if (timeDiffSeconds.toInt() != 0) {
                                timeDiffSeconds.toInt()
                            } else {
                                -(b.tag - a.tag)
                            }
                        }
                    }
                }
            }

            // 10: by id unless either record has the filtered account id, then by level
            10 -> {
                val a = o1 as UserRecord
                val b = o2 as UserRecord
                val id1 = a.id
                val id2 = b.id
                // The filter is read from shared static state on each comparison, not captured
                // when the comparator is built.
                val curId = ArenaHistoryFragment.accountIdFilter
                // When either record carries the filtered id, the pair is ordered by ascending
                // level; any other pair goes by ascending id.
                if (id1 == curId || id2 == curId) {
                    a.level - b.level
                } else {
                    id1 - id2
                }
            }

            // 11: undated last, otherwise newest first; both undated by product id
            11 -> {
                val a = o1 as PurchaseRecord
                val b = o2 as PurchaseRecord
                val d1 = a.activatedDate
                val d2 = b.activatedDate
                when {
                    // Two undated purchases fall back to productId order.
                    d1 == null && d2 == null -> a.productId.compareTo(b.productId)
                    // An undated a sorts after any dated b; a dated a sorts before an undated b
                    // through the final -1.
                    d1 == null -> 1
                    // Putting d2 before d1 in compareTo puts the later activation date first.
                    d2 != null -> d2.compareTo(d1)
                    else -> -1
                }
            }

            // 12: undated first, otherwise oldest first; both undated by product id
            12 -> {
                val a = o1 as PurchaseRecord
                val b = o2 as PurchaseRecord
                val d1 = a.activatedDate
                val d2 = b.activatedDate
                when {
                    d1 == null && d2 == null -> a.productId.compareTo(b.productId)
                    // Mirror of branch 11: undated first, then ascending activation date.
                    d1 == null -> -1
                    d2 == null -> 1
                    else -> d1.compareTo(d2)
                }
            }

            // 13-16: the sentinel entry sorts first, entries with a known tier share one high rank
            13 -> {
                val a = o1 as Cell
                val b = o2 as Cell
                val t1 = a.status
                val t2 = b.status
                val idx1 = when {
                    // The sentinel gets -1073741824 (-2^30) and any known tier 1073741823 (2^30 -
                    // 1); their difference is 2147483647, exactly Int.MAX_VALUE, so subtracting
                    // these two marks cannot overflow.
                    a === Cell.UNKNOWN -> -1073741824
                    // All four tier checks give the same rank, so entries with any known tier tie
                    // on rank and are told apart only by code; an entry with none of the four
                    // tiers ranks by its status.
                    SeasonalPromo.tierOf(a) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityMedium -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityLow -> 1073741823
                    else -> t1
                }
                val idx2 = when {
                    b === Cell.UNKNOWN -> -1073741824
                    SeasonalPromo.tierOf(b) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityMedium -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityLow -> 1073741823
                    else -> t2
                }
                // Ties on rank fall back to ascending code.
                if (idx1 != idx2) idx1 - idx2 else a.code - b.code
            }

            14 -> {
                val a = o1 as TileState
                val b = o2 as TileState
                val t1 = a.flag
                val t2 = b.flag
                val idx1 = when {
                    // Same scheme as branch 13, with TileState.NONE as the sentinel and flag as
                    // the fallback rank.
                    a === TileState.NONE -> -1073741824
                    SeasonalPromo.tierOf(a) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityMedium -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityLow -> 1073741823
                    else -> t1
                }
                val idx2 = when {
                    b === TileState.NONE -> -1073741824
                    SeasonalPromo.tierOf(b) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityMedium -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityLow -> 1073741823
                    else -> t2
                }
                // Ties on rank fall back to ascending id.
                if (idx1 != idx2) idx1 - idx2 else a.id - b.id
            }

            15 -> {
                val a = o1 as Wave
                val b = o2 as Wave
                val t1 = a.limit
                val t2 = b.limit
                val idx1 = when {
                    // Same scheme as branch 13, with Wave.NONE as the sentinel and limit as the
                    // fallback rank.
                    a === Wave.NONE -> -1073741824
                    SeasonalPromo.tierOf(a) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityMedium -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityLow -> 1073741823
                    else -> t1
                }
                val idx2 = when {
                    b === Wave.NONE -> -1073741824
                    SeasonalPromo.tierOf(b) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityMedium -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityLow -> 1073741823
                    else -> t2
                }
                if (idx1 != idx2) idx1 - idx2 else a.code - b.code
            }

            16 -> {
                val a = o1 as TileType
                val b = o2 as TileType
                val t1 = a.flags
                val t2 = b.flags
                val idx1 = when {
                    // Same scheme as branch 13, with TileType.NONE as the sentinel and flags as
                    // the fallback rank; ties go by typeId.
                    a === TileType.NONE -> -1073741824
                    SeasonalPromo.tierOf(a) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityMedium -> 1073741823
                    SeasonalPromo.tierOf(a) == rarityLow -> 1073741823
                    else -> t1
                }
                val idx2 = when {
                    b === TileType.NONE -> -1073741824
                    SeasonalPromo.tierOf(b) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityMedium -> 1073741823
                    SeasonalPromo.tierOf(b) == rarityLow -> 1073741823
                    else -> t2
                }
                if (idx1 != idx2) idx1 - idx2 else a.typeId - b.typeId
            }

            // Any other id: like 13-16, but the LOW tier ranks above the other known tiers
            else -> {
                // Reached by every comparatorId not matched above, including 5, 6 and 7.
                val a = o1 as ItemKind2
                val b = o2 as ItemKind2
                val s1 = a.level
                val code1 = a.code
                val s2 = b.level
                val code2 = b.code

                val seasonal1 = when {
                    a === ItemKind2.UNKNOWN -> -1073741824
                    // The tier here is looked up by the item's code, not by the object itself.
                    SeasonalPromo.tierOf(code1) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(code1) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(code1) == rarityMedium -> 1073741823
                    // LOW gets 1073741824, one above the other tiers, so LOW items sort after
                    // HIGH, MAX and MEDIUM items.
                    SeasonalPromo.tierOf(code1) == rarityLow -> 1073741824
                    else -> s1
                }
                val seasonal2 = when {
                    b === ItemKind2.UNKNOWN -> -1073741824
                    SeasonalPromo.tierOf(code2) == rarityHigh -> 1073741823
                    SeasonalPromo.tierOf(code2) == rarityMax -> 1073741823
                    SeasonalPromo.tierOf(code2) == rarityMedium -> 1073741823
                    SeasonalPromo.tierOf(code2) == rarityLow -> 1073741824
                    else -> s2
                }

                if (seasonal1 != seasonal2) {
                    // compareTo is needed here: LOW against the sentinel would subtract to
                    // 1073741824 - (-1073741824) = 2147483648, past Int.MAX_VALUE, and wrap
                    // negative.
                    seasonal1.compareTo(seasonal2)
                } else {
                    // Equal ranks order by ascending code.
                    code1 - code2
                }
            }
        }
    }
}
