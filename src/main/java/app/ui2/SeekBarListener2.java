/*
 * Handles seek bar changes for two screens, chosen by the mode given at construction. Mode 0 turns
 * the arena seek bar into an opponent rating limit and shows it, and any other mode sets the
 * custom skin zoom. Touch start and stop events have no effect.
 */
package app.ui2;

import android.widget.SeekBar;

import app.game.NameValidator;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.R;

public final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
    public final int mode;
    public final BaseFragment2 fragment;

    public SeekBarListener2(BaseFragment2 context, int selectionIndex) {
        this.mode = selectionIndex;
        this.fragment = context;
    }

    private void noopStartA(SeekBar seekBar) {
    }

    private void noopStartB(SeekBar seekBar) {
    }

    private void noopStopA(SeekBar seekBar) {
    }

    private void noopStopB(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        int mode = this.mode;
        BaseFragment2 fragment = this.fragment;
        switch (mode) {
            case 0:
                ArenaSetupFragment arena = (ArenaSetupFragment) fragment;
                PlayerSettings settings = arena.mainActivity.playerSettings;
                // Each step adds 50 to a base of 100: progress 0 gives 100, 18 gives 1000 and 38
                // gives 2000.
                int rating = progress * 50 + 100;
                byte[] validatorBytes = NameValidator.DEFAULT_LEVEL_COLORS;
                // Values outside 100..2000 mean no rating limit
                settings.arenaRatingLimit = rating >= 100 && rating <= 2000 ? Math.round(rating / 50.0F) * 50 : Integer.MAX_VALUE;
                StringBuilder builder = new StringBuilder().append(arena.getString(R.string.Opponent_Rating_Limit_)).append(" +/-");
                int limit = arena.mainActivity.playerSettings.arenaRatingLimit;
                // Progress 39 gives 2050, which is stored as Integer.MAX_VALUE, so the label shows
                // +/- followed by the infinity sign instead of a number.
                String text = builder.append(limit <= 2000 ? (Object) Integer.valueOf(limit) : "\u221e").toString();
                arena.ratingLimitText.setText(text);
                return;
            default:
                CustomSkinFragment skinFragment = (CustomSkinFragment) fragment;
                // Zoom grows linearly from 1.0 at progress 0: progress 50 gives 2.5 and 100 gives
                // 4.0. Float division keeps the fractions.
                skinFragment.zoomScale = progress * 3 / 100.0F + 1.0F;
                // Called after the field is set, so the transform uses the new scale.
                skinFragment.updateTransform();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        int mode = this.mode;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        int mode = this.mode;
    }
}
