/*
 * Lets the user recolor each character of a name-like text, edit its per-character fonts and
 * animation, and pick colors from either a color picker or a 256-entry byte palette. The static
 * colorTarget selects what is edited, mostly through x0_2.g. onViewCreated loads text, colors,
 * fonts and animation for that target, sizes the selection mask and wires the listeners.
 * refreshView then redraws every widget from the instance fields and is called again after each
 * change. onResume shows the loading label and requests GetOneoffPurchases. While enabled is
 * false, most editing buttons stay disabled and an overlay covers the editor.
 */
package app.ui2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.x0_2;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.LightnessSlider;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import app.game.Kind;
import app.game.MathUtil;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;
import ui.ListItemAdapter;

public class ColorNameFragment extends AccountInfoFragment {
    /**
     * These static values are the input when x0_2.g(colorTarget) is 2 or 5. onViewCreated copies
     * pendingColors and pendingFonts, so edits do not write into these arrays.
     */
    public static String pendingName = "";
    public static byte[] pendingColors = new byte[0];
    public static Kind[] pendingFonts = new Kind[0];
    /**
     * Every switch here maps this value through x0_2.g, while refreshView also compares the raw
     * value with 4, 5 and 6 directly.
     */
    public static int colorTarget = 1;
    public static int savedColorIndex = -1;
    public static int savedFontIndex = -1;
    /**
     * A semi-transparent blue (alpha 100 of 255) painted behind each selected character.
     */
    public static final int HIGHLIGHT_COLOR = Color.argb(100, 100, 149, 237);

    public ColorPickerView colorPicker;
    public LightnessSlider lightnessSlider;
    public GridView paletteGrid;
    public LinearLayout colorPickerLayout;
    public TextView titleText, instructionsText, nameText, priceText;
    public Button doneButton, resetButton, saveButtonView, saveButton, levelButton, modeButton, enableButton;
    public Spinner saveSpinner, loadSpinner;
    public RelativeLayout enableLayout;
    public TextView loadingText;
    public View disabledBackground;

    public Button fontButton;
    public Spinner fontSpinner;
    public RelativeLayout fontLayout;
    public Button animationButton;
    public Spinner animationSpinner;
    public RelativeLayout animationLayout;
    public Button invertButton;
    /**
     * Gates the save, load, level, reset, font, animation and invert buttons, and hides the
     * disabled overlay when true.
     */
    public boolean enabled = false;
    public String text = "";
    /**
     * One color byte per character of text. applyColorToSelection ignores selected indexes beyond
     * its length.
     */
    public byte[] colors = new byte[0];
    /**
     * A value of -1 means no price is known yet: refreshView shows "---" and disables the enable
     * button until the price is 0 or more.
     */
    public int price = -1;
    public ListItemAdapter paletteAdapter;
    /**
     * When true, the color picker is shown; when false, the palette grid is shown instead.
     */
    public boolean squareMode = true;
    public Kind[] charStyles = new Kind[0];
    /**
     * Zero means no animation; any nonzero value turns the animation button green.
     */
    public byte animation = 0;
    /**
     * Selection mask parallel to text. Each true entry gets a highlight and receives the next
     * palette or picker color.
     */
    public boolean[] selectedChars;

