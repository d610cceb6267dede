/*
 * Reads a Google ID sign-in result Bundle into a GoogleIdCredential, turning any failure into
 * CredentialParseException. The remaining functions wrap platform members introduced in API level
 * 33 (Tiramisu): the back-invocation dispatcher, typed Bundle parcelables and two
 * AccessibilityNodeInfo properties. These wrappers call the API 33 members directly, so they
 * belong on paths already gated on SDK level, as the profile-picture lookup is.
 */
package auth.googleid

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import e.a_2

/**
 * Only the id and ID token are required: a missing one fails its !! check, and that exception,
 * like any other thrown inside the try, is rethrown as CredentialParseException; the other fields
 * stay null when absent.
 */
@Throws(CredentialParseException::class)
fun parseGoogleIdBundle(data: Bundle): GoogleIdCredential {
    try {
        val id = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID")
        val idToken = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")
        val displayName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME")
        val familyName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME")
        val givenName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME")
        val profilePictureUri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getParcelable(
                    "com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI",
                    Uri::class.java
                )
            } else {
                data.getParcelable<Uri>("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI")
            }
        val phoneNumber = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER")
        return GoogleIdCredential(
            id!!,
            idToken!!,
            displayName,
            familyName,
            givenName,
            profilePictureUri,
            phoneNumber,
        )
    } catch (e: Exception) {
        throw CredentialParseException(e)
    }
}

fun getOnBackInvokedDispatcher(activity: Activity): OnBackInvokedDispatcher {
    return activity.onBackInvokedDispatcher
}

fun getResultParcelable(key: String, bundle: Bundle): Any? {
    return bundle.getParcelable(key, a_2::class.java)
}

fun getUniqueId(info: AccessibilityNodeInfo): String? {
    return info.uniqueId
}

fun isTextSelectable(info: AccessibilityNodeInfo): Boolean {
    return info.isTextSelectable
}

/**
 * Priority 0 is OnBackInvokedDispatcher.PRIORITY_DEFAULT; both arguments are cast, so objects of
 * other types throw ClassCastException.
 */
fun registerOnBackInvokedCallback(dispatcher: Any, callback: Any) {
    (dispatcher as OnBackInvokedDispatcher).registerOnBackInvokedCallback(0, callback as OnBackInvokedCallback)
}

/**
 * Unregistering affects only the same callback instance that was passed at registration.
 */
fun unregisterOnBackInvokedCallback(dispatcher: Any, callback: Any) {
    (dispatcher as OnBackInvokedDispatcher).unregisterOnBackInvokedCallback(callback as OnBackInvokedCallback)
}
