/*
 * Shows 125 custom-skin slots for one skin kind and lets the player upload, move, select or
 * preview each slot, then apply a chosen skin. onCreateView inflates the layout and binds every
 * slot's views into parallel arrays indexed 0 to 124 through bindSlot. Each slot gets click
 * listeners that carry its index and an action code. onResume disables all Select and Upload
 * buttons and requests prices and skin ids. onList scans the returned SaveEntry list for the price
 * matching skinKind and passes it to setUploadPrice, while updateSlotStatus and setSlotBitmap fill
 * single slots. The static fields skinKind, the three slot indices and uploadTarget are shared
 * state that decide which preview bitmap, which settings field and which apply path are used.
 */
package app.ui2;

import app.network2.PlayerSettings;
import androidx.core.content.ContextCompat;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;

import app.ui.SkinLongClickListener;
import app.game.SaveEntry;
import app.game.ShopItem;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.views.GameView;
import software.torrozo.nebulous.views.menus.CustomAvatarView;
import app.ui3.AppUtils;

/**
 * onList and onText are the callbacks handed to the network layer as "this" in onResume and
 * onText.
 */
public class ManageCustomSkinsFragment extends AccountInfoFragment implements app.network2.ListCallback, app.network2.TextListener {
	public static final String TAG = AvatarFragment.class.getName();
	/**
	 * Static, so every instance of the fragment shares one loader; it is created on the first
	 * onCreateView and seeded with a snapshot of the activity's bitmap cache.
	 */
	public static app.network2.BitmapCache skinLoader = null;

	/**
	 * Passed to refreshOnUiThread on every resume and after each price list arrives.
	 */
	public static int filterType = 1;

	/**
	 * Its code comes in pairs, 0 and 1, 2 and 3, 4 and 5; each pair shares one preview bitmap
	 * pair, one save call and one set of settings fields in onViewCreated, applySkin and
	 * getSelectedSkinId.
	 */
	public static app.network2.Audience skinKind = app.network2.Audience.ACCOUNT;
	/**
	 * A value of 1 picks the first bitmap and settings field of the pair; any other value picks
	 * the second.
	 */
	public static int accountSlotIndex = 1;
	public static int clanSlotIndex = 1;
	/**
	 * Used only in applySkin, where 1 writes customEmoteId and any other value writes
	 * customEmoteId2.
	 */
	public static int petSlotIndex = 1;

	/**
	 * applySkin passes this through x0_2.g to choose its apply path, and a value of 4 also
	 * requires the slot to be APPROVED.
	 */
	public static int uploadTarget = 1;

	/**
	 * Each array below holds 125 entries matching the layout ids iUpload1 to iUpload125, so index
	 * i is the slot labelled i + 1.
	 */
	public final TextView[] tvNumbers = new TextView[125];
	public final ImageView[] ivSkins = new ImageView[125];
	public final TextView[] tvStatuses = new TextView[125];
	public final TextView[] tvUploadPrices = new TextView[125];
	public final TextView[] tvPurchaseCounts = new TextView[125];
	public final Button[] bUploads = new Button[125];
	public final Button[] bMoves = new Button[125];
	public final LinearLayout[] slotLayouts = new LinearLayout[125];
	public final Button[] bSelects = new Button[125];
	public final Bitmap[] slotBitmaps = new Bitmap[125];
	/**
	 * A value of 0 means the slot is empty: applySkin ignores it and updateSlotStatus hides its
	 * Select button.
	 */
	public final int[] slotSkinIds = new int[125];
	/**
	 * Entries stay null until updateSlotStatus fills them, and setUploadPrice treats null as not
	 * in review.
	 */
	public final app.network2.ReviewStatus[] slotUploadStates = new app.network2.ReviewStatus[125];
	public CustomAvatarView avatarView;
	/**
	 * A negative value means no price is known yet: prices show "---" and every Upload button
	 * stays disabled.
	 */
	public int uploadPrice = -1;
	public double priceMultiplier = 1;
	/**
	 * Set only through setAvatarPreview. While it is null, no slot's Upload button is enabled,
	 * except a Cancel button on a slot that is in review.
	 */
	public Bitmap avatarBitmap = null;
	public Button communityStatsButton;
	public static int pendingCount = 0;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The loader is created lazily and kept for later instances, so the snapshot is taken only
		// once.
		if (skinLoader == null)
			skinLoader = new app.network2.BitmapCache(mainActivity.networkExecutors, mainActivity.getResources(),
					mainActivity.bitmapCache.snapshot());

