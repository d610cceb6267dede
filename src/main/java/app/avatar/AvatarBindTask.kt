package app.avatar

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.game.GameMode
import app.game.ItemKind2
import app.game.Rarity
import app.game.SeasonalPromo
import app.game.TileState
import app.game.TileType
import app.network2.BillingManager
import app.network2.PurchaseRecord
import com.android.billingclient.api.Purchase
import app.ui.AvatarGridAdapter
import app.ui.DispatchTask
import app.ui2.PurchaseCallback
import java.text.NumberFormat
import java.util.Locale
import software.torrozo.nebulous.R

// Runs one of several deferred tasks; kind selects which one and how the four values are read.
class AvatarBindTask2 : Runnable {
    @JvmField
    val kind: Int
    @JvmField
    val holder: Any?
    @JvmField
    val view: Any?
    @JvmField
    val item: Any?
    @JvmField
    val bitmap: Any?

    constructor(holder: Any?, view: Any?, item: Any?, bitmap: Any?, kind: Int) {
        // Slot meaning depends on kind: kinds 1 to 5 read holder as the bitmap request, view as
        // the cell, item as the game item and bitmap as the image. Kind 6 swaps view and item, so
        // view holds the EjectSkin and item holds the cell View.
        this.kind = kind
        this.holder = holder
        this.view = view
        this.item = item
        this.bitmap = bitmap
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // The pack constants are read once here and compared by every item kind below.
        val valentinesPack = Rarity.HIGH
        val christmasPack = Rarity.MEDIUM
        val halloweenPack = Rarity.LOW
        // Starts true and is only cleared in kind 5. A NONE particle stays unlocked unless the
        // mode is FFA_CLASSIC.
        var unlocked = true
        val bitmap = this.bitmap
        val item = this.item
        val view = this.view
        val holder = this.holder
        when (kind) {
            4 -> {
                // Kinds 4 to 6 arrive with the DispatchTask that loaded the bitmap; its payload is
                // the grid adapter.
                val request = holder as DispatchTask
                val itemView = view as View
                val pet = item as TileType
                val image = bitmap as Bitmap
                val adapter = request.payload as AvatarGridAdapter
                if (adapter.tileTypeViews.get(itemView) === pet) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText: View = itemView.findViewById<TextView>(R.id.tvRequirementNumber)!!
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)!!
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    // findViewById is @Nullable in the android jar the build compiles against; every cell
                    // inflated from item_selectable_avatar has all of these views.
                    avatarImage!!; newBadge!!; coinCostText!!; lockedOverlay!!; favoriteOverlay!!
                    avatarImage.setImageBitmap(image)
                    if (SeasonalPromo.isPromoActive(pet, adapter.calendar)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    if (SeasonalPromo.tierOf(pet) == halloweenPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(pet) == christmasPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(pet) == valentinesPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_vday)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(pet) == Rarity.MAX) {
                        favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else {
                        favoriteOverlay.visibility = View.GONE
                    }
                    // Pet unlock state comes from owned pets and access level.
                    val petUnlocked = TileType.canPass(pet, adapter.lockedIds, adapter.mode)
                    if (petUnlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    // Pets have no achievement lock or requirement, so these views are reset for
                    // cells reused from other item kinds.
                    lockedOverlay.visibility = View.GONE
                    requirementText.visibility = View.GONE
                    if (pet.flags != -1) {
                        coinCostLayout.visibility = View.VISIBLE
                        coinCostText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.DeepPink))
                        coinCostText.text = if (pet.flags >= 0)
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(pet.flags.toLong())
                        else "---"
                        if (petUnlocked) {
                            coinCostLayout.alpha = 0.6666667f
                        } else {
                            coinCostLayout.alpha = 1.0f
                        }
                    } else {
                        coinCostLayout.visibility = View.GONE
                    }
                }
                return
            }
            5 -> {
                val request = holder as DispatchTask
                val itemView = view as View
                val particle = item as TileState
                val image = bitmap as Bitmap
                val adapter = request.payload as AvatarGridAdapter
                val particleViews = adapter.tileStateViews
                // Binds only if the cell still maps to this same particle instance.
                if (particleViews.get(itemView) === particle) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText: View = itemView.findViewById<TextView>(R.id.tvRequirementNumber)!!
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)!!
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    // findViewById is @Nullable in the android jar the build compiles against; every cell
                    // inflated from item_selectable_avatar has all of these views.
                    avatarImage!!; newBadge!!; coinCostText!!; lockedOverlay!!; favoriteOverlay!!
                    if (particleViews.get(itemView) === particle) {
                        avatarImage.setImageBitmap(image)
                        if (SeasonalPromo.isPromoActive(particle, adapter.calendar)) {
                            newBadge.visibility = View.VISIBLE
                        } else {
                            newBadge.visibility = View.GONE
                        }
                        if (SeasonalPromo.tierOf(particle) == halloweenPack) {
                            favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                            favoriteOverlay.visibility = View.VISIBLE
                        } else if (SeasonalPromo.tierOf(particle) == christmasPack) {
                            favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                            favoriteOverlay.visibility = View.VISIBLE
                        } else if (SeasonalPromo.tierOf(particle) == valentinesPack) {
                            favoriteOverlay.setImageResource(R.drawable.pack_vday)
                            favoriteOverlay.visibility = View.VISIBLE
                        } else if (SeasonalPromo.tierOf(particle) == Rarity.MAX) {
                            favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                            favoriteOverlay.visibility = View.VISIBLE
                        } else {
                            favoriteOverlay.visibility = View.GONE
                        }
                        val ownedParticles = adapter.achievementIds
                        // Access level NONE locks every particle, DEFAULT included. Otherwise
                        // DEFAULT needs no ownership.
                        if (adapter.mode == GameMode.FFA_CLASSIC) {
                            unlocked = false
                        } else if (particle !== TileState.NONE) {
                            unlocked = ownedParticles.contains(particle)
                        }
                        if (unlocked) {
                            avatarImage.clearColorFilter()
                        } else {
                            avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                        }
                        lockedOverlay.visibility = View.GONE
                        requirementText.visibility = View.GONE
                        if (particle.flag != -1) {
                            coinCostLayout.visibility = View.VISIBLE
                            coinCostText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.DeepPink))
                            coinCostText.text = if (particle.flag >= 0)
                                NumberFormat.getNumberInstance(Locale.getDefault()).format(particle.flag.toLong())
                            else "---"
                            if (unlocked) {
                                coinCostLayout.alpha = 0.6666667f
                            } else {
                                coinCostLayout.alpha = 1.0f
                            }
                        } else {
                            coinCostLayout.visibility = View.GONE
                        }
                    }
                }
                return
            }
            6 -> {
                val request = holder as DispatchTask
                // Unlike kinds 1 to 5, the EjectSkin arrives in the view slot and the cell in the
                // item slot.
                val ejectSkin = view as ItemKind2
                val itemView = item as View
                val image = bitmap as Bitmap
                val adapter = request.payload as AvatarGridAdapter
                val ejectSkinViews = adapter.itemKindViews
                // This compares with equals, while kinds 1 to 5 require the very same instance
                // (===).
                val matches = ejectSkin == ejectSkinViews.get(itemView)
                val skinId = ejectSkin.code
                if (matches) {
                    val avatarImage = itemView.findViewById<ImageView>(R.id.ivAvatar)
                    val newBadge = itemView.findViewById<ImageView>(R.id.ivNew)
                    val requirementText = itemView.findViewById<TextView>(R.id.tvRequirementNumber)
                    val coinCostText = itemView.findViewById<TextView>(R.id.tvCoinCost)
                    val coinCostLayout: View = itemView.findViewById<LinearLayout>(R.id.llCoinCost)!!
                    val lockedOverlay = itemView.findViewById<ImageView>(R.id.ivAchievementLockedOverlay)
                    val favoriteOverlay = itemView.findViewById<ImageView>(R.id.ivFavoriteAvatarOverlay)
                    // findViewById is @Nullable in the android jar the build compiles against; every cell
                    // inflated from item_selectable_avatar has all of these views.
                    avatarImage!!; newBadge!!; requirementText!!; coinCostText!!; lockedOverlay!!; favoriteOverlay!!
                    val current = ejectSkinViews.get(itemView) as ItemKind2?
                    avatarImage.setImageBitmap(image)
                    // For eject skins, the new badge, pack and unlock state are looked up by id
                    // rather than by the object.
                    if (SeasonalPromo.isPromoActive(skinId, adapter.calendar)) {
                        newBadge.visibility = View.VISIBLE
                    } else {
                        newBadge.visibility = View.GONE
                    }
                    if (SeasonalPromo.tierOf(skinId) == halloweenPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_halloween)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(skinId) == christmasPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_xmas)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(skinId) == valentinesPack) {
                        favoriteOverlay.setImageResource(R.drawable.pack_vday)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else if (SeasonalPromo.tierOf(skinId) == Rarity.MAX) {
                        favoriteOverlay.setImageResource(R.drawable.pack_ramadan)
                        favoriteOverlay.visibility = View.VISIBLE
                    } else {
                        favoriteOverlay.visibility = View.GONE
                    }
                    // Eject skin unlock state comes from owned eject skins and access level.
                    val ejectSkinUnlocked = ItemKind2.isAllowed(skinId, adapter.resolveMap, adapter.mode)
                    if (ejectSkinUnlocked) {
                        avatarImage.clearColorFilter()
                    } else {
                        avatarImage.setColorFilter(Color.argb(170, 0, 0, 0))
                    }
                    lockedOverlay.visibility = View.GONE
                    // Eject skins always show a requirement, in the same sky-blue used for a
                    // skin's sky-blue requirement. The value is converted with toInt before
                    // display.
                    requirementText.visibility = View.VISIBLE
                    requirementText.setTextColor(Color.rgb(85, 170, 255))
                    requirementText.text = "" + ejectSkin.toWireShort().toInt()
                    if (ejectSkinUnlocked) {
                        requirementText.alpha = 0.6666667f
                    } else {
                        requirementText.alpha = 1.0f
                    }
                    if (ejectSkin.level != -1) {
                        coinCostLayout.visibility = View.VISIBLE
                        coinCostText.setTextColor(ContextCompat.getColor(adapter.activity, R.color.DeepPink))
                        coinCostText.text = if (ejectSkin.level >= 0)
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(ejectSkin.level.toLong())
                        else "---"
                        if (ejectSkinUnlocked) {
                            coinCostLayout.alpha = 0.6666667f
                        } else {
                            coinCostLayout.alpha = 1.0f
                        }
                    } else {
                        coinCostLayout.visibility = View.GONE
                    }
                }
                return
            }
            7 -> {
                val manager = holder as BillingManager
                val result = view as com.android.billingclient.api.BillingResult
                val callback = item as PurchaseCallback
                val purchases = bitmap as List<*>
                // A nonzero result code reports null to the callback rather than an empty list.
                if (result.responseCode != 0) {
                    callback.onPurchasesLoaded(null)
                } else {
                    // With code 0, each purchase becomes one record in the same order, tagged with
                    // the current session's account id. An empty purchase list yields an empty
                    // list, not null.
                    val records = ArrayList<PurchaseRecord>(purchases.size)
                    // The element cast is unchecked, so a non-Purchase element throws
                    // ClassCastException while iterating.
                    for (purchase in purchases as List<Purchase>) {
                        records.add(PurchaseRecord(purchase, manager.activity.networkExecutors.getClanId()))
                    }
                    callback.onPurchasesLoaded(records)
                }
                return
            }
        }
    }
}