    @Override
    public final void onResume() {
        super.onResume();
        loadingText.setVisibility(View.VISIBLE);
        // The request is sent with no parameters, and its reply goes to LobbyCallbacks through
        // MultiCallback code 23.
        mainActivity.networkExecutors.sendRequest("GetOneoffPurchases", null, false, new MultiCallback(new LobbyCallbacks(this), 23));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_color_name, viewGroup, false);
        bindViews(view);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        instructionsText = (TextView) view.findViewById(R.id.tvInstructions);
        nameText = (TextView) view.findViewById(R.id.tvName);
        priceText = (TextView) view.findViewById(R.id.tvPrice);
        doneButton = (Button) view.findViewById(R.id.bDone);
        resetButton = (Button) view.findViewById(R.id.bReset);
        saveButtonView = (Button) view.findViewById(R.id.bSave);
        saveButton = (Button) view.findViewById(R.id.bLoad);
        levelButton = (Button) view.findViewById(R.id.bLevel);
        modeButton = (Button) view.findViewById(R.id.bMode);
        saveSpinner = (Spinner) view.findViewById(R.id.sSave);
        loadSpinner = (Spinner) view.findViewById(R.id.sLoad);
        enableLayout = (RelativeLayout) view.findViewById(R.id.rlEnable);
        enableButton = (Button) view.findViewById(R.id.bEnable);
        loadingText = (TextView) view.findViewById(R.id.tvLoading);
        disabledBackground = view.findViewById(R.id.bgDisabled);
        colorPicker = (ColorPickerView) view.findViewById(R.id.vColorPicker);
        lightnessSlider = (LightnessSlider) view.findViewById(R.id.svLightness);
        paletteGrid = (GridView) view.findViewById(R.id.gvPalette);
        colorPickerLayout = (LinearLayout) view.findViewById(R.id.llColorPicker);
        fontButton = (Button) view.findViewById(R.id.bFont);
        fontSpinner = (Spinner) view.findViewById(R.id.sFont);
        fontLayout = (RelativeLayout) view.findViewById(R.id.rlFont);
        invertButton = (Button) view.findViewById(R.id.bInvertSelection);
        animationButton = (Button) view.findViewById(R.id.bAnimation);
        animationSpinner = (Spinner) view.findViewById(R.id.sAnimation);
        animationLayout = (RelativeLayout) view.findViewById(R.id.rlAnimation);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Kind defaultStyle;
        // Cases 0, 3 and 4 keep the playerSettings color array itself, so color edits change it in
        // place, while cases 1, 2 and 5 work on a copy.
        switch (x0_2.g(colorTarget)) {
            case 0:
                String savedName = mainActivity.playerSettings.accountName;
                text = savedName;
                colors = mainActivity.playerSettings.accountNameColors;
                defaultStyle = Kind.NONE;
                // Gives every character of the name the default style Kind.NONE, with one entry
                // per character.
                Arrays.fill(charStyles = new Kind[savedName.length()], defaultStyle);
                animation = 0;
                break;
            case 1:
                String accountName = mainActivity.playerSettings.clanName;
                text = accountName;
                byte[] copy = mainActivity.playerSettings.clanColors;
                colors = Arrays.copyOf(copy, copy.length);
                defaultStyle = Kind.NONE;
                Arrays.fill(charStyles = new Kind[accountName.length()], defaultStyle);
                animation = 0;
                break;
            case 2:
            case 5:
                text = pendingName;
                colors = Arrays.copyOf(pendingColors, pendingColors.length);
                charStyles = Arrays.copyOf(pendingFonts, pendingFonts.length);
                animation = 0;
                break;
            case 3:
                String name = mainActivity.playerSettings.playerAlias;
                text = name;
                colors = mainActivity.playerSettings.aliasColors;
                // Every character gets the stored alias font. This is the only case that loads a
                // stored animation.
                Arrays.fill(charStyles = new Kind[name.length()], mainActivity.playerSettings.playerAliasFont);
                animation = mainActivity.playerSettings.playerAliasAnimation;
                break;
            case 4:
                // The text is the decimal level from MathUtil.toLevel. For example, level 27 gives
                // "27", which yields two color slots and two styles.
                String levelText = "" + MathUtil.toLevel(mainActivity.gameServer.currentGame.localPlayer.battleStats.totalTicks);
                text = levelText;
                colors = mainActivity.playerSettings.levelColors;
                defaultStyle = Kind.NONE;
                Arrays.fill(charStyles = new Kind[levelText.length()], defaultStyle);
                animation = 0;
                break;
        }
        // A null source text becomes empty, so the length checks and span loops below see zero
        // characters.
        if (text == null) {
            text = "";
        }
        // An existing selection is kept only if its length still matches the text; otherwise it is
        // replaced with an all-false mask.
        if (selectedChars == null || selectedChars.length != text.length()) {
            selectedChars = new boolean[text.length()];
        }
        refreshView();

        // The integer passed to each shared listener class selects which action it performs for
        // this fragment.
        fontButton.setOnClickListener(new ColorsClickListener(this, 0));