		View view = inflater.inflate(R.layout.fragment_manage_custom_skins, container, false);

		bindViews(view);
		
		// All 125 slots must be bound before setUploadPrice or onResume runs, because those loop
		// over every array entry and would fail on an unbound null.
		bindSlot(view.findViewById(R.id.iUpload1), 0);
		bindSlot(view.findViewById(R.id.iUpload2), 1);
		bindSlot(view.findViewById(R.id.iUpload3), 2);
		bindSlot(view.findViewById(R.id.iUpload4), 3);
		bindSlot(view.findViewById(R.id.iUpload5), 4);
		bindSlot(view.findViewById(R.id.iUpload6), 5);
		bindSlot(view.findViewById(R.id.iUpload7), 6);
		bindSlot(view.findViewById(R.id.iUpload8), 7);
		bindSlot(view.findViewById(R.id.iUpload9), 8);
		bindSlot(view.findViewById(R.id.iUpload10), 9);
		bindSlot(view.findViewById(R.id.iUpload11), 10);
		bindSlot(view.findViewById(R.id.iUpload12), 11);
		bindSlot(view.findViewById(R.id.iUpload13), 12);
		bindSlot(view.findViewById(R.id.iUpload14), 13);
		bindSlot(view.findViewById(R.id.iUpload15), 14);
		bindSlot(view.findViewById(R.id.iUpload16), 15);
		bindSlot(view.findViewById(R.id.iUpload17), 16);
		bindSlot(view.findViewById(R.id.iUpload18), 17);
		bindSlot(view.findViewById(R.id.iUpload19), 18);
		bindSlot(view.findViewById(R.id.iUpload20), 19);
		bindSlot(view.findViewById(R.id.iUpload21), 20);
		bindSlot(view.findViewById(R.id.iUpload22), 21);
		bindSlot(view.findViewById(R.id.iUpload23), 22);
		bindSlot(view.findViewById(R.id.iUpload24), 23);
		bindSlot(view.findViewById(R.id.iUpload25), 24);
		bindSlot(view.findViewById(R.id.iUpload26), 25);
		bindSlot(view.findViewById(R.id.iUpload27), 26);
		bindSlot(view.findViewById(R.id.iUpload28), 27);
		bindSlot(view.findViewById(R.id.iUpload29), 28);
		bindSlot(view.findViewById(R.id.iUpload30), 29);
		bindSlot(view.findViewById(R.id.iUpload31), 30);
		bindSlot(view.findViewById(R.id.iUpload32), 31);
		bindSlot(view.findViewById(R.id.iUpload33), 32);
		bindSlot(view.findViewById(R.id.iUpload34), 33);
		bindSlot(view.findViewById(R.id.iUpload35), 34);
		bindSlot(view.findViewById(R.id.iUpload36), 35);
		bindSlot(view.findViewById(R.id.iUpload37), 36);
		bindSlot(view.findViewById(R.id.iUpload38), 37);
		bindSlot(view.findViewById(R.id.iUpload39), 38);
		bindSlot(view.findViewById(R.id.iUpload40), 39);
		bindSlot(view.findViewById(R.id.iUpload41), 40);
		bindSlot(view.findViewById(R.id.iUpload42), 41);
		bindSlot(view.findViewById(R.id.iUpload43), 42);
		bindSlot(view.findViewById(R.id.iUpload44), 43);
		bindSlot(view.findViewById(R.id.iUpload45), 44);
		bindSlot(view.findViewById(R.id.iUpload46), 45);
		bindSlot(view.findViewById(R.id.iUpload47), 46);
		bindSlot(view.findViewById(R.id.iUpload48), 47);
		bindSlot(view.findViewById(R.id.iUpload49), 48);
		bindSlot(view.findViewById(R.id.iUpload50), 49);
		bindSlot(view.findViewById(R.id.iUpload51), 50);
		bindSlot(view.findViewById(R.id.iUpload52), 51);
		bindSlot(view.findViewById(R.id.iUpload53), 52);
		bindSlot(view.findViewById(R.id.iUpload54), 53);
		bindSlot(view.findViewById(R.id.iUpload55), 54);
		bindSlot(view.findViewById(R.id.iUpload56), 55);
		bindSlot(view.findViewById(R.id.iUpload57), 56);
		bindSlot(view.findViewById(R.id.iUpload58), 57);
		bindSlot(view.findViewById(R.id.iUpload59), 58);
		bindSlot(view.findViewById(R.id.iUpload60), 59);
		bindSlot(view.findViewById(R.id.iUpload61), 60);
		bindSlot(view.findViewById(R.id.iUpload62), 61);
		bindSlot(view.findViewById(R.id.iUpload63), 62);
		bindSlot(view.findViewById(R.id.iUpload64), 63);
		bindSlot(view.findViewById(R.id.iUpload65), 64);
		bindSlot(view.findViewById(R.id.iUpload66), 65);
		bindSlot(view.findViewById(R.id.iUpload67), 66);
		bindSlot(view.findViewById(R.id.iUpload68), 67);
		bindSlot(view.findViewById(R.id.iUpload69), 68);
		bindSlot(view.findViewById(R.id.iUpload70), 69);
		bindSlot(view.findViewById(R.id.iUpload71), 70);
		bindSlot(view.findViewById(R.id.iUpload72), 71);
		bindSlot(view.findViewById(R.id.iUpload73), 72);
		bindSlot(view.findViewById(R.id.iUpload74), 73);
		bindSlot(view.findViewById(R.id.iUpload75), 74);
		bindSlot(view.findViewById(R.id.iUpload76), 75);
		bindSlot(view.findViewById(R.id.iUpload77), 76);
		bindSlot(view.findViewById(R.id.iUpload78), 77);
		bindSlot(view.findViewById(R.id.iUpload79), 78);
		bindSlot(view.findViewById(R.id.iUpload80), 79);
		bindSlot(view.findViewById(R.id.iUpload81), 80);
		bindSlot(view.findViewById(R.id.iUpload82), 81);
		bindSlot(view.findViewById(R.id.iUpload83), 82);
		bindSlot(view.findViewById(R.id.iUpload84), 83);
		bindSlot(view.findViewById(R.id.iUpload85), 84);
		bindSlot(view.findViewById(R.id.iUpload86), 85);
		bindSlot(view.findViewById(R.id.iUpload87), 86);
		bindSlot(view.findViewById(R.id.iUpload88), 87);
		bindSlot(view.findViewById(R.id.iUpload89), 88);
		bindSlot(view.findViewById(R.id.iUpload90), 89);
		bindSlot(view.findViewById(R.id.iUpload91), 90);
		bindSlot(view.findViewById(R.id.iUpload92), 91);
		bindSlot(view.findViewById(R.id.iUpload93), 92);
		bindSlot(view.findViewById(R.id.iUpload94), 93);
		bindSlot(view.findViewById(R.id.iUpload95), 94);
		bindSlot(view.findViewById(R.id.iUpload96), 95);
		bindSlot(view.findViewById(R.id.iUpload97), 96);
		bindSlot(view.findViewById(R.id.iUpload98), 97);
		bindSlot(view.findViewById(R.id.iUpload99), 98);
		bindSlot(view.findViewById(R.id.iUpload100), 99);
		bindSlot(view.findViewById(R.id.iUpload101), 100);
		bindSlot(view.findViewById(R.id.iUpload102), 101);
		bindSlot(view.findViewById(R.id.iUpload103), 102);
		bindSlot(view.findViewById(R.id.iUpload104), 103);
		bindSlot(view.findViewById(R.id.iUpload105), 104);
		bindSlot(view.findViewById(R.id.iUpload106), 105);
		bindSlot(view.findViewById(R.id.iUpload107), 106);
		bindSlot(view.findViewById(R.id.iUpload108), 107);
		bindSlot(view.findViewById(R.id.iUpload109), 108);
		bindSlot(view.findViewById(R.id.iUpload110), 109);
		bindSlot(view.findViewById(R.id.iUpload111), 110);
		bindSlot(view.findViewById(R.id.iUpload112), 111);
		bindSlot(view.findViewById(R.id.iUpload113), 112);
		bindSlot(view.findViewById(R.id.iUpload114), 113);
		bindSlot(view.findViewById(R.id.iUpload115), 114);
		bindSlot(view.findViewById(R.id.iUpload116), 115);
		bindSlot(view.findViewById(R.id.iUpload117), 116);
		bindSlot(view.findViewById(R.id.iUpload118), 117);
		bindSlot(view.findViewById(R.id.iUpload119), 118);
		bindSlot(view.findViewById(R.id.iUpload120), 119);
		bindSlot(view.findViewById(R.id.iUpload121), 120);
		bindSlot(view.findViewById(R.id.iUpload122), 121);
		bindSlot(view.findViewById(R.id.iUpload123), 122);
		bindSlot(view.findViewById(R.id.iUpload124), 123);
		// The preview view starts with a white border, and updateSlotStatus recolors it to match
		// the status of the currently selected skin.
		avatarView = view.findViewById(R.id.ivCustomSkin);
		avatarView.borderColor = ContextCompat.getColor(mainActivity, R.color.text_white);
		bindSlot(view.findViewById(R.id.iUpload125), 124);

