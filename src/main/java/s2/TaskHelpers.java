/*
 * Stateless helpers plus abstract hooks for subclasses. The static methods build
 * dependency-injection components around a Registrar, turn credential DOM exception type strings
 * into Result values, wrap an image Uri in a staging upload request, draw a random int from an
 * inclusive range and complete a Task from a Status. None of them share state, so they may be
 * called in any order. The abstract methods leave comparing and moving grouped entries to
 * subclasses.
 */
package s2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import app.net.dispatch.ResponseHandler;
import app.net.dispatch.RuleFileLoader;

import com.facebook.g0_2;
import com.facebook.i0_2;
import com.facebook.internal.q0_2;
import com.facebook.m0_2;
import com.facebook.u_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.fg0;
import com.google.android.gms.internal.ads.wc0;
import com.google.android.gms.tasks.TaskCompletionSource;

import da.IntRange;

import g8.Registrar;

import m0.Result;

import app.di.Component;
import app.di.Dependency;

import n0.ErrorCode;

import p0.UnknownException;

import r2.StreamUtils;

import ba.RandomSource;
import ba.Randoms;

import java.io.File;
import java.io.FileNotFoundException;

import t5.Preconditions;

public abstract class TaskHelpers {

    /**
     * Wraps a Registrar made from name and version in a component: the builder's c is set to 1 and
     * f gets a RuleFileLoader built with the registrar and the value 13 before b() produces the
     * component.
     */
    public static Component createRegistrationComponent(String name, String version) {
        Registrar registrar = new Registrar(name, version);
        wc0 builder = Component.builder(Registrar.class);
        builder.c = 1;
        builder.f = new RuleFileLoader(registrar, 13);
        return builder.b();
    }

