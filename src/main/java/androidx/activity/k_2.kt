/*
 * Applies a deferred UI update to one of five fragments, picked by a, with b cast to the fragment
 * and c to its payload; an object of the wrong type makes the cast throw ClassCastException. Each
 * branch except code 27 touches views only while the fragment's mainActivity is non-null, so a
 * fragment that has lost its activity before the runnable fires is left alone. Code 28 handles
 * Bluetooth discovery intents and reaches its fragment through the b field of the object held in
 * b.
 */
package androidx.activity

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import app.game.BattleEngine
import app.game.Difficulty
import app.game.Wave
import app.ranking.CellType
import app.ui2.AccountFragment
import app.ui2.ArenaSetupFragment
import app.ui2.AvatarFragment
import app.ui2.ChatSetupFragment
import app.ui2.LanBluetoothFragment
import app.ui3.UiHelper
import software.torrozo.nebulous.R
import software.torrozo.nebulous.application.MainActivity

/**
 * Runnable that performs one of several small deferred actions, chosen by [a],
 * on the objects held in [b] and [c].
 * The kinds R8 merged in from library code, or that nothing in the game creates, are in k_2LeftOut.
 */
class k_2(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) :
    Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any code outside 25..28 falls through to the else branch, which expects a
        // ChatSetupFragment and a Difficulty.
        when (a) {
            // Code 25 puts the bitmap into profileImage and unhides it.
            25 -> {
                val accountFragment = b as AccountFragment
                val bitmap = c as Bitmap
                if (accountFragment.mainActivity != null) {
                    accountFragment.profileImage.setImageBitmap(bitmap)
                    accountFragment.profileImage.visibility = View.VISIBLE
                }
            }
            26 -> {
                val arenaSetupFragment = b as ArenaSetupFragment
                val ct = c as CellType
                val activity = arenaSetupFragment.mainActivity
                if (activity != null) {
                    // The closing flag makes this branch act at most once per fragment: SMALL or
                    // HUGE goes back, MEDIUM sends the two-byte command 0x06, 0x00 instead, and
                    // any other cell type, or any run after closing is set, does nothing.
                    if ((ct == CellType.SMALL || ct == CellType.HUGE) && !arenaSetupFragment.closing) {
                        activity.onBackPressed()
                        arenaSetupFragment.closing = true
                    } else if (ct == CellType.MEDIUM && !arenaSetupFragment.closing) {
                        activity.sendCommand(0x06.toByte(), 0x00.toByte())
                        arenaSetupFragment.closing = true
                    }
                }
            }
            27 -> {
                val avatarFragment = b as AvatarFragment
                val wave = c as Wave

                // The wave's code is stored as the pending goal before the activity check, so the
                // goal is set even when the fragment has lost its activity and going back is
                // skipped.
                BattleEngine.pendingGoal.set(wave.code.toInt())
                val activity = avatarFragment.mainActivity
                activity?.onBackPressed()
            }
            28 -> {
                val receiver = b as com.facebook.internal.d_2
                val intent = c as Intent

                // The fragment sits in the b field of the object passed as b, and seenDevices
                // holds the devices already listed during discovery.
                val lanBluetoothFragment = receiver.b as LanBluetoothFragment
                val activity: MainActivity? = lanBluetoothFragment.mainActivity
                val bluetoothDevices = lanBluetoothFragment.seenDevices
                if (activity != null) {
                    val action: String? = intent.action
                    if ("android.bluetooth.device.action.FOUND" == action) {
                        // The device extra may come back null, and a device already in
                        // bondedDevices or seenDevices is skipped, so repeated FOUND broadcasts
                        // for one device list it only once.
                        val bluetoothDevice =
                            UiHelper.getParcelableExtraCompat(
                                intent,
                                "android.bluetooth.device.extra.DEVICE",
                                BluetoothDevice::class.java
                            ) as BluetoothDevice?
                        if (!(lanBluetoothFragment.bondedDevices.contains(bluetoothDevice) || bluetoothDevices.contains(
                                bluetoothDevice
                            ))
                        ) {
                            // The device is recorded in both seenDevices and the adapter, and
                            // notifyDataSetChanged redraws the list.
                            bluetoothDevices.add(bluetoothDevice)
                            lanBluetoothFragment.adapter.add(bluetoothDevice)
                            lanBluetoothFragment.adapter.notifyDataSetChanged()
                        }
                    } else if ("android.bluetooth.adapter.action.DISCOVERY_STARTED" == action) {
                        lanBluetoothFragment.searchingText.text = lanBluetoothFragment.getString(R.string.Searching) + "..."
                        lanBluetoothFragment.searchingText.visibility = View.VISIBLE
                    } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED" == action) {
                        // INVISIBLE hides the label but keeps its layout space, so the list does
                        // not shift when discovery ends.
                        lanBluetoothFragment.searchingText.visibility = View.INVISIBLE
                    }
                }
            }
            else -> {
                val chatSetupFragment = b as ChatSetupFragment
                val difficulty: Difficulty = c as Difficulty
                // JOINING_ROOM and IN_ROOM lock both buttons, LOBBY unlocks them, and any other
                // difficulty leaves them as they were.
                if (chatSetupFragment.mainActivity != null) {
                    if ((difficulty == Difficulty.JOINING_ROOM || difficulty == Difficulty.IN_ROOM)) {
                        chatSetupFragment.createButton.isEnabled = false
                        chatSetupFragment.cancelButton.isEnabled = false
                    } else if (difficulty == Difficulty.LOBBY) {
                        chatSetupFragment.createButton.isEnabled = true
                        chatSetupFragment.cancelButton.isEnabled = true
                    }
                }
            }
        }

    }

}
