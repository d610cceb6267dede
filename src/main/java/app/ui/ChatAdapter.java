/*
 * Holds a chat log for a list view. addMessage puts every message in one master list and also
 * sorts it into one of four type lists and into any number of role sets. setFilter picks which of
 * the five lists backs the view, and getCount, getItem and getView read only that list. When a row
 * is drawn, getView checks the message against each role set and shows a badge button for each
 * role it belongs to. removeOldest takes the head of the master list and strips that same object
 * from every other collection. The inherited add and remove throw, so all changes must go through
 * addMessage and removeOldest to keep the collections in step.
 */
package app.ui;

import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import app.network2.EmojiPicker;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ChatAdapter extends ArrayAdapter<CharSequence> {
    public final MainActivity activity;
    /**
     * Holds the last value passed to setFilter. The constructor sets it to 0, which stands for the
     * unfiltered master list.
     */
    public Byte filter;
    /**
     * Holds every message in arrival order. removeOldest always takes index 0 from this list.
     */
    public final ArrayList<CharSequence> messages = new ArrayList<>();
    /**
     * Holds messages added with type 1; the next three lists hold types 2 to 4 in the same way. A
     * message with type null, 0 or any value above 4 goes only into messages.
     */
    public final ArrayList<CharSequence> type1Messages = new ArrayList<>();
    public final ArrayList<CharSequence> type2Messages = new ArrayList<>();
    public final ArrayList<CharSequence> type3Messages = new ArrayList<>();
    public final ArrayList<CharSequence> type4Messages = new ArrayList<>();
    /**
     * The role sets are only checked with contains when a row is drawn. One message can be in
     * several sets and then shows several badges.
     */
    public final HashSet<CharSequence> modMessages = new HashSet<>();
    public final HashSet<CharSequence> ytMessages = new HashSet<>();
    public final HashSet<CharSequence> translatorMessages = new HashSet<>();
    public final HashSet<CharSequence> vipMessages = new HashSet<>();
    public final HashSet<CharSequence> adminMessages = new HashSet<>();
    public final HashSet<CharSequence> serverMessages = new HashSet<>();
    /**
     * Points at one of the five lists instead of holding a copy, so messages added to that list
     * appear on the next redraw without reassigning it.
     */
    public ArrayList<CharSequence> visibleMessages = this.messages;

    /**
     * Gives the row layout to ArrayAdapter. The superclass's own item list is bypassed, because
     * getCount, getItem and getView are overridden to read visibleMessages.
     */
    public ChatAdapter(MainActivity activity) {
        super(activity, R.layout.item_chat_message);
        this.filter = (byte) 0;
        this.activity = activity;
    }

    /**
     * Adds the message to messages first, so the master list always holds it, whatever the flags
     * or type.
     */
    public final void addMessage(SpannableString message, Byte type, boolean isMod, boolean isYouTube, boolean isVIP, boolean isServer, boolean isAdmin, boolean isTranslator) {
        this.messages.add(message);
        if (isMod) {
            this.modMessages.add(message);
        }
        if (isYouTube) {
            this.ytMessages.add(message);
        }
        if (isTranslator) {
            this.translatorMessages.add(message);
        }
        if (isVIP) {
            this.vipMessages.add(message);
        }
        if (isServer) {
            this.serverMessages.add(message);
        }
        if (isAdmin) {
            this.adminMessages.add(message);
        }
        // Type null or 0 puts the message in no type list, but the early return still notifies, so
        // the view redraws.
        if (type == null || type.byteValue() == 0) {
            super.notifyDataSetChanged();
            return;
        }

        // Switching on the Byte unboxes it, and unboxing null would throw, which is why null is
        // handled above. A value such as 7 matches no case and is kept only in messages and the
        // role sets.
        switch(type) {
            case 1:
                this.type1Messages.add(message);
                break;
            case 2:
                this.type2Messages.add(message);
                break;
            case 3:
                this.type3Messages.add(message);
                break;
            case 4:
                this.type4Messages.add(message);
                break;
        }

        super.notifyDataSetChanged();
    }

    @Override // android.widget.ArrayAdapter
    public final void add(CharSequence object) {
        throw new RuntimeException("ChatAdapter.add(CharSequence) not supported");
    }

    /**
     * Throws IndexOutOfBoundsException when messages is empty. ArrayList.remove(Object) deletes
     * the first element equal to the argument, and every list keeps arrival order, so each list
     * loses its earliest matching entry.
     */
    public final void removeOldest() {
        CharSequence chatMessage2 = this.messages.remove(0);
        this.modMessages.remove(chatMessage2);
        this.ytMessages.remove(chatMessage2);
        this.translatorMessages.remove(chatMessage2);
        this.vipMessages.remove(chatMessage2);
        this.serverMessages.remove(chatMessage2);
        this.adminMessages.remove(chatMessage2);
        this.type1Messages.remove(chatMessage2);
        this.type2Messages.remove(chatMessage2);
        this.type3Messages.remove(chatMessage2);
        this.type4Messages.remove(chatMessage2);
        super.notifyDataSetChanged();
    }

    /**
     * The type must not be null, because byteValue is called on it first. A value outside 0 to 4
     * leaves visibleMessages unchanged but is still stored in filter.
     */
    public final void setFilter(Byte type) {
        if (type.byteValue() == 0) {
            this.visibleMessages = this.messages;
        } else {
            switch (type) {
                case 1:
                    this.visibleMessages = this.type1Messages;
                    break;
                case 2:
                    this.visibleMessages = this.type2Messages;
                    break;
                case 3:
                    this.visibleMessages = this.type3Messages;
                    break;
                case 4:
                    this.visibleMessages = this.type4Messages;
                    break;
            }
        }
        this.filter = type;
        // Notifies so the list redraws from the newly chosen backing list.
        super.notifyDataSetChanged();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final int getCount() {
        return this.visibleMessages.size();
    }

    @Override // android.widget.ArrayAdapter
    public final CharSequence getItem(int position) {
        return this.visibleMessages.get(position);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // "layout_inflater" is the service name also held in Context.LAYOUT_INFLATER_SERVICE.
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.item_chat_message, parent, false);
        }
        CharSequence chatMessage2 = this.visibleMessages.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.tvChatMessage);
        textView.setText(chatMessage2);
        PlayerSettings playerSettings = this.activity.playerSettings;
        // The text size is read from the player settings on every bind, so a change to
        // chatTextSizeDP shows as rows are redrawn. The value is applied in sp units.
        float f = playerSettings.chatTextSizeDP;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, f);
        Button button = (Button) convertView.findViewById(R.id.bMod);
        if (this.modMessages.contains(chatMessage2)) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, playerSettings.chatTextSizeDP);
            button.setVisibility(View.VISIBLE);
            // Builds a new listener on each bind. Index 0 makes RoleInfoListener show the
            // moderators dialog; the badges below pass 1 to 5 in the order YouTube, translator,
            // VIP, server, admin.
            button.setOnClickListener(new RoleInfoListener(this, 0));
        } else {
            button.setVisibility(View.GONE);
        }
        Button button2 = (Button) convertView.findViewById(R.id.bYT);
        if (this.ytMessages.contains(chatMessage2)) {
            button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, playerSettings.chatTextSizeDP);
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(new RoleInfoListener(this, 1));
        } else {
            button2.setVisibility(View.GONE);
        }
        Button button3 = (Button) convertView.findViewById(R.id.bTranslator);

        // This is the only badge whose label is set here. The label comes from EmojiPicker, given
        // the message's hashCode.
        if (this.translatorMessages.contains(chatMessage2) && chatMessage2 != null) {
            button3.setText(EmojiPicker.pickEmoji(chatMessage2.hashCode()));
            button3.setTextSize(TypedValue.COMPLEX_UNIT_SP, playerSettings.chatTextSizeDP);
            button3.setVisibility(View.VISIBLE);
            button3.setOnClickListener(new RoleInfoListener(this, 2));
        } else {
            button3.setVisibility(View.GONE);
        }

        Button button4 = (Button) convertView.findViewById(R.id.bVIP);
        if (this.vipMessages.contains(chatMessage2)) {
            button4.setTextSize(TypedValue.COMPLEX_UNIT_SP, playerSettings.chatTextSizeDP);
            button4.setVisibility(View.VISIBLE);
            button4.setOnClickListener(new RoleInfoListener(this, 3));
        } else {
            button4.setVisibility(View.GONE);
        }

        Button button5 = (Button) convertView.findViewById(R.id.bServer);
        if (this.serverMessages.contains(chatMessage2)) {
            button5.setTextSize(TypedValue.COMPLEX_UNIT_SP, playerSettings.chatTextSizeDP);
            button5.setVisibility(View.VISIBLE);
            button5.setOnClickListener(new RoleInfoListener(this, 4));
        } else {
            button5.setVisibility(View.GONE);
        }

        // The admin badge is checked last, so both of its branches end by returning the row.
        Button button6 = (Button) convertView.findViewById(R.id.bAdmin);
        if (this.adminMessages.contains(chatMessage2)) {
            button6.setTextSize(TypedValue.COMPLEX_UNIT_SP, playerSettings.chatTextSizeDP);
            button6.setVisibility(View.VISIBLE);
            button6.setOnClickListener(new RoleInfoListener(this, 5));
            return convertView;
        }

        button6.setVisibility(View.GONE);
        return convertView;
    }

    @Override // android.widget.ArrayAdapter
    public final void remove(CharSequence object) {
        throw new RuntimeException("ChatAdapter.remove(CharSequence) not supported");
    }
}