        animationButton.setOnClickListener(new ColorsClickListener(this, 5));

        invertButton.setOnClickListener(new ColorsClickListener(this, 6));

        levelButton.setOnClickListener(new ColorsClickListener(this, 7));
        saveButtonView.setOnClickListener(new ColorsClickListener(this, 8));
        saveButton.setOnClickListener(new ColorsClickListener(this, 9));

        doneButton.setOnClickListener(new ColorsClickListener(this, 1));

        resetButton.setOnClickListener(new ColorsClickListener(this, 2));

        enableButton.setOnClickListener(new ColorsClickListener(this, 3));

        nameText.setOnTouchListener(new TouchHandler(this, 0));

        colorPicker.addOnColorChangedListener(new SlotBinding(this, 1));
        colorPicker.addOnColorSelectedListener(new IndexedRef(this, 1));

        // Build color palette: iterate R(3) x G(8) x B(8), encoding as byte
        ArrayList<Byte> paletteColors = new ArrayList<Byte>();
        // r takes 4 values in bits 0-1, g 8 values in bits 2-4 and b 8 values in bits 5-7, giving
        // 4 × 8 × 8 = 256 entries. For example, r=1, g=2, b=3 gives 1 | 8 | 96 = 105.
        for (int r = 3; r >= 0; r--) {
            for (int g = 7; g >= 0; g--) {
                for (int b = 7; b >= 0; b--) {
                    byte c = (byte) (r | (g << 2) | (b << 5));
                    paletteColors.add(c);
                }
            }
        }
        // The loops count down, so reversing makes the list ascend with b changing fastest: 0, 32,
        // 64 and so on. The entry r=3, g=7, b=7 (255, stored as byte -1) comes last.
        Collections.reverse(paletteColors);

