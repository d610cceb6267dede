/*
 * Handles clicks in the colour-name editor, with the action chosen by the mode passed at
 * construction. The modes open the font, animation, save or load spinners, save the edited
 * colours, reset them, confirm a purchase, toggle square mode, invert the character selection, or
 * switch between two colour targets. All work uses the ColorNameFragment's fields and its static
 * colorTarget, pending arrays and saved indices, which decide where colours are sent and what a
 * reset restores. Modes that edit the fragment's fields then call refreshView.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import app.game.Kind;
import app.game.MathUtil;
import app.game.NameValidator;
import app.network2.AccountApi;
import app.network2.PlayerSettings;
import app.network2.ServerResponseHandler;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.ui.ItemListAdapter;
import app.ui.UiUtils;

public final class ColorsClickListener implements View.OnClickListener
{
    /**
     * Values 0 to 8 select an action in onClick, and any other value opens the load spinner.
     */
    public final int mode;
    public final ColorNameFragment fragment;

    public ColorsClickListener(ColorNameFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        Kind none = Kind.NONE;
        // Used only by mode 7, as the target it switches to unless the current target is already
        // 5.
        int newTarget = 5;
        ColorNameFragment fragment = this.fragment;
        int index = 0;
        switch (mode) {
            case 0: {
                int highlightColor = ColorNameFragment.HIGHLIGHT_COLOR;
                BaseAdapter adapter = new ItemListAdapter(10, fragment.mainActivity);
                // The listener is cleared while the adapter and selection are reset and is set
                // again afterwards, so the reset is not handled by the previous listener as a
                // pick. performClick then opens the dropdown. Modes 5 and 8 and the default follow
                // the same order with their own spinners.
                fragment.fontSpinner.setOnItemSelectedListener(null);
                fragment.fontSpinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                fragment.fontSpinner.setSelection(0, false);
                fragment.fontSpinner.performClick();
                // Mode 0 of SpinnerSelectionListener3 handles the font picked from this list.
                fragment.fontSpinner.setOnItemSelectedListener(new SpinnerSelectionListener3(fragment, 0));
                return;
            }
            case 1: {
                // The save destination follows the value computed from the static colorTarget, not
                // colorTarget itself.
                int targetKind = androidx.fragment.app.x0_2.g(ColorNameFragment.colorTarget);
                if (targetKind != 0) {
                    if (targetKind != 1) {
                        if (targetKind != 2) {
                            if (targetKind != 3 && targetKind != 4) {
                                // Values other than 0 to 5 fall through every branch and send
                                // nothing, but the screen is still left below.
                                if (targetKind == 5) {
                                    AccountApi api = fragment.mainActivity.networkExecutors;
                                    byte[] colors = fragment.colors;
                                    Kind[] charStyles = fragment.charStyles;
                                    int savedColorIndex = ColorNameFragment.savedColorIndex;
                                    int savedFontIndex = ColorNameFragment.savedFontIndex;
                                    HashMap params = UiUtils.newEmptyMap(api);
                                    // Colours and fonts go as Base64 strings, and the saved colour
                                    // and font indices travel as start and end.
                                    params.put("ColorsB64", Base64.encodeToString(colors, Base64.DEFAULT));
                                    params.put("start", savedColorIndex);
                                    params.put("end", savedFontIndex);
                                    params.put("FontsB64", Base64.encodeToString(AccountApi.kindsToBytes(charStyles), Base64.DEFAULT));
                                    api.sendRequest("SetClanDescriptionColors", params, false, null);
                                }
                            } else {
                                // Name and level colors are stored locally
                                MainActivity activity = fragment.mainActivity;
                                PlayerSettings settings = activity.playerSettings;
                                Kind[] charStyles = fragment.charStyles;
                                // Only the first character's style is kept as the alias font, or
                                // NONE when there are no styles.
                                settings.playerAliasFont = charStyles.length > 0 ? charStyles[0] : none;
                                settings.playerAliasAnimation = fragment.animation;
                                // Writes the settings through an editor of this activity's private
                                // preferences.
                                settings.savePreferences(activity.getPreferences(Context.MODE_PRIVATE).edit());
                            }
                        } else {
                            fragment.mainActivity.networkExecutors.setPlayerProfileColors(fragment.colors, fragment.charStyles, ColorNameFragment.savedColorIndex, ColorNameFragment.savedFontIndex);
                        }
                    } else {
                        AccountApi api = fragment.mainActivity.networkExecutors;
                        byte[] colors = fragment.colors;
                        HashMap params = UiUtils.newEmptyMap(api);
                        params.put("ClanColorsB64", Base64.encodeToString(colors, Base64.DEFAULT));
                        // Only the clan-colours request passes a response handler, built with 6;
                        // the other requests here pass null.
                        api.sendRequest("SetClanColors", params, false, new ServerResponseHandler(api, 6));
                    }
                } else {
                    AccountApi api = fragment.mainActivity.networkExecutors;
                    byte[] colors = fragment.colors;
                    // The Base64 colours are the first argument to singletonMap and the key name
                    // is the second.
                    api.sendRequest("SetName", AccountApi.singletonMap(Base64.encodeToString(colors, Base64.DEFAULT), "ColorsB64"), false, null);
                }
                // Runs after every branch, so saving always returns to the previous screen, even
                // when nothing was sent.
                fragment.mainActivity.onBackPressed();
                return;
            }
            case 2: {
                // Reset also follows the computed target value: 1 fills the default player colour,
                // 2 and 5 restore the pending arrays, 3 clears colours, styles and animation, 4
                // fills the first default level colour, and any other value clears colours only.
                int targetKind = androidx.fragment.app.x0_2.g(ColorNameFragment.colorTarget);
                if (targetKind != 1) {
                    if (targetKind != 2) {
                        if (targetKind == 3) {
                            Arrays.fill(fragment.colors, (byte) -1);
                            Arrays.fill(fragment.charStyles, none);
                            fragment.animation = 0;
                            Arrays.fill(fragment.selectedChars, false);
                            fragment.refreshView();
                            return;
                        }
                        if (targetKind == 4) {
                            Arrays.fill(fragment.colors, NameValidator.DEFAULT_LEVEL_COLORS[0]);
                            Arrays.fill(fragment.selectedChars, false);
                            fragment.refreshView();
                            return;
                        }
                        if (targetKind != 5) {
                            Arrays.fill(fragment.colors, (byte) -1);
                            Arrays.fill(fragment.selectedChars, false);
                            fragment.refreshView();
                            return;
                        }
                    }
                    byte[] pendingColors = ColorNameFragment.pendingColors;
                    // Copies are taken so that later edits to the fragment do not change the
                    // pending arrays that a second reset restores from.
                    fragment.colors = Arrays.copyOf(pendingColors, pendingColors.length);
                    Kind[] pendingFonts = ColorNameFragment.pendingFonts;
                    fragment.charStyles = Arrays.copyOf(pendingFonts, pendingFonts.length);
                } else {
                    Arrays.fill(fragment.colors, PlayerSettings.DEFAULT_COLOR);
                }
                // Every reset also deselects all characters before the redraw.
                Arrays.fill(fragment.selectedChars, false);
                fragment.refreshView();
                return;
            }
            case 3: {
                // Clan purchases skip the local plasma check
                int target = ColorNameFragment.colorTarget;
                int canAfford;
                // Uses the raw colorTarget here, unlike modes 1 and 2. canAfford is 0 only when
                // the price is positive and above the plasma held: 400 plasma against a price of
                // 500 gives 0, while a price of 0 is always affordable.
                if (target != 2 && target != 6) {
                    long plasma = fragment.mainActivity.accountPlasma.get();
                    int cost = fragment.price;
                    if (plasma < cost && cost > 0) {
                        canAfford = 0;
                    } else {
                        canAfford = 1;
                    }
                } else {
                    canAfford = 1;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.mainActivity);
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                // The title and the positive button both follow canAfford: PURCHASE uses
                // DialogActionListener4 with mode 0, and GET_PLASMA uses mode 1.
                dialogBuilder.setTitle(fragment.getString(canAfford != 0 ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
                StringBuilder messageBuilder = new StringBuilder().append(fragment.getString(R.string.Enable_Colors)).append("\n")
                        .append(fragment.getString(R.string.Cost_)).append(" ")
                        .append(NumberFormat.getNumberInstance(Locale.getDefault()).format(fragment.price)).append(" ");
                int currentTarget = ColorNameFragment.colorTarget;
                // The message reads, for example, Enable Colors, a line break, then the cost
                // label, 500 and Plasma, with Clan added before Plasma for targets 2 and 6.
                dialogBuilder.setMessage(messageBuilder.append(currentTarget != 2 && currentTarget != 6 ? fragment.getString(R.string.Plasma)
                        : fragment.getString(R.string.Clan) + " " + fragment.getString(R.string.Plasma)).toString());
                if (canAfford != 0) {
                    dialogBuilder.setPositiveButton(fragment.getString(R.string.PURCHASE), new DialogActionListener4(fragment, 0));
                } else {
                    dialogBuilder.setPositiveButton(fragment.getString(R.string.GET_PLASMA), new DialogActionListener4(fragment, 1));
                }
                // Cancel has no listener, so it only dismisses the dialog.
                dialogBuilder.setNegativeButton(fragment.getString(R.string.CANCEL), null);
                dialogBuilder.show();
                return;
            }
            case 4:
                // XOR with true flips the flag.
                fragment.squareMode ^= true;
                fragment.refreshView();
                return;
            case 5: {
                int highlightColor = ColorNameFragment.HIGHLIGHT_COLOR;
                BaseAdapter adapter = new ItemListAdapter(0, fragment.mainActivity);
                fragment.animationSpinner.setOnItemSelectedListener(null);
                fragment.animationSpinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                fragment.animationSpinner.setSelection(0, false);
                fragment.animationSpinner.performClick();
                fragment.animationSpinner.setOnItemSelectedListener(new SpinnerSelectionListener3(fragment, 1));
                return;
            }
            case 6:
                // Inverts each character's flag, so selected characters become unselected and the
                // others become selected.
                for (; index < fragment.selectedChars.length; index++) {
                    boolean[] flags = fragment.selectedChars;
                    flags[index] = !flags[index];
                }
                fragment.refreshView();
                return;
            case 7: {
                // Switch the color target and load the matching text and colors
                if (ColorNameFragment.colorTarget == 5) {
                    // Targets toggle between 5 and 4, and any current target other than 5 moves to
                    // 5.
                    newTarget = 4;
                }
                ColorNameFragment.colorTarget = newTarget;
                // Text and colours load by the computed value of the new target: 3 loads the alias
                // and its colours, and 4 loads the level number derived from totalTicks with the
                // level colours. Any other value keeps the current text and colours.
                int targetKind = androidx.fragment.app.x0_2.g(newTarget);
                if (targetKind != 3) {
                    if (targetKind == 4) {
                        fragment.text = "" + MathUtil.toLevel(fragment.mainActivity.gameServer.currentGame.localPlayer.battleStats.totalTicks);
                        // The settings arrays are assigned, not copied, so later edits to
                        // fragment.colors change them directly.
                        fragment.colors = fragment.mainActivity.playerSettings.levelColors;
                    }
                } else {
                    PlayerSettings settings = fragment.mainActivity.playerSettings;
                    fragment.text = settings.playerAlias;
                    fragment.colors = settings.aliasColors;
                }
                // A missing text becomes an empty string so that the flag array below can be
                // sized.
                if (fragment.text == null) {
                    fragment.text = "";
                }
                // One selection flag per character of the new text, all unselected.
                fragment.selectedChars = new boolean[fragment.text.length()];
                fragment.refreshView();
                return;
            }
            case 8: {
                fragment.saveSpinner.setOnItemSelectedListener(null);
                // The save and load spinners share this adapter builder and differ only in the
                // listener mode: 2 for save and 3 for load.
                ArrayAdapter adapter = fragment.buildSpinnerAdapter();
                fragment.saveSpinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                fragment.saveSpinner.setSelection(0, false);
                fragment.saveSpinner.performClick();
                fragment.saveSpinner.setOnItemSelectedListener(new SpinnerSelectionListener3(fragment, 2));
                return;
            }
            default: {
                fragment.loadSpinner.setOnItemSelectedListener(null);
                ArrayAdapter adapter = fragment.buildSpinnerAdapter();
                fragment.loadSpinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                fragment.loadSpinner.setSelection(0, false);
                fragment.loadSpinner.performClick();
                fragment.loadSpinner.setOnItemSelectedListener(new SpinnerSelectionListener3(fragment, 3));
            }
        }
    }
}
