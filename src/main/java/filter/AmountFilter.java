package filter;

import android.text.InputFilter;

/**
 * Keeps a typed plasma amount to at most nine digits, so it always parses as an int.
 */
public final class AmountFilter extends InputFilter.LengthFilter {
    public AmountFilter() {
        super(9);
    }
}
