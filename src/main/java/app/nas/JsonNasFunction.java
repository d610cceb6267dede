/*
 * A function object whose kind picks its job. Kind 0 returns the "nas" string of a JSONObject, or
 * "" when absent. Any other kind logs the input as an exception and returns null.
 */
package app.nas;

import com.google.android.gms.internal.ads.nr0;

import org.json.JSONObject;

import logging.AppLogger;

public final class JsonNasFunction implements nr0 {
    public final int kind;

    public JsonNasFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return ((JSONObject) obj).optString("nas");
            default:
                AppLogger.logError("", (Exception) obj);
                return null;
        }
    }
}
