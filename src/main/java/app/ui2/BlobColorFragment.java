/*
 * Lets the player choose a color for one of three targets picked by the static colorMode, either
 * from the color picker with its lightness slider or from a 256-entry palette grid. onCreateView
 * binds the views and sets the title for the mode. onViewCreated attaches the listeners and fills
 * the palette. refreshView redraws the screen from the owned, price and squareMode fields and the
 * static selection. onResume shows the loading text and requests the account's one-off purchases.
 * colorMode, selectedColor and savedEnabled are static and outlive each instance, and colorMode is
 * read in onCreateView, so it must be set before the view is created.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.LightnessSlider;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.game.NameValidator;
import app.network2.AccountApi;
import ui.ListItemAdapter;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.menus.CircleView;

public class BlobColorFragment extends AccountInfoFragment
{
    /**
     * Selects what is being edited: 0 is the blob, 1 the profile menu background and 2 the clan
     * background, matching the keys and titles below. Any other value gives a null key, no title
     * change and an unchecked box.
     */
    public static byte colorMode;
    /**
     * The last color chosen, shared by all instances. It starts at -1 and is replaced by the
     * clamped value in onColorPicked.
     */
    public static int selectedColor = -1;
    /**
     * The enabled flag used for modes 1 and 2; mode 0 reads gameSettings.enabled instead.
     */
    public static boolean savedEnabled = true;
    public CircleView backgroundCircle;
    public CircleView foregroundCircle;
    public ImageView noneImage;
    public TextView priceText;
    public Button doneButton;
    public RelativeLayout enableLayout;
    public Button enableButton;
    public CheckBox enabledCheck;
    public View disabledOverlay;
    public TextView loadingText;
    public LinearLayout pickerLayout;
    public ColorPickerView colorPicker;
    public LightnessSlider lightnessSlider;
    public GridView paletteGrid;
    public Button modeButton;
    public ListItemAdapter paletteAdapter;
    /**
     * While false, the picker and slider are disabled, the overlay and enable layout show, and the
     * preview circles stay hidden.
     */
    public boolean owned = false;
    /**
     * A value of -1 means the price is not known yet: it is shown as "---" and the enable button
     * stays disabled.
     */
    public int price = -1;
    /**
     * True shows the picker layout and false shows the palette grid.
     */
    public boolean squareMode = true;

    /**
     * Returns the settings key for the current colorMode, or null for any value outside 0 to 2.
     */
    public static String getBlobColorKey()
    {
        switch (colorMode)
        {
            case 0:
                return "BLOB_COLOR";
            case 1:
                return "COLOR_PROFILE";
            case 2:
                return "COLOR_CLAN_BG";
            default:
                return null;
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        loadingText.setVisibility(View.VISIBLE);

        AccountApi api = mainActivity.networkExecutors;
        ChatStateListener listener = new ChatStateListener(this);
        // The reply goes to a ChatStateListener for this fragment through MultiCallback with code
        // 23. The call returns without waiting for it.
        api.sendRequest("GetOneoffPurchases", null, false, new MultiCallback(listener, 23));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Each shared listener class takes a code that picks which of this fragment's actions it
        // performs.
        doneButton.setOnClickListener(new ButtonClickListener(this, 0));
        enableButton.setOnClickListener(new ButtonClickListener(this, 1));
        enabledCheck.setOnCheckedChangeListener(new SettingToggleListener(this, 1));

        ColorPickerView cp = colorPicker;
        // Live color changes and final selections from the picker reach this fragment through
        // separate listener objects.
        cp.addOnColorChangedListener(new SlotBinding(this, 0));
        cp.addOnColorSelectedListener(new IndexedRef(this, 0));

        modeButton.setOnClickListener(new ButtonClickListener(this, 2));

        // Builds all 256 byte values: k fills bits 5 to 7, j bits 2 to 4 and i bits 0 to 1.
        // Because the three fields do not overlap, every byte appears exactly once. Values from
        // 128 up wrap to negative bytes, so 255 becomes -1.
        ArrayList<Byte> colors = new ArrayList<>();

        for (int i = 3; i >= 0; --i)
            for (int j = 7; j >= 0; --j)
                for (int k = 7; k >= 0; --k)
                    colors.add((byte) ((j << 2) | i | (k << 5)));

        // The loops count down, so reversing gives ascending order with k changing fastest. The
        // list starts 0, 32, 64 and so on up to 224, then continues with 4 (j=1, k=0), and reaches
        // 1 after the first 64 entries.
        Collections.reverse(colors);

        paletteAdapter = new ListItemAdapter(mainActivity);
        for (Byte color : colors)
            paletteAdapter.add(color);

        paletteGrid.setAdapter(paletteAdapter);
        paletteGrid.setOnItemClickListener(new ItemClickDispatcher(this, 1));

        // Draws the first state. onResume, which sends the purchase request, runs after this.
        refreshView();
    }

    /**
     * Applies a picked color and does nothing once the fragment has no activity. Mode 0 clamps
     * with clampBlobColor and also stores the encoded color in gameSettings.limit. Modes 1 and 2
     * clamp with clampMenuColor and keep the result only in selectedColor. Any other mode leaves
     * selectedColor as it was. Both circles are then repainted, the back one in a darker shade.
     */
    public final void onColorPicked(@ColorInt int color)
    {
        MainActivity main = mainActivity;
        if (main == null)
            return;

        switch (colorMode)
        {
            case 0:
                selectedColor = NameValidator.clampBlobColor(color);

                main.playerSettings.gameSettings.limit = NameValidator.encodeColor(selectedColor);
                break;

            case 1:
            case 2:
                selectedColor = NameValidator.clampMenuColor(color);
                break;

            default:
                break;
        }

        foregroundCircle.mPaint.setColor(selectedColor);
        foregroundCircle.postInvalidate();
        backgroundCircle.mPaint.setColor(NameValidator.darker(selectedColor));
        backgroundCircle.postInvalidate();

        // Checking the box fires its SettingToggleListener if the state changes, so picking a
        // color also switches the option on.
        enabledCheck.setChecked(true);
    }

    /**
     * Rebuilds the whole screen from price, owned, squareMode, colorMode and the enabled flags. It
     * only sets view state, so repeated calls give the same result.
     */
    public final void refreshView()
    {
        // Clan mode passes 2 to updateAccountInfo; every other mode passes 1.
        updateAccountInfo(colorMode == 2 ? 2 : 1);

        // Formats the price with grouping for the default locale, so 12500 becomes "12,500" in an
        // English locale. A negative price shows "---".
        priceText.setText(price >= 0 ? NumberFormat.getNumberInstance(Locale.getDefault()).format(price) : "---");

        enableButton.setEnabled(price >= 0);
        enableButton.setText(colorMode == 0 ? getString(R.string.Enable_Custom_Blob_Color) : getString(R.string.Enable_Colors));

        colorPicker.setEnabled(owned);
        lightnessSlider.setEnabled(owned);

        disabledOverlay.setVisibility(owned ? View.GONE : View.VISIBLE);
        enableLayout.setVisibility(owned ? View.GONE : View.VISIBLE);
        enabledCheck.setVisibility(owned ? View.VISIBLE : View.GONE);

        CheckBox cb = enabledCheck;
        switch (colorMode)
        {
            case 0:
                cb.setChecked(mainActivity.playerSettings.gameSettings.enabled);
                break;

            case 1:
            case 2:
                cb.setChecked(savedEnabled);
                break;

            default:
                cb.setChecked(false);
                break;
        }

        pickerLayout.setVisibility(squareMode ? View.VISIBLE : View.GONE);
        paletteGrid.setVisibility(squareMode ? View.GONE : View.VISIBLE);
        modeButton.setText(getString(squareMode ? R.string.SQUARES : R.string.CIRCLE));

        // The circles show only when the option is owned and this mode's flag is on:
        // gameSettings.enabled for mode 0, savedEnabled for modes 1 and 2. Otherwise the none
        // image takes their place.
        if (owned && (colorMode == 0 ? mainActivity.playerSettings.gameSettings.enabled
                : (colorMode == 1 || colorMode == 2) && savedEnabled))
        {
            noneImage.setVisibility(View.GONE);
            foregroundCircle.mPaint.setColor(selectedColor);
            foregroundCircle.postInvalidate();
            foregroundCircle.setVisibility(View.VISIBLE);
            backgroundCircle.mPaint.setColor(NameValidator.darker(selectedColor));
            backgroundCircle.postInvalidate();
            backgroundCircle.setVisibility(View.VISIBLE);
        }
        else
        {
            noneImage.setVisibility(View.VISIBLE);
            foregroundCircle.setVisibility(View.GONE);
            backgroundCircle.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The views are looked up here, before onViewCreated attaches listeners to them.
        View view = inflater.inflate(R.layout.fragment_color_blob, container, false);

        bindViews(view);

        TextView title = view.findViewById(R.id.tvTitle);
        priceText = view.findViewById(R.id.tvPrice);
        doneButton = view.findViewById(R.id.bDone);

        enableLayout = view.findViewById(R.id.rlEnable);
        enableButton = view.findViewById(R.id.bEnable);
        loadingText = view.findViewById(R.id.tvLoading);

        disabledOverlay = view.findViewById(R.id.bgDisabled);
        backgroundCircle = view.findViewById(R.id.vBG);
        foregroundCircle = view.findViewById(R.id.vFG);
        noneImage = view.findViewById(R.id.ivNone);
        colorPicker = view.findViewById(R.id.vColorPicker);
        lightnessSlider = view.findViewById(R.id.svLightness);

        pickerLayout = view.findViewById(R.id.llColorPicker);
        paletteGrid = view.findViewById(R.id.gvPalette);
        enabledCheck = view.findViewById(R.id.cbEnabled);

        modeButton = view.findViewById(R.id.bMode);

        // The title follows colorMode; an unknown mode keeps the layout's own title text.
        switch (colorMode)
        {
            case 0:
                title.setText(getString(R.string.BLOB_COLOR));
                break;

            case 1:
                title.setText(getString(R.string.PROFILE_MENU_BACKGROUND_COLOR));
                break;

            case 2:
                title.setText(getString(R.string.CLAN_BACKGROUND_COLOR));
                break;

            default:
                break;
        }

        return view;
    }
}
