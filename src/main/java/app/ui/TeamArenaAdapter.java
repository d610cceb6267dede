/*
 * Fills item_team_arena rows from a list mixing Placement and Ranking items. Placement rows show a
 * squad-mode description, a score count and a spectate button. Every other item is cast to Ranking
 * and shows a status text and color from the adapter's state field, a wins/losses line and a
 * remove button. Because state, wins and losses live on the adapter, every Ranking row shows the
 * same values, and state must be set before any Ranking row is bound.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.match.Placement;
import app.match.Ranking;
import app.match.Tier;
import app.ui3.UiHelper;

import androidx.core.content.ContextCompat;

import text.StringUtils;

import java.util.Objects;

import java.util.UUID;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class TeamArenaAdapter extends ArrayAdapter {

	public final MainActivity activity;

	/**
	 * Shown on Ranking rows as wins/losses, e.g. 3 and 1 give 3/1.
	 */
	public int wins, losses;
	public Tier state;

	public TeamArenaAdapter(MainActivity activity) {
		super(activity, R.layout.item_team_arena);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		MainActivity acc = activity;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) acc.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_team_arena, parent, false);
		}

		TextView tvName = v.findViewById(R.id.tvName);
		TextView tvStatus = v.findViewById(R.id.tvStatus);
		TextView tvInfo = v.findViewById(R.id.tvInfo);
		TextView tvSpectatorCount = v.findViewById(R.id.tvSpectatorCount);
		LinearLayout llSpectators = v.findViewById(R.id.llSpectators);
		ImageButton ibSpectate = v.findViewById(R.id.ibSpectate);
		ImageButton ibRemove = v.findViewById(R.id.ibRemove);

		// Resets visibility first, because a recycled row may have been hidden by the NONE state
		// below.
		v.setVisibility(View.VISIBLE);

		// Any item that isn't a Placement is cast to Ranking, so an item of another type throws
		// ClassCastException.
		if (getItem(position) instanceof Placement) {
			Placement e = (Placement) getItem(position);
			Objects.requireNonNull(e);
			tvName.setText(e.name);
			tvStatus.setVisibility(View.GONE);
			tvInfo.setVisibility(View.VISIBLE);
			String duelMode = UiHelper.describeSquadMode(e.mode, acc.getResources());
			// Active placements get the MAYHEM string combined with the description and a newline;
			// inactive ones show the description alone.
			tvInfo.setText(e.active ? UiUtils.appendResString(acc, R.string.MAYHEM, StringUtils.concat(duelMode, "\n")) : duelMode);
			llSpectators.setVisibility(View.VISIBLE);
			tvSpectatorCount.setText("" + e.score);
			ibSpectate.setVisibility(View.VISIBLE);
			ibSpectate.setOnClickListener(new ActionClickListener(15, this, e));
			ibRemove.setVisibility(View.GONE);
		} else {
			Ranking e = (Ranking) getItem(position);
			Objects.requireNonNull(e);
			tvName.setText(e.name);
			tvStatus.setVisibility(View.VISIBLE);

			String status;
			Resources res = acc.getResources();
			UUID uuid = UiHelper.appId;
			byte code = this.state.code;
			// Codes 0, 2, 3, 4 and 5 map to their own labels; 1 and any other code show the NULL
			// string.
			switch (code) {
				case 0:
					status = res.getString(R.string.Unknown);
					break;
				case 2:
					status = res.getString(R.string.Forming);
					break;
				case 3:
					status = res.getString(R.string.Searching);
					break;
				case 4:
					status = res.getString(R.string.In_Progress);
					break;
				case 5:
					status = res.getString(R.string.DONE);
					break;
				default:
					status = res.getString(R.string.NULL);
					break;
			}
			tvStatus.setText(status);

			// NONE hides the whole row; each listed tier picks its own status color, and any tier
			// not listed gets white.
			if (this.state == Tier.NONE) {
				v.setVisibility(View.GONE);
			} else if (this.state == Tier.BRONZE) {
				tvStatus.setTextColor(ContextCompat.getColor(acc, R.color.LimeGreen));
			} else if (this.state == Tier.SILVER) {
				tvStatus.setTextColor(ContextCompat.getColor(acc, R.color.Yellow));
			} else if (this.state == Tier.GOLD) {
				tvStatus.setTextColor(ContextCompat.getColor(acc, R.color.Red));
			} else if (this.state == Tier.PLATINUM) {
				tvStatus.setTextColor(ContextCompat.getColor(acc, R.color.Blue));
			} else {
				tvStatus.setTextColor(ContextCompat.getColor(acc, R.color.text_white));
			}

			tvInfo.setVisibility(View.VISIBLE);
			String infoText = wins + "/" + losses;
			tvInfo.setText(e.active ? UiUtils.appendResString(acc, R.string.MAYHEM, StringUtils.concat(infoText, "\n")) : infoText);

			// Ranking rows hide the spectator count and spectate button but show remove.
			llSpectators.setVisibility(View.GONE);
			ibSpectate.setVisibility(View.GONE);

			ibRemove.setVisibility(View.VISIBLE);
			ibRemove.setOnClickListener(new com.facebook.r_2(this, 7));
		}

		return v;
	}
}
