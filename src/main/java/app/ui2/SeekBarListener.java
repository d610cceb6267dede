/*
 * Applies the options-screen sliders to the player settings, with the index choosing the setting:
 * 0 button margin, 1 button size, 2 max 3D tilt, 3 control opacity, 4 UI opacity, 5 name opacity,
 * 6 name scale, 7 volume, 8 background lightness, 9 background scale, 10 stick size, and any other
 * value stick margin. onProgressChanged stores each value, passes it to the game controller where
 * one is used, and refreshes the label during a drag. onStopTrackingTouch stores most values
 * again, and for the two opacity sliders it is the only place the navigation layout is rebuilt.
 */
package app.ui2;

import android.widget.SeekBar;

import software.torrozo.nebulous.R;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Fixed at construction and read by the switch in each handler; any value above 10 or below 0
     * falls into the stick-margin branch.
     */
    public final int index;
    public final OptionsFragment owner;

    public SeekBarListener(OptionsFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    // Unused no-op handlers.
    private final void ignoreButtonMargin(SeekBar seekBar) {
    }

    private final void ignoreButtonSize(SeekBar seekBar) {
    }

    private final void ignoreMaxTilt(SeekBar seekBar) {
    }

    private final void ignoreControlOpacity(SeekBar seekBar) {
    }

    private final void ignoreUiOpacity(SeekBar seekBar) {
    }

    private final void ignoreNameOpacity(SeekBar seekBar) {
    }

    private final void ignoreNameScale(SeekBar seekBar) {
    }

    private final void ignoreBackgroundOpacity(SeekBar seekBar) {
    }

    private final void ignoreBackgroundLightness(SeekBar seekBar) {
    }

    private final void ignoreBackgroundScale(SeekBar seekBar) {
    }

    private final void ignoreStickSize(SeekBar seekBar) {
    }

    private final void ignoreStickMargin(SeekBar seekBar) {
    }

    private final void ignoreOther(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Runs on every progress change. Each branch returns early when the fragment's
        // mainActivity is null, so the slider then changes no setting. Labels mostly print the raw
        // progress, while the stored value may be scaled, offset or reversed.
        switch (this.index) {
            default:
                if (owner.mainActivity != null) {
                    // Stick margin is stored as the raw progress and handed straight to setOffset.
                    owner.mainActivity.playerSettings.stickMargin = seekBar.getProgress();
                    owner.mainActivity.gameController.setOffset(owner.mainActivity.playerSettings.stickMargin);
                    owner.stickMarginLabel.setText(owner.getString(R.string.Stick_Margin_) + " " + progress + "%");
                    return;
                }
                return;
            case 10:
                if (owner.mainActivity != null) {
                    // The stick size slider runs in reverse.
                    owner.mainActivity.playerSettings.stickSize = seekBar.getMax() - seekBar.getProgress();
                    owner.mainActivity.gameController.setStickSize(owner.mainActivity.playerSettings.stickSize);
                    // The label shows the slider position, not the stored size: with max 100 and
                    // progress 30, stickSize becomes 70 while the label reads 30%.
                    owner.stickSizeLabel.setText(owner.getString(R.string.Stick_Size_) + " " + progress + "%");
                    return;
                }
                return;
            case 9:
                if (owner.mainActivity != null) {
                    // Background scale and lightness are stored as raw percentages with no
                    // controller call.
                    owner.mainActivity.playerSettings.customBgScalePercent = (seekBar.getProgress());
                    owner.bgScaleLabel.setText(owner.getText(R.string.Background_Scale_) + " " + progress + "%");
                    return;
                }
                return;
            case 8:
                if (owner.mainActivity != null) {
                    // Lightness uses the progress argument while scale reads
                    // seekBar.getProgress(); inside this callback both give the same number.
                    owner.mainActivity.playerSettings.customBgLightnessPercent = (progress);
                    owner.bgLightnessLabel.setText(owner.getText(R.string.Background_Lightness_) + " " + progress + "%");
                    return;
                }
                return;
            case 7:
                if (owner.mainActivity != null) {
                    // Progress 40 stores 0.4. A volume of exactly 0 clears soundEnabled, and any
                    // other value sets it.
                    owner.mainActivity.playerSettings.volume = (seekBar.getProgress() / 100.0f);
                    owner.mainActivity.playerSettings.soundEnabled = (owner.mainActivity.playerSettings.volume != 0.0f);
                    // The sound icon is refreshed from soundEnabled, so it changes as soon as the
                    // slider reaches or leaves 0.
                    owner.updateSoundIcon();

                    return;
                }
                return;

            case 6:
                if (owner.mainActivity != null) {
                    // Progress is offset by 50: progress 0 gives a scale of 0.5 and progress 70
                    // gives 1.2, and the label prints that sum as a percent (120%), read back from
                    // nameScaleBar.
                    owner.mainActivity.playerSettings.nameScale = ((50 + seekBar.getProgress()) / 100.0f);
                    owner.nameScaleLabel.setText(owner.getString(R.string.Name_Scale_) + " " + (50 + owner.nameScaleBar.getProgress()) + "%");
                    return;
                }
                return;
            case 5:
                if (owner.mainActivity != null) {
                    // Dividing by 100 turns the percent into a fraction: progress 25 is stored as
                    // 0.25.
                    owner.mainActivity.playerSettings.blobTextOpacity = (seekBar.getProgress() / 100.0f);
                    owner.nameOpacityLabel.setText(owner.getString(R.string.Name_Opacity_) + " " + progress + "%");
                    return;
                }
                return;
            case 4:
                if (owner.mainActivity != null) {
                    // UI and control opacity are only stored here; updateNavLayout is called for
                    // them only in onStopTrackingTouch.
                    owner.mainActivity.playerSettings.uiOpacity = (seekBar.getProgress() / 100.0f);
                    owner.uiOpacityLabel.setText(owner.getString(R.string.UI_Opacity_) + " " + progress + "%");
                    return;
                }
                return;
            case 3:
                if (owner.mainActivity != null) {
                    owner.mainActivity.playerSettings.controlOpacity = (seekBar.getProgress() / 100.0f);
                    owner.controlOpacityLabel.setText(owner.getString(R.string.Control_Opacity_) + " " + progress + "%");
                    return;
                }
                return;
            case 2:
                if (owner.mainActivity != null) {
                    // The tilt is kept as whole degrees; the label takes its number from
                    // maxTiltAngleBar and appends a degree sign.
                    owner.mainActivity.playerSettings.maxTiltAngle3D = seekBar.getProgress();
                    owner.maxTiltLabel.setText(owner.getString(R.string.Max_Tilt_Angle_3D_) + " " + owner.maxTiltAngleBar.getProgress() + "\u00ba");
                    return;
                }
                return;
            case 1:
                if (owner.mainActivity != null) {
                    // layoutButtons takes no argument, so the setting has to be written
                    // before it is called.
                    owner.mainActivity.playerSettings.buttonSize = seekBar.getProgress();
                    owner.mainActivity.gameController.layoutButtons();
                    owner.buttonSizeLabel.setText(owner.getString(R.string.Button_Size_) + " " + progress + "%");
                    return;
                }
                return;
            case 0:
                if (owner.mainActivity != null) {
                    // Button margin, like button size, takes effect by re-laying out the buttons
                    // after the setting is written.
                    owner.mainActivity.playerSettings.buttonMargin = seekBar.getProgress();
                    owner.mainActivity.gameController.layoutButtons();
                    owner.buttonMarginLabel.setText(owner.getString(R.string.Button_Margin_) + " " + progress + "%");
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.index) {
            default:
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.index) {
            default:
                if (owner.mainActivity != null) {
                    owner.mainActivity.playerSettings.stickMargin = seekBar.getProgress();
                    owner.mainActivity.gameController.setOffset(owner.mainActivity.playerSettings.stickMargin);
                    return;
                }
                return;
            case 10:
                if (owner.mainActivity != null) {
                    // Same reversal as in onProgressChanged, so both handlers store max minus
                    // progress.
                    owner.mainActivity.playerSettings.stickSize = seekBar.getMax() - seekBar.getProgress();
                    owner.mainActivity.gameController.setStickSize(owner.mainActivity.playerSettings.stickSize);
                    return;
                }
                return;
            case 9:
                if (owner.mainActivity != null) {
                    owner.mainActivity.playerSettings.customBgScalePercent = seekBar.getProgress();
                    owner.bgScaleLabel.setText(owner.getText(R.string.Background_Scale_) + " " + seekBar.getProgress() + "%");
                    return;
                }
                return;
            case 8:
                if (owner.mainActivity != null) {
                    owner.mainActivity.playerSettings.customBgLightnessPercent = seekBar.getProgress();
                    owner.bgLightnessLabel.setText(owner.getText(R.string.Background_Lightness_) + " " + seekBar.getProgress() + "%");
                    return;
                }
                return;
            case 7:
                // Volume is stored only while the slider moves; ending the drag changes nothing.
                return;
            case 6:
                if (owner.mainActivity != null) {
                    // Same offset of 50 as during the drag, so progress 50 stores a scale of 1.0.
                    owner.mainActivity.playerSettings.nameScale = ((50 + seekBar.getProgress()) / 100.0f);
                    return;
                }
                return;
            case 5:
                if (owner.mainActivity != null) {
                    owner.mainActivity.playerSettings.blobTextOpacity = (seekBar.getProgress()) / 100.0f;
                    return;
                }
                return;
            case 4:
                if (owner.mainActivity != null) {
                    owner.mainActivity.playerSettings.uiOpacity = (seekBar.getProgress() / 100.0f);
                    // Rebuilds the navigation layout once when the drag ends; onProgressChanged
                    // never calls it.
                    owner.mainActivity.updateNavLayout();
                    return;
                }
                return;
            case 3:
                if (owner.mainActivity != null) {
                    owner.mainActivity.playerSettings.controlOpacity = (seekBar.getProgress() / 100.0f);
                    owner.mainActivity.updateNavLayout();
                    return;
                }
                return;
            case 2:
                if (owner.mainActivity != null) {
                    owner.mainActivity.playerSettings.maxTiltAngle3D = seekBar.getProgress();
                    return;
                }
                return;
            case 1:
                if (owner.mainActivity != null) {
                    owner.mainActivity.playerSettings.buttonSize = seekBar.getProgress();
                    owner.mainActivity.gameController.layoutButtons();
                    return;
                }
                return;
            case 0:
                if (owner.mainActivity != null) {
                    // No return follows, but the switch ends here, so control leaves the method
                    // just as in the other branches.
                    owner.mainActivity.playerSettings.buttonMargin = seekBar.getProgress();
                    owner.mainActivity.gameController.layoutButtons();
                }
        }
    }
}
