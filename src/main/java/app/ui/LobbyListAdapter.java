/*
 * Turns a list of RenderConfig lobbies into item_lobby rows, reusing any recycled row and setting
 * each shown child again on every bind. A row shows the name, player count, mode and size text,
 * ruleset badges and a size badge chosen by level. It can also show admin details and flag icons.
 * The public viewMode shapes visibility: LARGE3 is a compact form without the info or option rows,
 * and only LARGE2 shows the spectate button. Taps go to LobbyButtonListener instances built per
 * bind, which call back into this adapter's activity and fragment.
 */
package app.ui;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui2.LobbyBrowserFragment;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.model.ByteTag;
import app.model.RenderConfig;
import androidx.core.content.ContextCompat;
import app.ui3.UiHelper;

public final class LobbyListAdapter extends ArrayAdapter
{

	/**
	 * Holds the same list given to the superclass; getCount and getView read it directly.
	 */
	public List lobbies;
	public final LobbyBrowserFragment listener;
	public final MainActivity activity;
	/**
	 * Starts at LARGE0; a change takes effect as each row is next bound.
	 */
	public ByteTag viewMode = ByteTag.LARGE0;
	public LobbyListAdapter(MainActivity mainActivity, ArrayList arrayList, LobbyBrowserFragment lobbyBrowserFragment)
	{
		super(mainActivity, R.layout.item_lobby, arrayList);
		this.activity = mainActivity;
		this.lobbies = arrayList;
		this.listener = lobbyBrowserFragment;
	}
	@Override
	public final int getCount()
	{
		return this.lobbies.size();
	}
	@Override
	public final View getView(int i, View view, ViewGroup viewGroup)
	{
		MainActivity mainActivity = this.activity;
		View inflater = view;
		// Recycled rows are reused as they are; each visible child below is set again, so nothing
		// shown keeps a value from an earlier lobby.
		if(view == null)
			inflater = ((LayoutInflater)mainActivity.getSystemService("layout_inflater")).inflate(R.layout.item_lobby, viewGroup, false);
		TextView tvLobbyName = (TextView)inflater.findViewById(R.id.tvLobbyName);
		TextView tvLobbyPlayerCount = (TextView)inflater.findViewById(R.id.tvLobbyPlayerCount);
		TextView tvInfo = (TextView)inflater.findViewById(R.id.tvInfo);
		ImageButton ibWarn = (ImageButton)inflater.findViewById(R.id.ibWarn);
		ImageButton ibSpectate = (ImageButton)inflater.findViewById(R.id.ibSpectate);
		ImageView ivNoUltraclick = (ImageView)inflater.findViewById(R.id.ivNoUltraclick);
		ImageView ivNoMassBoost = (ImageView)inflater.findViewById(R.id.ivNoMassBoost);
		ImageView ivAllowRecombine = (ImageView)inflater.findViewById(R.id.ivAllowRecombine);
		ImageView ivSpecial = (ImageView)inflater.findViewById(R.id.ivSpecial);
		TextView tvMayhem = (TextView)inflater.findViewById(R.id.tvMayhem);
		TextView tvWalls = (TextView)inflater.findViewById(R.id.tvWalls);
		TextView tvX8 = (TextView)inflater.findViewById(R.id.tvX8);
		TextView tvX16 = (TextView)inflater.findViewById(R.id.tvX16);
		TextView tvX32 = (TextView)inflater.findViewById(R.id.tvX32);
		TextView tvX64 = (TextView)inflater.findViewById(R.id.tvX64);
		TextView tvAdmin = (TextView)inflater.findViewById(R.id.tvAdmin);
		LinearLayout llAdmin = (LinearLayout)inflater.findViewById(R.id.llAdmin);
		TextView tvAdminName = (TextView)inflater.findViewById(R.id.tvAdminName);
		TextView tvAdminID = (TextView)inflater.findViewById(R.id.tvAdminID);
		LinearLayout llOptions = (LinearLayout)inflater.findViewById(R.id.llOptions);
		LinearLayout llExtraOptions = (LinearLayout)inflater.findViewById(R.id.llExtraOptions);
		RenderConfig render = (RenderConfig)this.lobbies.get(i);
		String label = render.label;
		int limit = render.limit;
		boolean enabled_specified = render.enabled;
		int priority = render.priority;
		boolean special = render.flagTwo;
		tvLobbyName.setText(label);
		// flagTwo drives both the gold name colour and the ivSpecial icon further down.
		if(special)
			tvLobbyName.setTextColor(ContextCompat.getColor(this.activity, R.color.Gold));
		else
			tvLobbyName.setTextColor(ContextCompat.getColor(this.activity, R.color.text_white));
		// Example: minSize 5 and maxSize 20 build "5/" here, and appendNumberToView is then given
		// 20 and the count view.
		StringBuilder stringBuilderMaxSize = new StringBuilder();
		stringBuilderMaxSize.append(((RenderConfig)this.lobbies.get(i)).minSize).append("/");
		UiUtils.appendNumberToView(stringBuilderMaxSize, ((RenderConfig)this.lobbies.get(i)).maxSize, tvLobbyPlayerCount);
		// LARGE3 hides the info line and skips building its text.
		tvInfo.setVisibility(this.viewMode != ByteTag.LARGE3 ? View.VISIBLE : View.GONE);
		if(this.viewMode != ByteTag.LARGE3)
			tvInfo.setText(UiHelper.describeGameModeShort(((RenderConfig)this.lobbies.get(i)).mode, this.activity.getResources()) + " " + UiHelper.describeRoomSize(((RenderConfig)this.lobbies.get(i)).kind, this.activity.getResources()));
		ibSpectate.setVisibility(this.viewMode == ByteTag.LARGE2 ? View.VISIBLE : View.GONE);
		// Warn uses code 0 and spectate code 1. The spectate listener is set even when its button
		// is hidden.
		ibWarn.setOnClickListener(new LobbyButtonListener(this, render, 0));
		ibSpectate.setOnClickListener(new LobbyButtonListener(this, render, 1));
		if(enabled_specified)
		{
			tvMayhem.setText(this.activity.getString(R.string.MAYHEM));
			tvMayhem.setTextColor(ContextCompat.getColor(this.activity, R.color.Orange));
		}
		else
		{
			tvMayhem.setText(this.activity.getString(R.string.Standard));
			tvMayhem.setTextColor(ContextCompat.getColor(this.activity, R.color.text_white));
		}
		// Example: priority 3 shows "3 WALLS" in lime without strike-through, while 0 or less
		// shows plain WALLS struck through. The flag is cleared or added each time because a
		// recycled row may carry it.
		if(priority > 0)
		{
			tvWalls.setTextColor(ContextCompat.getColor(this.activity, R.color.Lime));
			tvWalls.setText(priority + " " + this.activity.getResources().getString(R.string.WALLS));
			tvWalls.setPaintFlags(tvWalls.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		else
		{
			tvWalls.setTextColor(ContextCompat.getColor(this.activity, R.color.text_white));
			tvWalls.setText(this.activity.getResources().getString(R.string.WALLS));
			tvWalls.setPaintFlags(tvWalls.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// All four size badges are hidden first and at most one is shown again; a level outside 0
		// to 3 leaves none.
		tvX8.setVisibility(View.GONE);
		tvX16.setVisibility(View.GONE);
		tvX32.setVisibility(View.GONE);
		tvX64.setVisibility(View.GONE);
		switch(render.level)
		{
			case 0:
			{
				tvX8.setVisibility(View.VISIBLE);
				break;
			}
			case 1:
			{
				tvX16.setVisibility(View.VISIBLE);
				break;
			}
			case 2:
			{
				tvX32.setVisibility(View.VISIBLE);
				break;
			}
			case 3:
			{
				tvX64.setVisibility(View.VISIBLE);
				break;
			}
		}
		// -1 marks a lobby without admin details. Otherwise limit is shown as the admin id in
		// brackets, for example (42), beside the coloured tag.
		if(limit != -1)
		{
			tvAdmin.setVisibility(View.VISIBLE);
			llAdmin.setVisibility(View.VISIBLE);
			tvAdminName.setText(UiHelper.colorizeTextOnly(render.tag, false, render.payload));
			tvAdminID.setText("(" + limit + ")");
		}
		else
		{
			tvAdmin.setVisibility(View.GONE);
			llAdmin.setVisibility(View.GONE);
		}
		// The two negative icons show when their flag is false and the recombine icon when its
		// flag is true. INVISIBLE keeps their space reserved.
		ivNoUltraclick.setVisibility(render.primary ? View.INVISIBLE : View.VISIBLE);
		ivNoMassBoost.setVisibility(render.secondary ? View.INVISIBLE : View.VISIBLE);
		ivAllowRecombine.setVisibility(render.flagOne ? View.VISIBLE : View.INVISIBLE);
		ivSpecial.setVisibility(special ? View.VISIBLE : View.GONE);
		// The extra row shows only outside LARGE3 and only
		// when at least one of the three icons is showing.
		llExtraOptions.setVisibility((this.viewMode != ByteTag.LARGE3 && (ivAllowRecombine.getVisibility() == View.VISIBLE || ivNoMassBoost.getVisibility() == View.VISIBLE || ivNoUltraclick.getVisibility() == View.VISIBLE)) ? View.VISIBLE : View.GONE);
		llOptions.setVisibility(this.viewMode == ByteTag.LARGE3 ? View.GONE : View.VISIBLE);
		// A tap on the row itself uses code 2, which LobbyButtonListener handles as a join.
		inflater.setOnClickListener(new LobbyButtonListener(this, render, 2));
		return inflater;
	}
}
