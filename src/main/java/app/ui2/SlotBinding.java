package app.ui2;

import app.ui3.UiHelper;
import com.flask.colorpicker.OnColorChangedListener;

/**
 * Colour-changed listener of a screen's colour wheel; index says which screen: 0 BlobColorFragment
 * takes the colour, 1 ColorNameFragment puts it on the selected characters.
 */
public final class SlotBinding implements OnColorChangedListener {
    public final int index;
    public final  AccountInfoFragment source;

    public SlotBinding(AccountInfoFragment fragment, int index) {
        this.index = index;
        this.source = fragment;
    }

    @Override
    public void onColorChanged(int selectedColor) {
        if (index == 0)
            ((BlobColorFragment) source).onColorPicked(selectedColor);
        else
            ((ColorNameFragment) source).applyColorToSelection(UiHelper.toPaletteByte(selectedColor));
    }
}
