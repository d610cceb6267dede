/*
 * Callback that takes an error string and a JSONObject and may throw JSONException.
 */
package app.network2;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonHandler {
   void onResponse(String error, JSONObject response) throws JSONException;
}
