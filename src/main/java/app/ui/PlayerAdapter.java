/*
 * Renders Request entries into item_player rows, sorting each entry into one of four cases: the
 * viewer's own row (enabled), a bot (tag -2), a signed-in player (tag 0 or more) and anyone else,
 * shown as not signed in. Each case sets the status text, clan label, rank stars and heart button
 * visibility. Shared steps then attach the heart listener and, when enabled, the skin toggle
 * filled by bindSkin. The constructor flags fix behavior per list, while display data come from
 * MainActivity's settings, clan sets, hearted players and current game.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.game.GameMode;
import app.game.MathUtil;
import app.game.NameValidator;
import app.game.Rank;
import app.game.Request;
import app.net.dispatch.ResponseHandler;
import app.ui3.AppUtils;
import app.ui3.UiHelper;

import androidx.core.content.ContextCompat;

import app.network2.PlayerSettings;

import java.util.Objects;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class PlayerAdapter extends ArrayAdapter {
	public final boolean showSkinToggle;
	public final MainActivity activity;
	/**
	 * Lets the heart button show on other players' rows; own rows and bot rows never show it.
	 */
	public final boolean canRemove;
	public final boolean showStatus;

	/**
	 * Tag of the row that gets the admin panel; the default -1 matches nothing, because rows with
	 * tag -1 are excluded.
	 */
	public int selfId = -1;

	public PlayerAdapter(MainActivity activity, boolean canRemove, boolean showStatus, boolean showSkinToggle) {
		super(activity, R.layout.item_player);
		this.activity = activity;
		this.canRemove = canRemove;
		this.showStatus = showStatus;
		this.showSkinToggle = showSkinToggle;
	}

	/**
	 * A nonzero retries value is looked up in the activity's bitmap cache, with a ResponseHandler
	 * bound to the button; zero falls back to a background resource chosen from the cosmetic.
	 */
	public void bindSkin(Request member, ImageView ivSkinDisabled, ImageButton ibToggleSkin) {
		if (member.retries != 0)
			ibToggleSkin.setImageBitmap(activity.bitmapCache.getBitmap(member.retries, new ResponseHandler(9, this, ibToggleSkin)));
		else
			ibToggleSkin.setImageResource(AppUtils.getBackgroundResId(member.reason.cosmetic));

		// The disabled marker shows only when friendlyNames maps this tag to false; an unmapped
		// tag defaults to true and keeps the marker hidden.
		ivSkinDisabled.setVisibility(Boolean.TRUE.equals(activity.friendlyNames.getOrDefault(member.tag, true)) ? View.GONE : View.VISIBLE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		MainActivity acc = activity;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) acc.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_player, parent, false);
		}

		Request e = (Request) getItem(position);
		Objects.requireNonNull(e);

		TextView tvName = v.findViewById(R.id.tvName);
		TextView tvClan = v.findViewById(R.id.tvClan);
		TextView tvStatus = v.findViewById(R.id.tvStatus);
		ImageView ivLeft = v.findViewById(R.id.ivClanRoleL);
		ImageView ivRight = v.findViewById(R.id.ivClanRoleR);
		ImageButton ibHeart = v.findViewById(R.id.ibRemove);
		RelativeLayout rlToggleSkin = v.findViewById(R.id.rlToggleSkin);
		ImageButton ibToggleSkin = v.findViewById(R.id.ibToggleSkin);
		ImageView ivSkinDisabled = v.findViewById(R.id.ivSkinDisabled);
		ImageView ivSpeaking = v.findViewById(R.id.ivSpeaking);
		LinearLayout llAdmin = (LinearLayout) v.findViewById(R.id.llAdmin);

		tvName.setText(e.text);

		tvStatus.setVisibility(showStatus ? View.VISIBLE : View.GONE);

		// Always hidden when a row is bound.
		ivSpeaking.setVisibility(View.GONE);
		llAdmin.setVisibility((e.tag != -1 && this.selfId == e.tag) ? View.VISIBLE : View.GONE);

		if (e.enabled) {
			tvStatus.setText(acc.getString(R.string.You));
			tvStatus.setTextColor(ContextCompat.getColor(acc, R.color.SkyBlue));
			PlayerSettings settings = acc.playerSettings;
			// Own row: a clan on the entry comes first, then the clan from playerSettings, and
			// otherwise no clan and no stars.
			if (!e.name.isEmpty()) {
				// In a clan war the clan shows in braces in a fixed purple, and rank stars are
				// cleared with Rank.INVALID.
				if (acc.gameServer.currentGame.clanWarEnabled) {
					tvClan.setTextColor(Color.rgb(200, 150, 255));
					tvClan.setText("{" + e.name + "}");
					UiHelper.showRankStars(Rank.INVALID, ivLeft, ivRight);
				} else {
					tvClan.setTextColor(ContextCompat.getColor(acc, R.color.text_white));
					tvClan.setText(UiHelper.colorizeText(e.name, e.payload, acc.highlightedClans.contains(e.name), acc.markedClans.contains(e.name)));
					UiHelper.showRankStars(e.origin, ivLeft, ivRight);
				}
				tvClan.setVisibility(View.VISIBLE);
			} else if (settings.clanName != null) {
				tvClan.setTextColor(ContextCompat.getColor(acc, R.color.text_white));
				tvClan.setText(UiHelper.colorizeText(settings.clanName, settings.clanColors, acc.highlightedClans.contains(settings.clanName), acc.markedClans.contains(settings.clanName)));
				tvClan.setVisibility(View.VISIBLE);
				UiHelper.showRankStars(settings.clanRole, ivLeft, ivRight);
			} else {
				tvClan.setVisibility(View.GONE);
				UiHelper.showRankStars(Rank.INVALID, ivLeft, ivRight);
			}
			ibHeart.setVisibility(View.GONE);
		} else if (e.tag == -2) {
			tvStatus.setText(acc.getString(R.string.Bot));
			tvStatus.setTextColor(ContextCompat.getColor(acc, R.color.SkyBlue));
			tvClan.setVisibility(View.GONE);
			UiHelper.showRankStars(Rank.INVALID, ivLeft, ivRight);
			ibHeart.setVisibility(View.GONE);
		} else if (e.tag > -1) {
			String text = "" + MathUtil.toLevel(e.timestamp);
			// Level digits use the entry's signature colors only outside FFA_CLASSIC and only when
			// level colors are enabled; otherwise they use DEFAULT_BYTES.
			CharSequence playerLevel = UiHelper.colorizeTextOnly(text, true, (acc.gameServer.currentGame.gameMode != GameMode.FFA_CLASSIC && acc.playerSettings.levelColorsEnabled) ? e.signature : NameValidator.DEFAULT_BYTES);
			CharSequence status = TextUtils.concat(acc.getString(R.string.Level) + " ", playerLevel);
			// Hearted players get the status wrapped with a heart on each side.
			if (acc.heartedPlayers.contains(e.tag)) status = TextUtils.concat("❤", status, "❤");
			tvStatus.setTextColor(ContextCompat.getColor(acc, R.color.text_white));
			tvStatus.setText(status);
			if (!e.name.isEmpty()) {
				if (acc.gameServer.currentGame.clanWarEnabled) {
					tvClan.setTextColor(Color.rgb(200, 150, 255));
					tvClan.setText("{" + e.name + "}");
					UiHelper.showRankStars(Rank.INVALID, ivLeft, ivRight);
				} else {
					tvClan.setTextColor(ContextCompat.getColor(acc, R.color.text_white));
					tvClan.setText(UiHelper.colorizeText(e.name, e.payload, acc.highlightedClans.contains(e.name), acc.markedClans.contains(e.name)));
					UiHelper.showRankStars(e.origin, ivLeft, ivRight);
				}
				tvClan.setVisibility(View.VISIBLE);
			} else {
				tvClan.setVisibility(View.GONE);
				UiHelper.showRankStars(Rank.INVALID, ivLeft, ivRight);
			}
			ibHeart.setVisibility(canRemove ? View.VISIBLE : View.GONE);
		} else {
			tvStatus.setText(acc.getString(R.string.Not_signed_in_));
			tvStatus.setTextColor(ContextCompat.getColor(acc, R.color.SkyBlue));
			tvClan.setVisibility(View.GONE);
			UiHelper.showRankStars(Rank.INVALID, ivLeft, ivRight);
			ibHeart.setVisibility(canRemove ? View.VISIBLE : View.GONE);
		}

		// Reads back the visibility set by whichever branch ran, so the red tint and the listener
		// go only onto a shown heart.
		if (ibHeart.getVisibility() == View.VISIBLE) {
			ibHeart.setColorFilter(Color.rgb(255, 0, 0));
			ibHeart.setOnClickListener(new ToggleHeartClickListener(this, e, ibHeart, 3));
		}

		// Needs a tag of 0 or more as well as the flag; bots at -2 and other negative tags hide
		// the toggle.
		if (showSkinToggle && e.tag > -1) {
			rlToggleSkin.setVisibility(View.VISIBLE);
			bindSkin(e, ivSkinDisabled, ibToggleSkin);
			ibToggleSkin.setOnClickListener(new EmoteClickListener(this, e, ivSkinDisabled, ibToggleSkin));
		} else {
			rlToggleSkin.setVisibility(View.GONE);
		}

		return v;

	}
}
