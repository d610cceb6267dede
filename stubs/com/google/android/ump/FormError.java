// Stand-in for com.google.android.ump.FormError (Google User Messaging Platform).
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(int errorCode, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
