// Stand-in for com.flask.colorpicker.OnColorChangedListener of QuadFlask's colorpicker (served only
// by JitPack, not Maven Central): told while the picked colour changes.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
