/*
 * Reacts to the four spinners of the colour-name editor, chosen by kind. Kind 0 applies one style
 * to every character, 1 sets the animation, 2 saves the current text as a name preset, and any
 * other kind loads a preset. Each branch ignores position 0 and uses position - 1 as the style,
 * animation or preset index, so selecting the first entry of any list does nothing. Each branch
 * except the save ends with refreshView, so the fragment redraws with its new state.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.game.Kind;
import app.game.MathUtil;

import java.util.Arrays;

public final class SpinnerSelectionListener3 implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final ColorNameFragment owner;

    public SpinnerSelectionListener3(ColorNameFragment colorNameFragment, int kind) {
        this.kind = kind;
        this.owner = colorNameFragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                if (position != 0) {
                    ColorNameFragment fragment = owner;
                    // A new style array is sized to the current text, so it always matches the
                    // text length. For example, position 3 gives style code 2 on every character.
                    byte animationStyle = (byte) (position - 1);
                    Kind[] newStyles = new Kind[fragment.text.length()];
                    fragment.charStyles = newStyles;
                    Arrays.fill(fragment.charStyles, Kind.fromCode(animationStyle));
                    owner.refreshView();
                }
                return;
            case 1:
                if (position != 0) {
                    // The animation index from position - 1 is passed through clampIndex7 before
                    // it is stored.
                    byte newAnimation = MathUtil.clampIndex7((byte) (position - 1));
                    ColorNameFragment fragment = owner;
                    fragment.animation = newAnimation;
                    fragment.refreshView();
                }
                return;
            case 2:
                if (position != 0) {
                    String baseText;
                    // When colorTarget is 5, the saved text is the player's alias rather than the
                    // editor's text.
                    if (ColorNameFragment.colorTarget == 5) {
                        baseText = this.owner.mainActivity.playerSettings.playerAlias;
                    } else {
                        baseText = this.owner.text;
                    }
                    String mutableString = baseText;
                    Kind baseStyle = Kind.NONE;
                    int targetMode = ColorNameFragment.colorTarget;
                    // Targets 4 and 5 save with the alias colours, the level colours and the
                    // editor's animation. Other targets save the editor's colours with five zero
                    // bytes and animation 0. If charStyles is empty, Kind.NONE is saved as the
                    // style.
                    if (targetMode == 4 || targetMode == 5) {
                        this.owner.mainActivity.playerSettings.setNamePreset(position - 1,
                                mutableString, owner.charStyles.length > 0 ? owner.charStyles[0]
                                        : baseStyle, (this.owner).mainActivity.playerSettings.aliasColors, (this.owner.mainActivity.playerSettings).levelColors, (this.owner.animation));
                    } else {
                        this.owner.mainActivity.playerSettings.setNamePreset(position - 1,
                                mutableString, owner.charStyles.length > 0 ? owner.charStyles[0]
                                        : baseStyle, (this.owner).colors, new byte[5], (byte) 0);
                    }
                }
                return;
            default:
                if (position != 0) {
                    // The branch below is picked from the value derived from colorTarget and
                    // compared with 3 and 4, while the check further down tests colorTarget itself
                    // against 4 and 5.
                    int out = androidx.fragment.app.x0_2.g(ColorNameFragment.colorTarget);
                    // The one-element arrays are passed to getNamePreset to receive the preset's
                    // style and animation. The middle branch passes null instead, so the arrays
                    // keep their initial null and 0.
                    Kind[] tempStyle = new Kind[1];
                    byte[] tempAnim = new byte[1];
                    if (out == 3) {
                        this.owner.text = this.owner.mainActivity.playerSettings.getNamePreset(position - 1,
                                owner.colors, tempStyle, this.owner.mainActivity.playerSettings.levelColors, tempAnim);
                        (this.owner).mainActivity.playerSettings.playerAlias = owner.text;
                    } else if (out != 4) {
                        this.owner.mainActivity.playerSettings.getNamePreset(position - 1, owner.colors, null, null, null);
                    } else {
                        // In this branch the loaded preset text becomes the alias. The alias
                        // colours fill the colour slot and the editor's colours fill the level
                        // slot.
                        this.owner.mainActivity.playerSettings.playerAlias = this.owner.mainActivity.playerSettings.getNamePreset(position - 1, owner.mainActivity.playerSettings.aliasColors, tempStyle, owner.colors, tempAnim);
                    }

                    int targetMode = ColorNameFragment.colorTarget;
                    // For targets 4 and 5, the per-character styles are rebuilt to the length of
                    // the editor's text and filled with the loaded style, and the loaded animation
                    // replaces the editor's.
                    if (targetMode == 4 || targetMode == 5) {
                        owner.charStyles = new Kind[owner.text.length()];
                        Arrays.fill(owner.charStyles, tempStyle[0]);
                        owner.animation = tempAnim[0];
                    }
                    owner.refreshView();
                }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
