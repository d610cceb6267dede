/*
 * Exception that only passes its message string to its superclass constructor.
 */
package app.di;

import androidx.fragment.app.t_2;

public final class InjectionException extends t_2 {
    public InjectionException(String str) {
        super(str);
    }
}
