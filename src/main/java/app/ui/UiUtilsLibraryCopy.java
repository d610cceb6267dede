package app.ui;
// Library code (a Play services binder helper: IObjectWrapper.Stub.asInterface over a reply parcel, R8-moved into
// UiUtils) kept here out of the build; nothing of the game calls it. UiUtils.java holds the game's helpers.

import android.os.Parcel;

import app.binder.ViewWrapper;
import app.binder.ViewWrapperStub;

final class UiUtilsLibraryCopy {
    /**
     * The parcel is recycled here, so callers must not read from it afterwards.
     */
    public static ViewWrapper readBinderInterface(Parcel parcel) {
        ViewWrapper view = ViewWrapperStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return view;
    }

}
