/*
 * List adapter for invitee rows. Each row shows a player's name in light green when the entry is
 * active and red otherwise, plus at most one visible action button. Without invite rights both
 * buttons are hidden. A named entry offers only removal, through ActionClickListener mode 7, and
 * an entry with no name offers only the invite button.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Objects;

import com.facebook.r_2;

import androidx.core.content.ContextCompat;

import app.game.model.PlayerEntry;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class InviteeAdapter extends ArrayAdapter<PlayerEntry> {
    public final MainActivity activity;
    public final boolean canInvite;

    public InviteeAdapter(MainActivity context, boolean canInvite) {
        super(context, R.layout.item_cw_invitee);
        this.activity = context;
        this.canInvite = canInvite;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        Context context = this.activity;

        // A recycled row is reused as it is, and a new one is inflated only when none is supplied.
        // Every branch below resets both buttons' visibility, so nothing from a recycled row's
        // earlier entry stays visible.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.item_cw_invitee, parent, false);
        }

        final PlayerEntry item = getItem(position);
        // A missing item at this position fails at once with a NullPointerException instead of
        // failing later in the binding.
        Objects.requireNonNull(item);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ImageButton ibInvite = (ImageButton) view.findViewById(R.id.ibInvite);
        ImageButton ibRemove = (ImageButton) view.findViewById(R.id.ibRemove);

        // A null name is shown as empty text. Below, a null name also selects the invite branch
        // rather than the remove branch.
        tvName.setText(item.name != null ? item.name : "");
        tvName.setTextColor(item.active ? ContextCompat.getColor(context, R.color.LightGreen) : ContextCompat.getColor(context, R.color.Red));

        if (!this.canInvite) {
            ibInvite.setVisibility(View.GONE);
            ibRemove.setVisibility(View.GONE);
        } else if (item.name != null) {
            ibInvite.setVisibility(View.GONE);
            ibRemove.setVisibility(View.VISIBLE);

            // Clearing the hidden button's listener stops a recycled row from keeping the handler
            // left over from another entry.
            ibInvite.setOnClickListener(null);
            ibRemove.setOnClickListener(new ActionClickListener(7, this, item));
        } else {
            ibInvite.setVisibility(View.VISIBLE);
            ibRemove.setVisibility(View.GONE);

            ibInvite.setOnClickListener(new r_2(this, 5));
            ibRemove.setOnClickListener(null);
        }

        return view;
    }
}