    /**
     * Maps a credential exception type string to a Result. Each recognised type gets an ErrorCode,
     * either numeric or built from its bare type name, and StreamUtils.create combines that code,
     * the message and a fallback. Unrecognised types throw UnknownException, which is caught below
     * so the method still returns a Result.
     */
    public static Result toExceptionResult(String type, String message) {
        try {
            // The fallback uses code 26, the same code the UNKNOWN_ERROR branch uses; it is built
            // once before matching so every branch passes the same object.
            Result fallback = new Result(new ErrorCode(26), null);
            // Matching is exact and case-sensitive on the full prefixed string; e.g. the
            // ABORT_ERROR type yields ErrorCode(0) and NETWORK_ERROR yields ErrorCode(12). A null
            // type throws NullPointerException from equals, which the UnknownException handler
            // does not catch.
            if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(0), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_CONSTRAINT_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(1), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_CLONE_ERROR")) {
                // Some types use the string form of ErrorCode instead of a number; the two
                // constructor forms are mixed throughout this chain, so adding a type means
                // choosing the form that matches its neighbours.
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_DATA_CLONE_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(3), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ENCODING_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(4), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_CHARACTER_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_INVALID_CHARACTER_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_STATE_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(10), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NAMESPACE_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_NAMESPACE_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NETWORK_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(12), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_ALLOWED_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(14), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_FOUND_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_NOT_FOUND_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_READABLE_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(16), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_SUPPORTED_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(17), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPERATION_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_OPERATION_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPT_OUT_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_OPT_OUT_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_READ_ONLY_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_READ_ONLY_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SECURITY_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(22), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SYNTAX_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_SYNTAX_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TIMEOUT_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(24), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode(26), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_VERSION_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_VERSION_ERROR"), message, fallback);
            } else if (type.equals("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR")) {
                return (Result) StreamUtils.create(new ErrorCode("androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR"), message, fallback);
            } else {
                // Any other string, including an empty one or a bare type without the prefix, ends
                // here.
                throw new UnknownException();
            }
        } catch (UnknownException e) {
            // Unmatched types return a Result that keeps the original type string, so callers
            // still see which error was reported.
            return new Result(message, type);
        }
    }

    /**
     * Builds a Registrar component that declares a required Context dependency and supplies a
     * ResponseHandler holding the name and extractor, created with the value 6; c is set to 1 as
     * in createRegistrationComponent.
     */
    public static Component createSessionComponent(String name, fg0 extractor) {
        wc0 builder = Component.builder(Registrar.class);
        builder.c = 1;
        builder.a(Dependency.required(Context.class));
        builder.f = new ResponseHandler(6, name, extractor);
        return builder.b();
    }

    /**
     * Wraps a file or content Uri in a POST request to me/staging_resources, placing the image
     * under the file parameter, and returns the request built with the given token and callback.
     */
    public static final i0_2 stageImage(
            com.facebook.a_2 accessToken, Uri imageUri, q0_2 callback) throws FileNotFoundException {
        // Extract the file path and scheme from the image Uri
        String imagePath = imageUri.getPath();
        String imageScheme = imageUri.getScheme();

        // Request that uploads the image to the staging resources
        i0_2 imageResponse;
        Bundle imageParameters;
        // Handle image Uris in the form of "file://" or "content://"
        if ("file".equalsIgnoreCase(imageScheme) && imagePath != null) {
            File f = new File(imagePath);
            int fileDescriptorMode = ParcelFileDescriptor.MODE_READ_ONLY;
            // Opening read-only throws FileNotFoundException when the file is missing, which the
            // method declares and passes to its caller.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(f, fileDescriptorMode);
            g0_2 gPhoto = new g0_2(descriptor);
            // Put the resource into the request parameters
            imageParameters = new Bundle(1);
            imageParameters.putParcelable("file", gPhoto);
            imageResponse = new i0_2(accessToken, "me/staging_resources", imageParameters, m0_2.POST, callback);
        } else if ("content".equalsIgnoreCase(imageScheme)) {
            // Content Uris are handed whole to the photo wrapper rather than opened here.
            g0_2 gPhoto = new g0_2(imageUri);
            // Put the resource into the request parameters
            imageParameters = new Bundle(1);
            imageParameters.putParcelable("file", gPhoto);
            imageResponse = new i0_2(accessToken, "me/staging_resources", imageParameters, m0_2.POST, callback);
        } else throw new u_2("The image Uri must be either a file:// or content:// Uri");

        return imageResponse;
    }

    /**
     * Returns a uniform int in the inclusive range first to last. nextInt takes an exclusive upper
     * bound, so last + 1 is used unless last is Integer.MAX_VALUE, where it would overflow; then
     * the range is shifted down by one and 1 added back, e.g. first 5 and last MAX_VALUE draws
     * from 4 up to MAX_VALUE exclusive, giving 5 to MAX_VALUE. Only the full int range uses plain
     * nextInt().
     */
    public static final int randomInt(IntRange range) {
        RandomSource random = Randoms.DEFAULT;
        // An empty range throws rather than drawing, and its text goes into the message.
        if (!range.isEmpty()) {
            return range.last < Integer.MAX_VALUE ? Randoms.SYSTEM.nextInt(range.first, range.last + 1) : range.first > Integer.MIN_VALUE ? Randoms.SYSTEM.nextInt(range.first - 1, range.last) + 1 : Randoms.SYSTEM.nextInt();
        } else {
            throw new IllegalArgumentException("Cannot get random in empty range: " + range);
        }
    }

    /**
     * Completes source with result when status.e() is true, otherwise fails it with the exception
     * Preconditions.fromStatus builds from the status. The early return keeps the source from
     * being completed twice, which TaskCompletionSource rejects with an exception.
     */
    public static void completeTask(Status status, Object result, TaskCompletionSource source) {
        if (status.e()) {
            source.setResult(result);
            return;
        }
        source.setException(Preconditions.fromStatus(status));
    }

    /**
     * Subclass hook deciding whether two items of one group can be combined into one.
     */
    public abstract boolean canMerge(v.Group group, v.Item item1, v.Item item2);

    /**
     * Subclass hook comparing an old and a new value within a group.
     */
    public abstract boolean valuesEqual(v.Group group, Object oldVal, Object newVal);

    /**
     * Subclass hook telling whether two entries of a group stand for the same item.
     */
    public abstract boolean isSameItem(v.Group group, v.Entry oldVal, v.Entry newVal);

    /**
     * Subclass hook run when an entry moves from one position to another.
     */
    public abstract void onMove(v.Entry fromPosition, v.Entry toPosition);

    public abstract void onInterrupt(v.Entry fromPosition, Thread toPosition);

}
