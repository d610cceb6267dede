// Stand-in for com.flask.colorpicker.slider.LightnessSlider of QuadFlask's colorpicker (served only
// by JitPack, not Maven Central): the game only places it in its layouts and enables/disables it.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LightnessSlider extends View {
    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
