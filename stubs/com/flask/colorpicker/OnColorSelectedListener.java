// Stand-in for com.flask.colorpicker.OnColorSelectedListener of QuadFlask's colorpicker (served only
// by JitPack, not Maven Central): told when a colour is picked (touch released).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
