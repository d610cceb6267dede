/*
 * Binds each GameInfo entry into an item_arena row with a colorized name, a duel-mode description,
 * a count and spectate and remove buttons. getView reads the adapter's myId and arenaState for
 * every row, so the caller sets both before the list redraws.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ranking.CellType;
import app.ranking.GameInfo;
import app.ui3.UiHelper;

import androidx.core.content.ContextCompat;

import text.StringUtils;

import java.util.Objects;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ArenaAdapter extends ArrayAdapter {
	public final MainActivity activity;

	/**
	 * Compared with each entry's slot: an equal slot marks the viewer's own entry, which hides
	 * spectate and may show remove.
	 */
	public int myId;
	public CellType arenaState;

	public ArenaAdapter(MainActivity activity) {
		super(activity, R.layout.item_arena);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		Resources res = activity.getResources();

		// Inflates only when the list offers no recycled row; the text, visibility and listeners
		// below are set again on every bind.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_arena, parent, false);
		}

		GameInfo e = (GameInfo) getItem(position);
		Objects.requireNonNull(e);

		TextView tvName = v.findViewById(R.id.tvName);
		TextView tvInfo = v.findViewById(R.id.tvInfo);
		TextView tvSpectatorCount = v.findViewById(R.id.tvSpectatorCount);
		ImageButton ibSpectate = v.findViewById(R.id.ibSpectate);
		ImageButton ibRemove = v.findViewById(R.id.ibRemove);

		tvName.setText(UiHelper.colorizeTextOnly(e.name, false, e.data));
		ibSpectate.setVisibility(e.slot != myId ? View.VISIBLE : View.GONE);
		// Remove shows only for the viewer's own entry while arenaState is SMALL; e.g. a slot
		// equal to myId with state HUGE gives (false || true), so the button is hidden.
		ibRemove.setVisibility((e.slot != myId || arenaState != CellType.SMALL) ? View.GONE : View.VISIBLE);

		// Only the first row gets a name color that depends on arenaState.
		if (position == 0) {
			if (arenaState == CellType.SMALL)
				tvName.setTextColor(ContextCompat.getColor(activity, R.color.Yellow));
			else if (arenaState == CellType.HUGE)
				tvName.setTextColor(ContextCompat.getColor(activity, R.color.Orange));
			else if (arenaState == CellType.MEDIUM)
				tvName.setTextColor(ContextCompat.getColor(activity, R.color.Red));
			else if (arenaState == CellType.LARGE)
				tvName.setTextColor(ContextCompat.getColor(activity, R.color.Blue));
		}

		String duelMode = UiHelper.describeDuelMode(e.mode, res);

		tvInfo.setText(e.isPrivate ? UiUtils.appendResString(activity, R.string.MAYHEM, StringUtils.concat(duelMode, "\n")) : duelMode);
		tvSpectatorCount.setText("" + e.rating);

		// Listeners are created on each bind so a recycled row acts on the entry it now shows.
		ibSpectate.setOnClickListener(new ActionClickListener(14, this, e));
		ibRemove.setOnClickListener(new com.facebook.r_2(this, 6));

		return v;

	}
}
