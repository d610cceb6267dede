package app.ui2;

import app.ui3.UiHelper;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Colour-selected listener of a screen's colour wheel; index says which screen: 0 BlobColorFragment
 * takes the colour, 1 ColorNameFragment puts it on the selected characters.
 */
public final class IndexedRef implements OnColorSelectedListener {
    public final int index;
    public final AccountInfoFragment target;

    public IndexedRef(AccountInfoFragment target, int i) {
        this.index = i;
        this.target = target;
    }

    @Override
    public void onColorSelected(int selectedColor) {
        if (index == 0)
            ((BlobColorFragment) target).onColorPicked(selectedColor);
        else
            ((ColorNameFragment) target).applyColorToSelection(UiHelper.toPaletteByte(selectedColor));
    }
}
