package app.network2;

import java.util.ArrayList;

import app.game.RelationState;

public final class ChatMessage {
    public final ArrayList<CharSequence> recipients = new ArrayList<>();
    public boolean read = false;
    public final int id;
    public CharSequence text;
    /**
     * A new message starts unread, with no recipients and status RelationState.NONE.
     */
    public RelationState status = RelationState.NONE;

    public ChatMessage(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
