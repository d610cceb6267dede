/*
 * Client object that hands the given context, activity, API descriptor, options and listener
 * straight to its superclass. The shared API descriptor is built with a fixed name, a CallFactory
 * and a ResponseParser.
 */
package recaptcha.internal;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.measurement.g3_2;

import heartbeat.ResponseParser;
import recaptchaapi.RecaptchaApi;
import support.CallFactory;

public final class RecaptchaClient extends com.google.android.gms.common.api.f implements RecaptchaApi {
  /**
   * Created once when the class loads and shared by every client.
   */
  public static final g3_2 API = new g3_2("RecaptchaBase.API", new CallFactory(7), new ResponseParser());

  
  public RecaptchaClient(Context context, Activity activity, g3_2 api,
                  com.google.android.gms.common.api.b_2 options, com.google.android.gms.common.api.e_2 listener) {
    super(context, activity, api, options, listener);
  }
}