		Button bDone = view.findViewById(R.id.bDone);
		// The second argument, 0 for Done and 1 for community stats, tells the shared listener
		// which button was tapped. The stats button starts hidden.
		bDone.setOnClickListener(new ClanStatsClickListener(this, 0));
		communityStatsButton = view.findViewById(R.id.bCommunityStats);
		communityStatsButton.setOnClickListener(new ClanStatsClickListener(this, 1));
		communityStatsButton.setVisibility(View.GONE);

		return view;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Picks the current preview from the GameView bitmap that matches skinKind and its slot
		// index. A code outside 0 to 5 leaves the preview unset, so avatarBitmap stays null and
		// uploads stay disabled.
		super.onViewCreated(view, savedInstanceState);
		switch (skinKind.code) {
			case 0:
			case 1:
				setAvatarPreview(accountSlotIndex == 1 ? GameView.fifthBitmap : GameView.sixthBitmap);
				break;
			case 2:
			case 3:
				setAvatarPreview(clanSlotIndex == 1 ? GameView.seventhBitmap : GameView.eighthBitmap);
				break;
			case 4:
			case 5:
				setAvatarPreview(GameView.ninthBitmap);
				break;
		}
	}

	/**
	 * Stores one slot's views at the given index and labels it with index + 1, so index 0 shows
	 * "1". Action codes 0 to 4 tell the shared ItemActionClickListener whether Upload, Move,
	 * Select, the row itself or the skin image was tapped.
	 */
	public final void bindSlot(View item, final int index) {
		slotLayouts[index] = (LinearLayout) item;
		tvNumbers[index] = item.findViewById(R.id.tvNumber);
		ivSkins[index] = item.findViewById(R.id.ivSkin);
		tvStatuses[index] = item.findViewById(R.id.tvStatus);
		tvUploadPrices[index] = item.findViewById(R.id.tvUploadPrice);
		bUploads[index] = item.findViewById(R.id.bUpload);
		bMoves[index] = item.findViewById(R.id.bMove);
		bSelects[index] = item.findViewById(R.id.bSelect);
		tvPurchaseCounts[index] = item.findViewById(R.id.tvPurchaseCount);
		tvNumbers[index].setText("" + (index + 1));
		bUploads[index].setOnClickListener(new ItemActionClickListener(this, index, 0));
		bMoves[index].setOnClickListener(new ItemActionClickListener(this, index, 1));
		bSelects[index].setOnClickListener(new ItemActionClickListener(this, index, 2));
		slotLayouts[index].setOnClickListener(new ItemActionClickListener(this, index, 3));
		ivSkins[index].setOnClickListener(new ItemActionClickListener(this, index, 4));
		ivSkins[index].setOnLongClickListener(new SkinLongClickListener(this, index, 1));
	}

	// Applies the skin stored in the given slot to the current target, then closes the screen
	public final void applySkin(int slotIndex) {
		// With no skin in the slot nothing is applied, and the screen stays open.
		if (slotSkinIds[slotIndex] == 0)
			return;
		// For target 4, a slot that is not approved shows its own status text as the error message
		// and aborts before anything is applied.
		if (uploadTarget == 4 && slotUploadStates[slotIndex] != app.network2.ReviewStatus.APPROVED) {
			AppUtils.showDialog(mainActivity, mainActivity.getString(R.string.ERROR),
					tvStatuses[slotIndex].getText().toString(), mainActivity.getString(R.string.OK), null);
			return;
		}
		// Four apply paths exist. A value outside 0 to 3 applies nothing but still closes the
		// screen below.
		switch (androidx.fragment.app.x0_2.g(uploadTarget)) {
			case 0:
				// Path 0 saves the bitmap locally, swaps the matching static GameView bitmap, and
				// writes the skin id plus a flag into gameSettings. These are the same fields
				// getSelectedSkinId later reads back.
				if (skinKind.code == 0 || skinKind.code == 1) {
					PlayerSettings.saveCustomSkin(slotBitmaps[slotIndex], mainActivity, accountSlotIndex);
					if (accountSlotIndex == 1) {
						GameView.fifthBitmap = slotBitmaps[slotIndex];
						mainActivity.playerSettings.gameSettings.level = slotSkinIds[slotIndex];
						mainActivity.playerSettings.gameSettings.muted = true;
					} else {
						GameView.sixthBitmap = slotBitmaps[slotIndex];
						mainActivity.playerSettings.gameSettings.rank = slotSkinIds[slotIndex];
						mainActivity.playerSettings.gameSettings.hidden = true;
					}
				} else if (skinKind.code == 2 || skinKind.code == 3) {
					PlayerSettings.savePetSkin(slotBitmaps[slotIndex], mainActivity, clanSlotIndex);
					if (clanSlotIndex == 1) {
						GameView.seventhBitmap = slotBitmaps[slotIndex];
						mainActivity.playerSettings.gameSettings.score = slotSkinIds[slotIndex];
						mainActivity.playerSettings.gameSettings.locked = true;
					} else {
						GameView.eighthBitmap = slotBitmaps[slotIndex];
						mainActivity.playerSettings.gameSettings.wins = slotSkinIds[slotIndex];
						mainActivity.playerSettings.gameSettings.visible = true;
					}
				} else if (skinKind.code == 4 || skinKind.code == 5) {
					PlayerSettings.saveLocalParticle(slotBitmaps[slotIndex], mainActivity);
					GameView.ninthBitmap = slotBitmaps[slotIndex];
					mainActivity.playerSettings.gameSettings.losses = slotSkinIds[slotIndex];
					mainActivity.playerSettings.gameSettings.dirty = true;
				}
				break;
			case 1:
				// Path 1 sends the skin id to the player profile through the network executors.
				mainActivity.networkExecutors.setPlayerProfile(slotSkinIds[slotIndex], null);
				break;
			case 2:
				// Path 2 sends an UpdateClanProfile request carrying the id under customSkinID.
				mainActivity.networkExecutors.sendRequest("UpdateClanProfile",
						app.network2.AccountApi.singletonMap(slotSkinIds[slotIndex], "customSkinID"), false, null);
				break;
			case 3:
				// Path 3 stores the id as one of two emote ids, chosen by petSlotIndex.
				if (petSlotIndex == 1)
					mainActivity.playerSettings.customEmoteId = slotSkinIds[slotIndex];
				else
					mainActivity.playerSettings.customEmoteId2 = slotSkinIds[slotIndex];
				// The emote adapter is told its data changed so the emote list redraws with the
				// new id.
				mainActivity.emoteAdapter.notifyDataSetChanged();
				break;
		}
		// Every path that gets past the two early returns ends by leaving this screen.
		mainActivity.onBackPressed();
	}

	/**
	 * Shows one of three images. The placeholder bitmap gets a gallery icon, any other non-null
	 * bitmap is drawn directly, and null falls back to the default cosmetic background. Any
	 * exception is caught here and not rethrown.
	 */
	public final void setSlotBitmap(int slotIndex, Bitmap bitmap) {
		try {
			slotBitmaps[slotIndex] = bitmap;
			ImageView imgView = ivSkins[slotIndex];
			// This is an identity test, so only the exact shared placeholder object counts, not an
			// equal-looking bitmap.
			if (bitmap == app.network2.BitmapCache.placeholder) {
				imgView.setImageResource(android.R.drawable.ic_menu_gallery);
			} else if (bitmap != null) {
				imgView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
			} else {
				imgView.setImageResource(AppUtils.getBackgroundResId(ShopItem.DEFAULT.cosmetic));
			}
		} catch (Exception e) {
			Level level = Level.SEVERE;
			e.getMessage();
		}
	}

	@Override
	public final void onText(int source, String response, boolean valid) {
		// Callbacks can arrive after the fragment has lost its activity. In that case the response
		// is dropped.
		if (mainActivity == null)
			return;
		// A valid response triggers a fresh skin-id request so the slots reflect the change; an
		// invalid one does nothing.
		if (valid) {
			mainActivity.networkExecutors.getSkinIds(skinKind, this);
		}
	}

	/**
	 * Keeps the raw argument in avatarBitmap but displays drawable x when it is null. The field
	 * stays null in that case, so uploads remain disabled.
	 */
	public final void setAvatarPreview(Bitmap avatarBitmap) {
		this.avatarBitmap = avatarBitmap;
		Bitmap b;
		if (avatarBitmap == null)
			b = BitmapFactory.decodeResource(getResources(), R.drawable.x);
		else
			b = avatarBitmap;
		avatarView.setImageBitmap(b);
	}

	public final void setUploadPrice(int uploadPrice) {
		this.uploadPrice = uploadPrice;
		// Formats with the default locale's grouping, so 12500 shows as "12,500" in a US locale.
		// Every slot shows the same price.
		if(uploadPrice >= 0)
			for (TextView tvUploadPrice : tvUploadPrices)
				tvUploadPrice.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(uploadPrice));
		else
			for (TextView tvUploadPrice : tvUploadPrices)
				tvUploadPrice.setText("---");
		for(int i = 0; i < bUploads.length; i++){
			// Upload is enabled only when a preview exists, the slot is not in review and the
			// price is known. For example, an avatar with price 500 enables every slot except
			// those IN_REVIEW.
			bUploads[i].setEnabled(avatarBitmap != null && slotUploadStates[i] != app.network2.ReviewStatus.IN_REVIEW && uploadPrice >= 0);
		}
	}

	/**
	 * Applies one slot's review state and purchase count. The Upload button, price text, Select
	 * button, status label and, when the slot holds the selected skin, the preview border are all
	 * derived from them.
	 */
	public final void updateSlotStatus(int slotIndex, app.network2.ReviewStatus uploadState, int purchaseCount) {
		try {
			slotUploadStates[slotIndex] = uploadState;
			TextView tvStatus = tvStatuses[slotIndex];
			TextView tvCount = tvPurchaseCounts[slotIndex];
			// A negative purchase count hides the counter; zero or more shows the number.
			tvCount.setVisibility(purchaseCount < 0 ? View.GONE : View.VISIBLE);
			tvCount.setText("" + purchaseCount);
			// A slot in review turns Upload into an always-enabled Cancel and shows the price
			// negated. A price of 500 displays as "-500", and an unknown price still shows "---".
			if (uploadState == app.network2.ReviewStatus.IN_REVIEW) {
				bUploads[slotIndex].setText(getString(R.string.CANCEL));
				bUploads[slotIndex].setEnabled(true);
				tvUploadPrices[slotIndex].setText(uploadPrice < 0 ? "---" : NumberFormat.getNumberInstance(Locale.getDefault()).format(-uploadPrice));
			} else {
				bUploads[slotIndex].setText(getString(R.string.Upload));
				// Outside review, Upload needs both a preview and a known price, matching the rule
				// in setUploadPrice.
				bUploads[slotIndex].setEnabled(avatarBitmap != null && uploadPrice >= 0);
				tvUploadPrices[slotIndex].setText(uploadPrice < 0 ? "---" : NumberFormat.getNumberInstance(Locale.getDefault()).format(uploadPrice));
			}
			bSelects[slotIndex].setVisibility(slotSkinIds[slotIndex] == 0 ? View.GONE : View.VISIBLE);
			// The slot's data has come, so its Select (disabled by onResume until then) takes taps again.
			bSelects[slotIndex].setEnabled(true);
			// Codes 0 to 4 each set their own label and color. When this slot holds the currently
			// selected non-zero skin, the preview border takes the same color, and invalidate
			// makes it redraw.
			switch (uploadState.code) {
				case 0:
					tvStatus.setText(R.string.Empty);
					tvStatus.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
					if (slotSkinIds[slotIndex] == getSelectedSkinId() && getSelectedSkinId() != 0) {
						avatarView.borderColor = ContextCompat.getColor(mainActivity, R.color.text_white);
						avatarView.invalidate();
					}
					break;
				case 1:
					tvStatus.setText(R.string.In_Review);
					tvStatus.setTextColor(ContextCompat.getColor(mainActivity, R.color.Yellow));
					if (slotSkinIds[slotIndex] == getSelectedSkinId() && getSelectedSkinId() != 0) {
						avatarView.borderColor = ContextCompat.getColor(mainActivity, R.color.Yellow);
						avatarView.invalidate();
					}
					break;
				case 2:
					tvStatus.setText(R.string.Refunded);
					tvStatus.setTextColor(ContextCompat.getColor(mainActivity, R.color.Orange));
					if (slotSkinIds[slotIndex] == getSelectedSkinId() && getSelectedSkinId() != 0) {
						avatarView.borderColor = ContextCompat.getColor(mainActivity, R.color.Orange);
						avatarView.invalidate();
					}
					break;
				case 3:
					tvStatus.setText(R.string.Rejected);
					tvStatus.setTextColor(ContextCompat.getColor(mainActivity, R.color.Red));
					if (slotSkinIds[slotIndex] == getSelectedSkinId() && getSelectedSkinId() != 0) {
						avatarView.borderColor = ContextCompat.getColor(mainActivity, R.color.Red);
						avatarView.invalidate();
					}
					break;
				case 4:
					tvStatus.setText(R.string.Approved);
					tvStatus.setTextColor(ContextCompat.getColor(mainActivity, R.color.LightGreen));
					if (slotSkinIds[slotIndex] == getSelectedSkinId() && getSelectedSkinId() != 0) {
						avatarView.borderColor = ContextCompat.getColor(mainActivity, R.color.LightGreen);
						avatarView.invalidate();
					}
					break;
			}
		} catch (Exception e) {
			Level level = Level.SEVERE;
			e.getMessage();
		}
	}

	/**
	 * Reads the selected id from the gameSettings field that applySkin writes for the same
	 * skinKind pair and slot index. A code outside 0 to 5 returns 0, which updateSlotStatus never
	 * treats as a match.
	 */
	public final int getSelectedSkinId() {
		switch (skinKind.code) {
			case 0:
			case 1:
				return accountSlotIndex == 1 ? mainActivity.playerSettings.gameSettings.level : mainActivity.playerSettings.gameSettings.rank;
			case 2:
			case 3:
				return clanSlotIndex == 1 ? mainActivity.playerSettings.gameSettings.score : mainActivity.playerSettings.gameSettings.wins;
			case 4:
			case 5:
				return mainActivity.playerSettings.gameSettings.losses;
			default:
				return 0;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Select and Upload stay disabled until fresh data arrives. updateSlotStatus re-enables
		// Select and sets Upload per slot, and setUploadPrice also sets Upload for every slot.
		for (Button bSelect : bSelects)
			bSelect.setEnabled(false);
		for (Button bUpload : bUploads)
			bUpload.setEnabled(false);
		refreshOnUiThread(filterType);
		// Two requests go out, one for prices and one for the skin ids of the current skinKind.
		// Their results come back through the callbacks in this class.
		mainActivity.networkExecutors.getPurchasePrices(false, this);
		mainActivity.networkExecutors.getSkinIds(skinKind, this);
	}

	@Override
	public final void onList(ArrayList data) {
		if (mainActivity == null)
			return;
		// Every item is cast to SaveEntry, so any other element type throws here. Only an entry
		// whose name matches the current skinKind sets the price, taken from its level. If several
		// match, the last one wins, and if none match, the price is left unchanged.
		for (Object item : data) {
			SaveEntry saveItem = (SaveEntry) item;
			if (skinKind == app.network2.Audience.ACCOUNT && saveItem.name.equals("UPLOADED_ACCOUNT_SKIN"))
				setUploadPrice(saveItem.level);
			if (skinKind == app.network2.Audience.CLAN && saveItem.name.equals("UPLOADED_CLAN_SKIN"))
				setUploadPrice(saveItem.level);
			if (skinKind == app.network2.Audience.PET && saveItem.name.equals("UPLOADED_PET_SKIN"))
				setUploadPrice(saveItem.level);
			if (skinKind == app.network2.Audience.CLAN_PET && saveItem.name.equals("UPLOADED_CLAN_PET_SKIN"))
				setUploadPrice(saveItem.level);
			if (skinKind == app.network2.Audience.PARTICLE && saveItem.name.equals("UPLOADED_ACCOUNT_PARTICLE"))
				setUploadPrice(saveItem.level);
			if (skinKind == app.network2.Audience.CLAN_PARTICLE && saveItem.name.equals("UPLOADED_CLAN_PARTICLE"))
				setUploadPrice(saveItem.level);
		}
		// The view is refreshed after each list, whether or not a price was found.
		refreshOnUiThread(filterType);
	}
}
