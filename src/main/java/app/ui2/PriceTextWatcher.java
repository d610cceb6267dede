/*
 * Watches an AvatarFragment EditText and, after each edit, parses the text as a float and stores
 * it with gameSettings.setVolume. Empty text is skipped. A value of zero is stored but flagged
 * with the DISABLED message, and text that does not parse shows its exception message as the field
 * error.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import software.torrozo.nebulous.R;

public final class PriceTextWatcher implements TextWatcher {
    public final AvatarFragment fragment;
    public final EditText priceField;

    public PriceTextWatcher(AvatarFragment fragment, EditText field) {
        this.fragment = fragment;
        this.priceField = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Both other TextWatcher callbacks are empty, so this method is the only place edits are acted
     * on.
     */
    @Override
    public void afterTextChanged(Editable s) {
        AvatarFragment frag = this.fragment;
        EditText field = this.priceField;

        // Returning on empty text avoids a parse exception while the user clears the field, so an
        // empty field keeps the previous stored value.
        if (field.getText().length() == 0) return;

        try {
            float price = Float.parseFloat(field.getText().toString());
            frag.mainActivity.playerSettings.gameSettings.setVolume(price);

            // "0" or "0.0" are saved like any other value, and the error marker only warns that
            // zero means disabled.
            if (price == 0.0f) field.setError(frag.getString(R.string.DISABLED));
        } catch (Exception e) {
            field.setError(e.getLocalizedMessage());
        }
    }
}