        paletteAdapter = new ListItemAdapter(mainActivity);
        for (Byte b : paletteColors) {
            paletteAdapter.add(b);
        }
        paletteGrid.setAdapter(paletteAdapter);
        paletteGrid.setOnItemClickListener(new ItemClickDispatcher(this, 3));
        modeButton.setOnClickListener(new ColorsClickListener(this, 4));
        lightnessSlider.setEnabled(true);
    }

    /**
     * Redraws the whole screen from the fields. Callers mutate state first and then call this
     * method, as applyColorToSelection does.
     */
    public final void refreshView() {
        // The account-info mode is 2 for indexes 1 and 5 and 1 for the others. An unknown index
        // throws IncompatibleClassChangeError, so the title switch below never sees one.
        switch (x0_2.g(colorTarget)) {
            case 0:
                updateAccountInfo(1);
                break;
            case 1:
            case 5:
                updateAccountInfo(2);
                break;
            case 2:
            case 3:
            case 4:
                updateAccountInfo(1);
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        switch (x0_2.g(colorTarget)) {
            case 0:
                titleText.setText(getString(R.string.ACCOUNT) + " " + getString(R.string.NAME_COLOR));
                break;
            case 1:
                titleText.setText(getString(R.string.CLAN_NAME_COLOR));
                break;
            case 2:
                titleText.setText(getString(R.string.PROFILE_COLOR));
                break;
            case 3:
                titleText.setText(getString(R.string.NAME_COLOR));
                break;
            case 4:
                titleText.setText(getString(R.string.LEVEL_COLOR));
                break;
            case 5:
                titleText.setText(getString(R.string.CLAN_DESCRIPTION_COLOR));
                break;
        }
        SpannableString styled;
        // A raw target of 5 styles the whole text with Kind.NONE and ignores charStyles. Every
        // other target applies per-character fonts.
        if (colorTarget == 5) {
            styled = new SpannableString(UiHelper.styleTextWithFont(text, colors, Kind.NONE, mainActivity));
        } else {
            styled = new SpannableString(UiHelper.applyColorAndFonts(text, colors, charStyles, mainActivity, false));
        }

        // Background highlight on selected characters
        for (int i = 0; i < styled.length() && i < selectedChars.length; i++) {
            if (selectedChars[i]) {
                BackgroundColorSpan span = new BackgroundColorSpan(HIGHLIGHT_COLOR);
                styled.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        nameText.setText(styled);
        // The level button appears only for raw targets 4 and 5, and reads NAME_COLOR for 5 or
        // LEVEL_COLOR for 4.
        levelButton.setVisibility(colorTarget == 4 || colorTarget == 5 ? View.VISIBLE : View.GONE);
        levelButton.setText(colorTarget == 5 ? getString(R.string.NAME_COLOR) : getString(R.string.LEVEL_COLOR));
        instructionsText.setText(colorTarget == 5
                ? R.string.level_color_instructions
                : R.string.name_color_instructions);
        // The price is formatted for the default locale. For example, 12000 shows as "12,000" in
        // an English locale.
        priceText.setText(price >= 0 ? NumberFormat.getNumberInstance(Locale.getDefault()).format(price) : "---");
        enableButton.setEnabled(price >= 0);
        disabledBackground.setVisibility(enabled ? View.GONE : View.VISIBLE);
        enableLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
        saveButtonView.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        levelButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        // The font controls are shown only for raw targets 3, 4 and 6.
        fontLayout.setVisibility((colorTarget == 4 || colorTarget == 3 || colorTarget == 6 ? View.VISIBLE : View.GONE));
        Kind[] chars = charStyles;
        int fontBackground = R.drawable.button_menu;
        int len = chars.length;
        // The first character whose style is not Kind.NONE turns the font button green, and the
        // scan stops there.
        for (int i = 0; i < len; i++)
            if (chars[i] != Kind.NONE) {
                fontBackground = R.drawable.button_menu_green;
                break;
            }
        fontButton.setBackgroundResource(fontBackground);
        fontButton.setEnabled(enabled);
        // The animation controls are shown only for raw target 4.
        animationLayout.setVisibility(colorTarget == 4 ? View.VISIBLE : View.GONE);
        animationButton.setBackgroundResource(animation != 0 ? R.drawable.button_menu_green : R.drawable.button_menu);
        animationButton.setEnabled(enabled);
        invertButton.setEnabled(enabled);
        colorPickerLayout.setVisibility(squareMode ? View.VISIBLE : View.GONE);
        paletteGrid.setVisibility(squareMode ? View.GONE : View.VISIBLE);
        modeButton.setText(getString(squareMode ? R.string.SQUARES : R.string.CIRCLE));
    }

    /**
     * Position 0 is CANCEL, and positions 1 to 15 show presets 0 to 14, so spinner position p maps
     * to preset p - 1. The preset arrays must hold at least 15 entries.
     */
    public final ArrayAdapter buildSpinnerAdapter() {
        // A cancel entry followed by the 15 stored color slots
        ArrayAdapter adapter = new ArrayAdapter(mainActivity, R.layout.spectate_spinner_item);
        adapter.add(getString(R.string.CANCEL));
        for (int i = 0; i < 15; i++) {
            adapter.add(UiHelper.styleTextWithFont(mainActivity.playerSettings.namePresets[i], mainActivity.playerSettings.nameColorPresets[i], mainActivity.playerSettings.nameFonts[i], mainActivity));
        }
        return adapter;
    }

    /**
     * Only indexes that are both selected and inside colors change. For example, with text "abc",
     * a 2-byte color array and all three characters selected, only indexes 0 and 1 get the color.
     */
    public final void applyColorToSelection(byte c) {
        // Applies the color to all selected characters
        for (int i = 0; i < selectedChars.length; i++) {
            if (selectedChars[i] && i < colors.length) {
                colors[i] = c;
            }
        }
        refreshView();
    }

    /**
     * Maps the target to a string key. Indexes 3 and 4 share "COLOR_PLAYER_NAME", and an unknown
     * index throws IncompatibleClassChangeError.
     */
    public static String getColorTypeKey() {
        switch (x0_2.g(colorTarget)) {
            case 0:
                return "COLOR_ACCOUNT_NAME";
            case 1:
                return "COLOR_CLAN_NAME";
            case 2:
                return "COLOR_PROFILE";
            case 3:
            case 4:
                return "COLOR_PLAYER_NAME";
            case 5:
                return "COLOR_CLAN_DESCRIPTION";
            default:
                throw new IncompatibleClassChangeError();
        }
    }
}
