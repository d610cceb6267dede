/*
 * Lists players in one of two row styles, chosen by the mode fixed at construction: mode 0 shows
 * SessionData entries and any other mode shows Request entries. Both inflate item_player, fill the
 * name, status and button views, and attach click handlers to the remove button and the whole row.
 * When filterText is not empty, a row whose number does not contain it is replaced by a blank
 * Space. This hides the row without changing the adapter's contents or count.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import java.util.Objects;

import app.game.Rank;
import app.game.Request;
import app.network2.SessionData;
import app.ui3.UiHelper;
import androidx.core.content.ContextCompat;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class PlayerListAdapter2 extends ArrayAdapter {
    public final int mode;
    /**
     * Empty means no filtering. Otherwise it is matched as a substring of the decimal number shown
     * in the status text.
     */
    public String filterText = "";
    public final MainActivity activity;

    public PlayerListAdapter2(int n, MainActivity mainActivity) {
        super(mainActivity, R.layout.item_player);
        this.mode = n;
        this.activity = mainActivity;
    }

    @Override
    public final View getView(int n, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // A Space left from a filtered row has none of the row's child views, so it is
                // discarded and a fresh row inflated.
                if (view == null || view instanceof Space) {
                    view = ((LayoutInflater)mainActivity.getSystemService("layout_inflater")).inflate(R.layout.item_player, viewGroup, false);
                }
                SessionData item = (SessionData)getItem(n);
                // A null entry at this position throws here. The other mode instead returns the
                // row without binding it.
                Objects.requireNonNull(item);
                // Matching is by substring: the filter "12" keeps levels 12, 120 and 312 but hides
                // 21.
                if (!filterText.isEmpty() && !String.valueOf(item.level).contains(filterText)) {
                    view = new Space(mainActivity);
                } else {
                    TextView nameView = (TextView)view.findViewById(R.id.tvName);
                    View clanView = (TextView)view.findViewById(R.id.tvClan);
                    TextView statusView = (TextView)view.findViewById(R.id.tvStatus);
                    ImageButton removeButton = (ImageButton)view.findViewById(R.id.ibRemove);
                    ImageView speakingView = (ImageView)view.findViewById(R.id.ivSpeaking);
                    nameView.setText(item.name);
                    clanView.setVisibility(View.GONE);
                    // The status text shows the level only for enabled entries. It is hidden
                    // otherwise, because a recycled view may still have it showing.
                    if (item.enabled) {
                        statusView.setText("" + item.level);
                        statusView.setVisibility(View.VISIBLE);
                    } else {
                        statusView.setVisibility(View.GONE);
                    }
                    removeButton.setImageResource(R.drawable.x);
                    // The remove button uses mode 0 of PlayerRemoveListener, and the row itself
                    // uses mode 1.
                    removeButton.setOnClickListener(new PlayerRemoveListener(this, item, 0));
                    speakingView.setVisibility(View.GONE);
                    view.setOnClickListener(new PlayerRemoveListener(this, item, 1));
                }
                return view;
            }
            default: {
                MainActivity mainActivity = this.activity;
                if (view == null || view instanceof Space) {
                    view = ((LayoutInflater)mainActivity.getSystemService("layout_inflater")).inflate(R.layout.item_player, viewGroup, false);
                }
                Request item = (Request)getItem(n);
                if (item != null) {
                    // Request rows are filtered on their tag, which is also the number shown in
                    // the status text.
                    if (!filterText.isEmpty() && !String.valueOf(item.tag).contains(filterText)) {
                        view = new Space(mainActivity);
                    } else {
                        TextView nameView = (TextView)view.findViewById(R.id.tvName);
                        TextView clanView = (TextView)view.findViewById(R.id.tvClan);
                        TextView statusView = (TextView)view.findViewById(R.id.tvStatus);
                        ImageView roleLeftView = (ImageView)view.findViewById(R.id.ivClanRoleL);
                        ImageView roleRightView = (ImageView)view.findViewById(R.id.ivClanRoleR);
                        ImageButton removeButton = (ImageButton)view.findViewById(R.id.ibRemove);
                        ImageView speakingView = (ImageView)view.findViewById(R.id.ivSpeaking);
                        nameView.setText(item.resolveText(mainActivity.playerSettings.friendlyNames));
                        // A non-empty name is shown in gold as the clan line, with rank stars from
                        // origin. Otherwise the line is hidden and Rank.INVALID is passed in place
                        // of origin.
                        if (item.name != null && !item.name.isEmpty()) {
                            clanView.setText(item.name);
                            clanView.setTextColor(ContextCompat.getColor(mainActivity, R.color.Gold));
                            clanView.setVisibility(View.VISIBLE);
                            UiHelper.showRankStars(item.origin, roleLeftView, roleRightView);
                        } else {
                            clanView.setVisibility(View.GONE);
                            UiHelper.showRankStars(Rank.INVALID, roleLeftView, roleRightView);
                        }
                        statusView.setText("" + item.tag);
                        statusView.setVisibility(View.VISIBLE);
                        removeButton.setImageResource(R.drawable.x);
                        // Mode 0 on the remove button unbans; mode 1 on the row opens details.
                        removeButton.setOnClickListener(new PlayerActionListener(this, item, 0));
                        speakingView.setVisibility(View.GONE);
                        view.setOnClickListener(new PlayerActionListener(this, item, 1));
                    }
                }
                return view;
            }
        }
    }
}
