package app.support

import android.text.TextUtils
import app.network2.ChatMessage
import app.game.RelationState
import software.torrozo.nebulous.application.MainActivity

/**
 * Multi-purpose holder; what [first] and [second] contain depends on [kind].
 */
class Dispatcher(@JvmField val kind: Int, @JvmField var first: Any?, @JvmField var second: Any?) {

    /**
     * kind 29: first is the chat list and second is the activity that supplies the sender title.
     */
    constructor(context: MainActivity) : this(29, ArrayList<ChatMessage>(), context) {
    }

    /**
     * Capped history: an add that reaches 100 entries drops the oldest, so at most 99 remain. At
     * 99 entries an add gives 100, then 99.
     */
    @Synchronized
    @JvmOverloads
    fun appendLog(playerId: Int, message: String, sender: CharSequence = (second as MainActivity).playerSettings.getAccountNameStyled()) {
        val chatMessage = getOrCreate(playerId)

        val log = chatMessage.recipients
        log.add(TextUtils.concat(sender, ": ", message))

        if (log.size >= 100)
            log.removeAt(0)
    }

    @Synchronized
    fun markDone(playerId: Int) {
        for (chatMessage in (first as ArrayList<ChatMessage>)) {
            if (playerId == chatMessage.id) {
                chatMessage.unread = true
                break
            }
        }
    }

    @Synchronized
    fun findById(playerId: Int): ChatMessage? {
        for (chatMessage in (first as ArrayList<ChatMessage>)) {
            if (playerId == chatMessage.id)
                return chatMessage
        }

        return null
    }

    @Synchronized
    fun getOrCreate(playerId: Int): ChatMessage {
        // Unknown ids get a placeholder title such as "[7]" and are appended to the list. The
        // nested synchronized call re-enters the same lock.
        return findById(playerId) ?: ChatMessage(playerId, "[${playerId}]").also { (first as ArrayList<ChatMessage>).add(it) }
    }

    @Synchronized
    fun hasMessages(unread: Boolean, pending: Boolean): Boolean {
        for (chatMessage in (first as ArrayList<ChatMessage>)) {
            if (unread && chatMessage.unread)
                return true

            if (pending && chatMessage.status === RelationState.REQUESTED)
                return true
        }

        return false
    }

    /**
     * -1 removes every REQUESTED entry. Any other value is treated as a player id. An id not in
     * the list passes null to remove(), which leaves the list unchanged.
     */
    @Synchronized
    fun removeContact(position: Int) {
        val messages = first as ArrayList<ChatMessage>

        if (position == -1) {
            val removeList = ArrayList<ChatMessage>()

            for (chatMessage in messages) {
                if (chatMessage.status === RelationState.REQUESTED)
                    removeList.add(chatMessage)
            }

            messages.removeAll(removeList)
        } else {
            (messages as ArrayList<ChatMessage?>).remove(findById(position))
        }
    }

    @Synchronized
    fun reset() {
        (first as ArrayList<ChatMessage>).clear()
    }

}
