package app.network2;

import java.util.ArrayList;

import app.game.RelationState;

public final class ChatMessage {
    public final ArrayList<CharSequence> recipients = new ArrayList<>();
    public boolean unread = false;
    public final int id;
    public CharSequence text;
    /**
     * A new entry starts with no unread message, no recipients and status RelationState.NONE.
     */
    public RelationState status = RelationState.NONE;

    public ChatMessage(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
