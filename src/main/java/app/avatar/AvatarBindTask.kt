package app.avatar

import app.network2.BillingManager
import app.network2.PurchaseRecord
import com.android.billingclient.api.Purchase
import app.ui2.PurchaseCallback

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
        val bitmap = this.bitmap
        val item = this.item
        val view = this.view
        val holder = this.holder
        when (kind) {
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
