/*
 * Builds and runs a settings screen whose checkboxes, seek bars, spinners and buttons read from
 * and write straight into mainActivity.playerSettings. onCreateView inflates the layout and binds
 * every widget to a field. onViewCreated, which the fragment lifecycle calls afterwards, loads the
 * current settings into each widget and only then attaches listeners, so loading does not feed
 * back into the handlers. Checkbox changes arrive in onCheckedChanged and clicks in onClick, and
 * both match the source widget by reference; seek bars and spinners report to SeekBarListener and
 * OptionSelectionListener instances told apart by an integer argument. Picking a background image
 * goes through two activity-result launchers registered when the fragment is constructed.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.game.GameMode;
import app.ui3.AppUtils;
import app.network2.BitmapCache;
import app.network2.PlayerSettings;
import app.network2.SlotType;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.views.GameView;
import software.torrozo.nebulous.widgets.MySpinner;
import app.ui.AvatarGridAdapter;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

/**
 * The fragment is itself the click and checked-change listener for many widgets, so each handler
 * must tell its sources apart by comparing references against the fields below.
 */
public class OptionsFragment extends BaseFragment2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Every widget field is null until onCreateView binds it, and onViewCreated and the handlers
	 * use them without null checks.
	 */
	public ImageButton soundButton, languageButton, closeButton, directionArrowButton, defaultsButton, regenTexturesButton, bgImageButton;
	public Spinner languagesSpinner;
	public TextView buttonSizeLabel, maxTiltLabel, buttonMarginLabel, stickSizeLabel, stickMarginLabel, controlOpacityLabel, uiOpacityLabel, nameScaleLabel, nameOpacityLabel, bgScaleLabel, bgLightnessLabel;
	public SeekBar volumeBar, stickSizeBar, controlOpacityBar, uiOpacityBar, nameScaleBar, blobTextOpacityBar, stickMarginBar, buttonMarginBar, buttonSizeBar, maxTiltAngleBar, bgScaleBar, bgLightnessBar;
	public Spinner controlModesSpinner;
	public Spinner navButtonModeSpinner;
	public MySpinner buttonModeSpinner;
	public Spinner themesSpinner;
	public LinearLayout bgCustomizationLayout;
	/**
	 * Set true by the constructor; nothing in this class resets it.
	 */
	public boolean initialized;
	/**
	 * Static, so it is shared by all instances: it is true from onStart until onStop.
	 */
	public static boolean optionsVisible;

	/**
	 * Locale tags starting with en, some carrying a region suffix such as es-419, pt-BR or zh-TW.
	 */
	public static final String[] languageCodes = {"en", "af", "ar", "az", "bg", "bn", "bs", "ca", "cs", "da", "de", "el", "es", "es-419", "et", "fi", "fr", "ga", "hi", "hr", "hu", "in", "is", "it", "ja", "ka", "kk", "ko", "ku", "lt", "lv", "mk", "mr", "ms", "nl", "no", "pl", "pt-BR", "pt-PT", "ro", "ru", "si", "sk", "sq", "sr", "sv", "ta", "th", "tl", "tr", "uk", "vi", "zh-CN", "zh-TW"};


	/**
	 * Kept as a field, unlike the other spinner listeners, so onCheckedChanged can detach and then
	 * reattach this same instance when 3D mode toggles; argument 1 sets it apart from the other
	 * OptionSelectionListener instances, which use 0, 2, 3 and 4.
	 */
	public final OptionSelectionListener themeSelectionListener = new OptionSelectionListener(this, 1);


	/**
	 * The body runs after the field initializers, so both activity-result launchers are already
	 * registered by the time it executes.
	 */
	public OptionsFragment() {
		this.initialized = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_options, container, false);

		// Each lookup result is stored in a field; an id missing from the layout leaves null
		// there, which only fails later when onViewCreated uses it.
		stickSizeBar = view.findViewById(R.id.sbStickSize);
		controlOpacityBar = view.findViewById(R.id.sbControlOpa);
		uiOpacityBar = view.findViewById(R.id.sbUiOpa);
		nameScaleBar = view.findViewById(R.id.sbNameScale);
		blobTextOpacityBar = view.findViewById(R.id.sbBlobTextOpacity);
		stickMarginBar = view.findViewById(R.id.sbStickMargin);
		buttonMarginBar = view.findViewById(R.id.sbButtonMargin);
		buttonSizeBar = view.findViewById(R.id.sbButtonSize);
		maxTiltAngleBar = view.findViewById(R.id.sbMaxTiltAngle3D);

		controlModesSpinner = view.findViewById(R.id.sControlModes);
		buttonModeSpinner = view.findViewById(R.id.sButtonMode);
		navButtonModeSpinner = view.findViewById(R.id.sNavButtonMode);
		themesSpinner = view.findViewById(R.id.sThemes);

		bgCustomizationLayout = view.findViewById(R.id.llBGCustomization);
		bgImageButton = view.findViewById(R.id.ibBGImage);
		bgScaleLabel = view.findViewById(R.id.tvBGScale);
		bgScaleBar = view.findViewById(R.id.sbBGScale);
		bgLightnessLabel = view.findViewById(R.id.tvBGLightness);
		bgLightnessBar = view.findViewById(R.id.sbBGLightness);

		soundButton = view.findViewById(R.id.bSound);
		volumeBar = view.findViewById(R.id.sbVolume);
		directionArrowButton = view.findViewById(R.id.ibDirectionArrow);
		closeButton = view.findViewById(R.id.bClose);
		defaultsButton = view.findViewById(R.id.bDefaults);
		regenTexturesButton = view.findViewById(R.id.bRegenTextures);
		chatBaublesBox = view.findViewById(R.id.cbChatBaubles);
		hatsBox = view.findViewById(R.id.cbHatsEnabled);
		particlesBox = view.findViewById(R.id.cbParticles);
		halosBox = view.findViewById(R.id.cbHalosEnabled);
		emotesBox = view.findViewById(R.id.cbEmotesEnabled);
		petsBox = view.findViewById(R.id.cbPetsEnabled);
		mode3dBox = view.findViewById(R.id.cb3DMode);
		button3dBox = view.findViewById(R.id.cb3DButton);
		downloadSkinsBox = view.findViewById(R.id.cbDownloadSkins);
		specialEffectsBox = view.findViewById(R.id.cbSpecialEffects);
		blobMushinessBox = view.findViewById(R.id.cbBlobMushiness);
		gifSkinsBox = view.findViewById(R.id.cbGifSkins);
		blobOutlineBox = view.findViewById(R.id.cbBlobOutline);
		inGameChatBox = view.findViewById(R.id.cbInGameChat);
		inGameMailBox = view.findViewById(R.id.cbInGameMail);
		gameBorderBox = view.findViewById(R.id.cbGameBorder);
		performanceStatsBox = view.findViewById(R.id.cbPerformanceStatsEnabled);
		delayDisconnectBox = view.findViewById(R.id.cbDelayDisconnect);
		showLevelsBox = view.findViewById(R.id.cbShowLevels);
		showSessionStatsBox = view.findViewById(R.id.cbShowSessionStats);
		showBoostButtonBox = view.findViewById(R.id.cbShowBoostButton);
		spectateKillerBox = view.findViewById(R.id.cbSpectateKillerOnDeath);
		levelColorsBox = view.findViewById(R.id.cbLevelColors);
		plainScoreTextBox = view.findViewById(R.id.cbPlainScoreText);
		speedClickToggleBox = view.findViewById(R.id.cbSpeedClickToggle);
		showSpectatorCountBox = view.findViewById(R.id.cbShowSpectatorCount);
		alternateNamePlacementBox = view.findViewById(R.id.cbAlternateNamePlacement);
		extraTimeBox = view.findViewById(R.id.cbExtraTime);
		colorBlindBox = view.findViewById(R.id.cbColorBlindMode);
		showClanNamesBox = view.findViewById(R.id.cbShowClanNames);
		challengesBox = view.findViewById(R.id.cbChallenges);
		invitesBox = view.findViewById(R.id.cbInvites);
		enableProfileColorsBox = view.findViewById(R.id.cbEnableProfileColors);
		haloAnimationsBox = view.findViewById(R.id.cbHaloAnimationsEnabled);
		trickNotificationsBox = view.findViewById(R.id.cbTrickNotifications);
		languageButton = view.findViewById(R.id.bLanguage);
		languagesSpinner = view.findViewById(R.id.sLanguages);

		buttonSizeLabel = view.findViewById(R.id.tvButtonSize);
		maxTiltLabel = view.findViewById(R.id.tvMaxTiltAngle3D);
		buttonMarginLabel = view.findViewById(R.id.tvButtonMargin);
		stickSizeLabel = view.findViewById(R.id.tvStickSize);
		stickMarginLabel = view.findViewById(R.id.tvStickMargin);
		controlOpacityLabel = view.findViewById(R.id.tvControlOpacity);
		uiOpacityLabel = view.findViewById(R.id.tvUIOpacity);
		nameScaleLabel = view.findViewById(R.id.tvNameScale);
		nameOpacityLabel = view.findViewById(R.id.tvNameOpacity);

		// Copies the entries the layout supplied to the language spinner so they can be shown
		// again through a new adapter with the spinner_item row layout; the cast requires each
		// entry to be a CharSequence.
		ArrayList<CharSequence> languages = new ArrayList<>();
		for (int i = 0; i < languagesSpinner.getAdapter().getCount(); i++)
			languages.add((CharSequence) languagesSpinner.getAdapter().getItem(i));

		// The first entry's label becomes the localized Cancel text; the list needs at least one
		// entry, or set throws IndexOutOfBoundsException.
		languages.set(0, getString(R.string.CANCEL));

		languagesSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, languages));

		languagesSpinner.setSelection(-1);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onStop, which clears the same static flag.
		optionsVisible = true;
		if (!mainActivity.purchaseHelper.hasInterstitial(mainActivity))
			mainActivity.purchaseHelper.showInterstitial(mainActivity);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The icon reflects soundEnabled as stored before the user touches anything.
		updateSoundIcon();

		// The extra-time box is shown only when the game server reports longIdleTimeout, but its
		// checked state is still loaded further down either way.
		extraTimeBox.setVisibility(mainActivity.gameServer.longIdleTimeout ? View.VISIBLE : View.GONE);

		closeButton.setOnClickListener(this);
		languageButton.setOnClickListener(this);
		directionArrowButton.setOnClickListener(this);
		defaultsButton.setOnClickListener(this);
		regenTexturesButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		// Volume is stored as a 0–1 float and shown as 0–100 with rounding: 0.756 becomes 76,
		// whereas the opacity bars below truncate with an int cast, so 0.756 becomes 75 there.
		volumeBar.setProgress(Math.round(mainActivity.playerSettings.volume * 100));
		// Attached after setProgress so the initial value does not reach the listener; 7 is the
		// volume bar's argument among the twelve SeekBarListener instances, which use 0 to 11.
		volumeBar.setOnSeekBarChangeListener(new SeekBarListener(this, 7));
		// bringToFront moves the close button to the end of its parent's child list, so it draws
		// over its siblings.
		closeButton.bringToFront();

		// Same copy-into-spinner_item pattern; the String cast means any entry that is not a
		// String throws ClassCastException.
		ArrayList<String> modes = new ArrayList<>();
		for (int i = 0; i < controlModesSpinner.getAdapter().getCount(); i++)
			modes.add((String) controlModesSpinner.getAdapter().getItem(i));
		controlModesSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, modes));
		// The stored controlMode is used directly as the spinner position.
		controlModesSpinner.setSelection(mainActivity.playerSettings.controlMode);
		controlModesSpinner.setOnItemSelectedListener(new OptionSelectionListener(this, 2));

		ArrayList<String> buttonModes = new ArrayList<>();
		for (int i = 0; i < buttonModeSpinner.getAdapter().getCount(); i++)
			buttonModes.add((String) buttonModeSpinner.getAdapter().getItem(i));
		buttonModeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, buttonModes));
		buttonModeSpinner.setSelection(mainActivity.playerSettings.buttonMode);
		// MySpinner is registered through its own setOnItemSelectedEvenIfUnchangedListener rather
		// than the standard setOnItemSelectedListener.
		buttonModeSpinner.setOnItemSelectedEvenIfUnchangedListener(new OptionSelectionListener(this, 3));

		modes = new ArrayList<>();
		// only the first two navigation button modes are offered
		for (int i = 0; i < 2; i++)
			modes.add((String) navButtonModeSpinner.getAdapter().getItem(i));
		navButtonModeSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, modes));
		// The position comes from passing navButtonMode through x0_2.g; with only two entries,
		// positions 0 and 1 are the ones that exist.
		navButtonModeSpinner.setSelection(androidx.fragment.app.x0_2.g(mainActivity.playerSettings.navButtonMode));
		navButtonModeSpinner.setOnItemSelectedListener(new OptionSelectionListener(this, 4));

		ArrayList<String> themes = new ArrayList<>();
		for (int i = 0; i < themesSpinner.getAdapter().getCount(); i++)
			themes.add((String) themesSpinner.getAdapter().getItem(i));
		themesSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, themes));
		// The theme shown is the one for the current mode: theme3D when use3DMode is on, theme
		// otherwise. Its index must be a valid spinner position.
		themesSpinner.setSelection((mainActivity.playerSettings.use3DMode ? mainActivity.playerSettings.theme3D : mainActivity.playerSettings.theme).code);
		// Attached after setSelection, as with the other spinners.
		themesSpinner.setOnItemSelectedListener(themeSelectionListener);

		// The background controls appear only when the active theme, chosen by the same 3D test as
		// above, is SlotType.FOURTH; the stored custom bitmap is loaded into the button only in
		// that case, while the lightness and scale bars below are filled regardless.
		bgCustomizationLayout.setVisibility((mainActivity.playerSettings.use3DMode ? mainActivity.playerSettings.theme3D : mainActivity.playerSettings.theme) == SlotType.FOURTH ? View.VISIBLE : View.GONE);
		if (bgCustomizationLayout.getVisibility() == View.VISIBLE)
			bgImageButton.setImageBitmap(PlayerSettings.loadCustomBackground(mainActivity));
		// A tap passes true, so it goes through the storage-permission check before any picker
		// opens.
		bgImageButton.setOnClickListener(view1 -> pickBackgroundImage(true));
		// Lightness and scale are stored as whole percents and shown unchanged, e.g. 80 gives
		// progress 80 and a label ending in 80%.
		bgLightnessBar.setProgress(mainActivity.playerSettings.customBgLightnessPercent);
		bgLightnessLabel.setText(getText(R.string.Background_Lightness_) + " " + mainActivity.playerSettings.customBgLightnessPercent + "%");
		bgLightnessBar.setOnSeekBarChangeListener(new SeekBarListener(this, 8));
		bgScaleBar.setProgress(mainActivity.playerSettings.customBgScalePercent);
		bgScaleLabel.setText(getText(R.string.Background_Scale_) + " " + mainActivity.playerSettings.customBgScalePercent + "%");
		bgScaleBar.setOnSeekBarChangeListener(new SeekBarListener(this, 9));

		// the stored stick value runs opposite to the bar
		stickSizeBar.setProgress(stickSizeBar.getMax() - mainActivity.playerSettings.stickSize);
		stickSizeLabel.setText(getString(R.string.Stick_Size_) + " " + stickSizeBar.getProgress() + "%");
		stickSizeBar.setOnSeekBarChangeListener(new SeekBarListener(this, 10));
		// Stick margin, button margin and button size are whole percents used as progress
		// directly.
		stickMarginBar.setProgress(mainActivity.playerSettings.stickMargin);
		stickMarginLabel.setText(getString(R.string.Stick_Margin_) + " " + stickMarginBar.getProgress() + "%");
		stickMarginBar.setOnSeekBarChangeListener(new SeekBarListener(this, 11));
		buttonMarginBar.setProgress(mainActivity.playerSettings.buttonMargin);
		buttonMarginLabel.setText(getString(R.string.Button_Margin_) + " " + buttonMarginBar.getProgress() + "%");
		buttonMarginBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));
		buttonSizeBar.setProgress(mainActivity.playerSettings.buttonSize);
		buttonSizeLabel.setText(getString(R.string.Button_Size_) + " " + buttonSizeBar.getProgress() + "%");
		buttonSizeBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
		// The float tilt angle is truncated, so 37.9 shows as 37º.
		maxTiltAngleBar.setProgress((int) mainActivity.playerSettings.maxTiltAngle3D);
		maxTiltLabel.setText(getString(R.string.Max_Tilt_Angle_3D_) + " " + maxTiltAngleBar.getProgress() + "º");
		maxTiltAngleBar.setOnSeekBarChangeListener(new SeekBarListener(this, 2));
		// Opacity floats in the 0–1 range become 0–100 by truncating the product.
		controlOpacityBar.setProgress((int) (mainActivity.playerSettings.controlOpacity * 100));
		controlOpacityLabel.setText(getString(R.string.Control_Opacity_) + " " + controlOpacityBar.getProgress() + "%");
		controlOpacityBar.setOnSeekBarChangeListener(new SeekBarListener(this, 3));
		uiOpacityBar.setProgress((int) (mainActivity.playerSettings.uiOpacity * 100));
		uiOpacityLabel.setText(getString(R.string.UI_Opacity_) + " " + uiOpacityBar.getProgress() + "%");
		uiOpacityBar.setOnSeekBarChangeListener(new SeekBarListener(this, 4));
		blobTextOpacityBar.setProgress((int) (mainActivity.playerSettings.blobTextOpacity * 100));
		nameOpacityLabel.setText(getString(R.string.Name_Opacity_) + " " + blobTextOpacityBar.getProgress() + "%");
		blobTextOpacityBar.setOnSeekBarChangeListener(new SeekBarListener(this, 5));
		// The bar is offset by 50: nameScale 1.0 gives 100 − 50 = progress 50, and the label adds
		// the 50 back to show 100%; nameScale 0.5 sits at progress 0.
		nameScaleBar.setProgress((int) (mainActivity.playerSettings.nameScale * 100) - 50);
		nameScaleLabel.setText(getString(R.string.Name_Scale_) + " " + (nameScaleBar.getProgress() + 50) + "%");
		nameScaleBar.setOnSeekBarChangeListener(new SeekBarListener(this, 6));
		// directionArrowMode indexes AppUtils.directionArrowIds directly, so it must lie within
		// that array's bounds.
		int directionIndex = mainActivity.playerSettings.directionArrowMode;
		getResources();
		mainActivity.getPackageName();
		directionArrowButton.setImageResource(AppUtils.directionArrowIds[directionIndex]);

		// Each box is set from its setting before onCheckedChanged is attached; reversing the
		// order would run the handler for any box whose layout state differs from the setting,
		// with side effects such as updateNavLayout or cache clearing.
		chatBaublesBox.setChecked(mainActivity.playerSettings.chatBubbles);
		chatBaublesBox.setOnCheckedChangeListener(this);
		hatsBox.setChecked(mainActivity.playerSettings.hatsEnabled);
		hatsBox.setOnCheckedChangeListener(this);
		halosBox.setChecked(mainActivity.playerSettings.halosEnabled);
		halosBox.setOnCheckedChangeListener(this);
		particlesBox.setChecked(mainActivity.playerSettings.particlesEnabled);
		particlesBox.setOnCheckedChangeListener(this);
		petsBox.setChecked(mainActivity.playerSettings.petsEnabled);
		petsBox.setOnCheckedChangeListener(this);
		emotesBox.setChecked(mainActivity.playerSettings.emotesEnabled);
		emotesBox.setOnCheckedChangeListener(this);
		downloadSkinsBox.setChecked(mainActivity.playerSettings.downloadSkins);
		downloadSkinsBox.setOnCheckedChangeListener(this);
		mode3dBox.setChecked(mainActivity.playerSettings.use3DMode);
		mode3dBox.setOnCheckedChangeListener(this);
		button3dBox.setChecked(mainActivity.playerSettings.show3DButton);
		button3dBox.setOnCheckedChangeListener(this);
		specialEffectsBox.setChecked(mainActivity.playerSettings.specialEffectsEnabled);
		specialEffectsBox.setOnCheckedChangeListener(this);
		blobMushinessBox.setChecked(mainActivity.playerSettings.mushinessEnabled);
		blobMushinessBox.setOnCheckedChangeListener(this);
		gifSkinsBox.setChecked(mainActivity.playerSettings.enableGifSkins);
		gifSkinsBox.setOnCheckedChangeListener(this);
		blobOutlineBox.setChecked(mainActivity.playerSettings.bordersEnabled);
		blobOutlineBox.setOnCheckedChangeListener(this);
		inGameChatBox.setChecked(mainActivity.playerSettings.inGameChatEnabled);
		inGameChatBox.setOnCheckedChangeListener(this);
		inGameMailBox.setChecked(mainActivity.playerSettings.inGameMailEnabled);
		inGameMailBox.setOnCheckedChangeListener(this);
		gameBorderBox.setChecked(mainActivity.playerSettings.alwaysShowBorders);
		gameBorderBox.setOnCheckedChangeListener(this);
		performanceStatsBox.setChecked(mainActivity.playerSettings.performanceStatsEnabled);
		performanceStatsBox.setOnCheckedChangeListener(this);
		delayDisconnectBox.setChecked(mainActivity.playerSettings.delayDisconnect);
		delayDisconnectBox.setOnCheckedChangeListener(this);
		showClanNamesBox.setChecked(mainActivity.playerSettings.showClanNames);
		showClanNamesBox.setOnCheckedChangeListener(this);
		showLevelsBox.setChecked(mainActivity.playerSettings.showLevels);
		showLevelsBox.setOnCheckedChangeListener(this);
		showSessionStatsBox.setChecked(mainActivity.playerSettings.showSessionStats);
		showSessionStatsBox.setOnCheckedChangeListener(this);
		showBoostButtonBox.setChecked(mainActivity.playerSettings.showBoostButton);
		showBoostButtonBox.setOnCheckedChangeListener(this);
		spectateKillerBox.setChecked(mainActivity.playerSettings.spectateKillerOnDeath);
		spectateKillerBox.setOnCheckedChangeListener(this);
		levelColorsBox.setChecked(mainActivity.playerSettings.levelColorsEnabled);
		levelColorsBox.setOnCheckedChangeListener(this);
		plainScoreTextBox.setChecked(mainActivity.playerSettings.plainScoreText);
		plainScoreTextBox.setOnCheckedChangeListener(this);
		speedClickToggleBox.setChecked(mainActivity.playerSettings.speedClickToggle);
		speedClickToggleBox.setOnCheckedChangeListener(this);
		showSpectatorCountBox.setChecked(mainActivity.playerSettings.showSpectatorCount);
		showSpectatorCountBox.setOnCheckedChangeListener(this);
		alternateNamePlacementBox.setChecked(mainActivity.playerSettings.alternateNamePlacement);
		alternateNamePlacementBox.setOnCheckedChangeListener(this);
		extraTimeBox.setChecked(mainActivity.playerSettings.extraConnectionTime);
		extraTimeBox.setOnCheckedChangeListener(this);
		colorBlindBox.setChecked(mainActivity.playerSettings.colorBlind);
		colorBlindBox.setOnCheckedChangeListener(this);
		challengesBox.setChecked(mainActivity.playerSettings.challengesEnabled);
		challengesBox.setOnCheckedChangeListener(this);
		invitesBox.setChecked(mainActivity.playerSettings.invitesEnabled);
		invitesBox.setOnCheckedChangeListener(this);
		enableProfileColorsBox.setChecked(mainActivity.playerSettings.profileColorsEnabled);
		enableProfileColorsBox.setOnCheckedChangeListener(this);
		haloAnimationsBox.setChecked(mainActivity.playerSettings.haloAnimationsEnabled);
		haloAnimationsBox.setOnCheckedChangeListener(this);
		// Shown only when the current game's mode is GameMode.MODE_X9; this reads
		// gameServer.currentGame, which must be non-null here.
		trickNotificationsBox.setVisibility(mainActivity.gameServer.currentGame.gameMode == GameMode.MODE_X9 ? View.VISIBLE : View.GONE);
		trickNotificationsBox.setChecked(mainActivity.playerSettings.trickNotificationsEnabled);
		trickNotificationsBox.setOnCheckedChangeListener(this);

		gifSkinsBox.setChecked(mainActivity.playerSettings.enableGifSkins);
		gifSkinsBox.setOnCheckedChangeListener(this);

	}

	/**
	 * Registered in a field initializer because the androidx result API requires registration
	 * before the fragment is created; the result goes to ImagePickCallback with argument 0.
	 */
	public final ActivityResultLauncher<Intent> pickImageLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImagePickCallback(this, 0));

	/**
	 * When checkPermission is true and READ_EXTERNAL_STORAGE is not granted, this call only
	 * launches the permission request and opens no picker; otherwise it starts an ACTION_PICK for
	 * any image type.
	 */
	public final void pickBackgroundImage(boolean checkPermission) {
		if (checkPermission && ContextCompat.checkSelfPermission(mainActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			storagePermissionLauncher.launch(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		else {
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("image/*");

			try {
				// The flag is set before launch, so it is already true even when launch throws
				// below.
				mainActivity.externalActivityLaunched = true;
				pickImageLauncher.launch(pickIntent);
			} catch (ActivityNotFoundException ex) {
				// Caught before the general Exception because it is a subclass of it; it is thrown
				// when no installed activity handles the image pick intent.
				AppUtils.showDialog(mainActivity, getString(R.string.ERROR), getString(R.string.No_file_browser_installed_), getString(R.string.OK), null);
			} catch (Exception ex) {
				// Any other launch failure shows its own message in the same error dialog.
				AppUtils.showDialog(mainActivity, getString(R.string.ERROR), ex.getMessage(), getString(R.string.OK), null);
			}
		}
	}

	/**
	 * The permission result goes to ImagePickCallback with argument 1, the same class that
	 * receives picked images; it is registered at construction for the same reason as
	 * pickImageLauncher.
	 */
	public final ActivityResultLauncher<String> storagePermissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ImagePickCallback(this, 1));

	@Override
	public void onStop() {
		super.onStop();
		optionsVisible = false;
	}

	/**
	 * Called when the view is created and after each sound toggle; it reads only soundEnabled, not
	 * volume.
	 */
	public final void updateSoundIcon() {
		soundButton.setImageResource(mainActivity.playerSettings.soundEnabled ? R.drawable.audio_on : R.drawable.audio_off);
	}

	@Override
	public void onClick(View view) {
		// Closing is left to the activity's back handling rather than removing the fragment here.
		if (view == closeButton)
			mainActivity.onBackPressed();

		if (view == languageButton) {
			// The language listener is attached lazily on the first tap and reused afterwards;
			// performClick then opens the spinner's dropdown.
			if (languagesSpinner.getOnItemSelectedListener() == null)
				languagesSpinner.setOnItemSelectedListener(new OptionSelectionListener(this, 0));
			languagesSpinner.performClick();
		}

		if (view == defaultsButton) {
			// Only the positive button runs a handler, g_2 with this and 11; Cancel has a null
			// listener, so it just dismisses the dialog.
			final AlertDialog.Builder b = new AlertDialog.Builder(mainActivity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.Are_You_Sure_))
					.setMessage(getString(R.string.DEFAULTS))
					.setPositiveButton(getString(R.string.OK), new com.facebook.login.g_2(this, 11))
					.setNegativeButton(getString(R.string.CANCEL), null);

			b.show();
		}

		if (view == directionArrowButton) {
			// Cycles through 0, 1, 2 and 3: mode 3 becomes 4, which wraps to 0, and the setting is
			// written before the icon changes.
			int newDirectionIndex = mainActivity.playerSettings.directionArrowMode + 1;
			if (newDirectionIndex > 3)
				newDirectionIndex = 0;

			mainActivity.playerSettings.directionArrowMode = newDirectionIndex;

			getResources();
			mainActivity.getPackageName();
			directionArrowButton.setImageResource(AppUtils.directionArrowIds[newDirectionIndex]);
		}

		if (view == regenTexturesButton) {
			// Sets the static flag on GameView and empties both bitmap caches;
			// AvatarGridAdapter.sharedResources can be null, hence the check.
			GameView.regenerateTextures = true;
			mainActivity.bitmapCache.clear();

			BitmapCache cache = AvatarGridAdapter.sharedResources;
			if (cache != null) {
				cache.clear();
			}

			// No texture work happens in this method; it only sets the flag, clears the caches and
			// tells the user.
			AppUtils.showDialog(mainActivity, getString(R.string.OK), getString(R.string.Textures_will_be_regenerated_), getString(R.string.OK), null);
		}

		if (view == soundButton) {
			// The toggle resets volume to full or zero instead of restoring the earlier level,
			// e.g. turning sound on after volume 0.4 gives 1.0 and bar 100; volumeBar already has
			// its listener, so setProgress reaches SeekBarListener 7 with fromUser false.
			mainActivity.playerSettings.soundEnabled = !mainActivity.playerSettings.soundEnabled;
			if (mainActivity.playerSettings.soundEnabled) {
				mainActivity.playerSettings.volume = 1.0f;
				volumeBar.setProgress(100);
			} else {
				mainActivity.playerSettings.volume = 0;
				volumeBar.setProgress(0);
			}
			updateSoundIcon();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (compoundButton == chatBaublesBox)
			mainActivity.playerSettings.chatBubbles = b;
		else if (compoundButton == hatsBox)
			mainActivity.playerSettings.hatsEnabled = b;
		else if (compoundButton == halosBox)
			mainActivity.playerSettings.halosEnabled = b;
		else if (compoundButton == particlesBox)
			mainActivity.playerSettings.particlesEnabled = b;
		else if (compoundButton == petsBox)
			mainActivity.playerSettings.petsEnabled = b;
		else if (compoundButton == emotesBox)
			mainActivity.playerSettings.emotesEnabled = b;
		else if (compoundButton == downloadSkinsBox) {
			mainActivity.playerSettings.downloadSkins = b;
			// Turning skin downloads off empties bitmapCache and, when present, the shared avatar
			// cache; turning them on clears nothing.
			if (!b) {
				mainActivity.bitmapCache.clear();
				BitmapCache cache = AvatarGridAdapter.sharedResources;
				if (cache != null)
					cache.clear();
			}
		} else if (compoundButton == mode3dBox) {
			mainActivity.playerSettings.use3DMode = b;
			// After 3D mode flips, the nav layout is rebuilt and the themes spinner moves to the
			// other stored theme; themeSelectionListener is detached while the position is set and
			// then the same instance is put back.
			mainActivity.updateNavLayout();
			themesSpinner.setOnItemSelectedListener(null);
			themesSpinner.setSelection(mainActivity.playerSettings.use3DMode ? mainActivity.playerSettings.theme3D.code : mainActivity.playerSettings.theme.code);
			themesSpinner.setOnItemSelectedListener(themeSelectionListener);
		} else if (compoundButton == button3dBox) {
			mainActivity.playerSettings.show3DButton = b;
			// The 3D button's visibility also feeds into the nav layout, so that layout is rebuilt
			// here too.
			mainActivity.updateNavLayout();
		} else if (compoundButton == specialEffectsBox)
			mainActivity.playerSettings.specialEffectsEnabled = b;
		else if (compoundButton == challengesBox)
			mainActivity.playerSettings.challengesEnabled = b;
		else if (compoundButton == invitesBox)
			mainActivity.playerSettings.invitesEnabled = b;
		else if (compoundButton == enableProfileColorsBox)
			mainActivity.playerSettings.profileColorsEnabled = b;
		else if (compoundButton == haloAnimationsBox)
			mainActivity.playerSettings.haloAnimationsEnabled = b;
		else if (compoundButton == trickNotificationsBox)
			mainActivity.playerSettings.trickNotificationsEnabled = b;
		else if (compoundButton == blobMushinessBox)
			mainActivity.playerSettings.mushinessEnabled = b;
		else if (compoundButton == blobOutlineBox)
			mainActivity.playerSettings.bordersEnabled = b;
		else if (compoundButton == inGameChatBox)
			mainActivity.playerSettings.inGameChatEnabled = b;
		else if (compoundButton == inGameMailBox)
			mainActivity.playerSettings.inGameMailEnabled = b;
		else if (compoundButton == gameBorderBox)
			mainActivity.playerSettings.alwaysShowBorders = b;
		else if (compoundButton == performanceStatsBox)
			mainActivity.playerSettings.performanceStatsEnabled = b;
		else if (compoundButton == delayDisconnectBox)
			mainActivity.playerSettings.delayDisconnect = b;
		else if (compoundButton == showClanNamesBox)
			mainActivity.playerSettings.showClanNames = b;
		else if (compoundButton == showLevelsBox)
			mainActivity.playerSettings.showLevels = b;
		else if (compoundButton == showSessionStatsBox)
			mainActivity.playerSettings.showSessionStats = b;
		else if (compoundButton == showBoostButtonBox)
			mainActivity.playerSettings.showBoostButton = b;
		else if (compoundButton == spectateKillerBox)
			mainActivity.playerSettings.spectateKillerOnDeath = b;
		else if (compoundButton == levelColorsBox)
			mainActivity.playerSettings.levelColorsEnabled = b;
		else if (compoundButton == plainScoreTextBox)
			mainActivity.playerSettings.plainScoreText = b;
		else if (compoundButton == showSpectatorCountBox)
			mainActivity.playerSettings.showSpectatorCount = b;
		else if (compoundButton == alternateNamePlacementBox)
			mainActivity.playerSettings.alternateNamePlacement = b;
		else if (compoundButton == extraTimeBox)
			mainActivity.playerSettings.extraConnectionTime = b;
		else if (compoundButton == colorBlindBox)
			mainActivity.playerSettings.colorBlind = b;
		else if (compoundButton == gifSkinsBox)
			mainActivity.playerSettings.enableGifSkins = b;
		else if (compoundButton == speedClickToggleBox)
			mainActivity.playerSettings.speedClickToggle = b;
	}

	/**
	 * Each box is bound in onCreateView, loaded and given its listener in onViewCreated, and
	 * matched by reference in onCheckedChanged; a new box needs all three places updated.
	 */
	public CheckBox chatBaublesBox, hatsBox, particlesBox, halosBox, emotesBox, petsBox, mode3dBox, button3dBox, downloadSkinsBox,
			specialEffectsBox, blobMushinessBox, gifSkinsBox, blobOutlineBox, inGameChatBox, inGameMailBox, gameBorderBox, performanceStatsBox, delayDisconnectBox, showLevelsBox, showSessionStatsBox, showBoostButtonBox, spectateKillerBox, levelColorsBox, plainScoreTextBox, speedClickToggleBox, showSpectatorCountBox, alternateNamePlacementBox, extraTimeBox, colorBlindBox, showClanNamesBox, challengesBox, invitesBox, enableProfileColorsBox, haloAnimationsBox, trickNotificationsBox;
}
