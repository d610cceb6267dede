/*
 * Binder callback interface that receives a Status paired with either response data or a token
 * data object.
 */
package recaptcha.internal;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

import recaptchaapi.ResponseData;
import recaptchaapi.TokenData;

public interface RecaptchaResultCallbacks extends IInterface {
    void onStatusWithResponse(Status status, ResponseData response);

    void onStatusWithToken(Status status, TokenData token);
}
