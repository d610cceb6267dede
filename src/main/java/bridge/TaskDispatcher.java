/*
 * Dispatches many unrelated callbacks through a single class that holds one int selector and one
 * untyped payload object. Each constructor fixes the selector and stores the object that the
 * matching callbacks will cast back, so a callback invoked on an instance built for a different
 * purpose fails with a ClassCastException. Methods that serve several callers (accept,
 * handleResult, createProvider) branch on the selector, while the others assume one payload type
 * directly. The callbacks cover binder service calls, window inset handling, analytics session
 * start, WebView messages, a scope stack, and assorted ad, billing and referrer hooks.
 */
package bridge;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.e0_2;
import androidx.fragment.app.i0_2;
import androidx.fragment.app.l0_2;

import adcache.AdCache;

import adfactory.BannerFactory;

import adload.AdKey;
import model.AdLoadCallback;

import adrequest.PendingAd;

import adsconfig.SessionHelper;

import adsupport.AdManagerClient;
import app.nas.ScreenshotCallable;

import adview.BannerView;

import analytics.AnalyticsHost;
import analytics.AnalyticsLog;
import analytics.AnalyticsPrefs;
import analytics.EventLogger;
import analytics.FeatureFlags;
import analytics.ForegroundMonitor;

import apiclient.LogRecord;
import apiclient.ServiceClient;

import apistub.ApiStub;

import appctx.ApplicationHolder;

import app.support.Dispatcher;
import app.support.EventSender;

import binder.BinderCallback;
import binder.BinderClient;
import binder.BinderCodec;
import binder.BinderService;

import boundary.BoundaryCast;

import callbacks.CallbackHolder;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.ads.AdView;
import com.facebook.ads.internal.api.AdViewParentApi;
import com.google.android.gms.common.api.internal.u_2;
import com.google.android.gms.internal.ads.ar0;
import com.google.android.gms.internal.ads.bw0;
import com.google.android.gms.internal.ads.jc0;
import com.google.android.gms.internal.ads.k8_2;
import com.google.android.gms.internal.ads.lt;
import com.google.android.gms.internal.ads.m8_2;
import com.google.android.gms.internal.ads.ng;
import com.google.android.gms.internal.ads.pc;
import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.sn0;
import com.google.android.gms.internal.ads.xn0;
import com.google.android.gms.internal.measurement.t6_2;
import com.google.android.gms.internal.measurement.u6;
import com.google.android.gms.internal.measurement.x7_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import crashguard.ErrorReporter;

import decor.ToolbarHost;

import graphicsutil.InsetValues;

import java.util.Objects;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jssession.JsSessionService;

import listeners.YoutubeClickListener;

import loadedad.LoadedAd;

import logcodec.LogCodec;

import logservice.LogClient;
import logservice.LogService;

import menu.MenuCallback;
import menu.MenuModel;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

import provider.ActivityLifecycleHook;
import provider.ApplicationModule;
import provider.DelegateProvider;

import recaptcha.RecaptchaCallback;
import recaptcha.RecaptchaClient;
import recaptcha.RecaptchaCodec;
import recaptcha.RecaptchaService;

import recaptchadata.RecaptchaRequest;

import referrer.ReferrerClient;

import report.ReportCallback;
import report.ReportClient;
import report.ReportCodec;

import requestdata.RequestData;

import resources.ColorLookup;

import result.ActivityOutcome;
import result.ResultCallback;

import scope.ScopeHandle;

import software.torrozo.nebulous.R;

import taskcallback.TaskBinderCallback;

import textutil.TextSearch;

import toolbarbridge.ToolbarItemClickBridge;

import viewcompat.BrightnessChangeListener;
import viewcompat.ButtonClickListener2;
import viewcompat.ByteListScreen;
import viewcompat.Camera;
import viewcompat.ColorChangeListener;
import viewcompat.InputConnectionCompat;
import viewcompat.InsetsDispatch;
import viewcompat.InsetsListener;
import viewcompat.LoginCallback;
import viewcompat.LoginTask;
import viewcompat.ProfileState;
import viewcompat.ViewCompatApi23;
import viewcompat.ViewCompatLegacy;

import webmessage.WebMessageData;

import widgetutil.ItemClickHandler;
import widgetutil.ViewUtilsCache;
import widgetutil.WindowInsetsApi29;

/**
 * Instances are plain value holders: payload can be replaced after construction, as onPostMessage
 * does when wrapping ports, but kind is final, so the branch an instance takes is fixed when it is
 * created.
 */
public final class TaskDispatcher implements WebMessageListenerBoundaryInterface, ResultCallback, bw0, AdViewParentApi, BannerFactory, com.google.android.gms.common.api.internal.k_2, InsetsListener, AdLoadCallback, Continuation, MenuCallback, ActivityLifecycleHook, k8_2 {
    /**
     * Holds a different type depending on kind, for example an ArrayDeque of Long for the
     * scope-stack methods, a ForegroundMonitor for the session methods, or a request object
     * written into a binder parcel by accept.
     */
    public Object payload;
    /**
     * Selector read by the switch statements below; values not matched by a case fall into each
     * switch's default branch rather than being rejected.
     */
    public final int kind;

    public TaskDispatcher(int i) {
        this.kind = i;
    }

    public TaskDispatcher(Object o, int i) {
        this.kind = i;
        this.payload = o;
    }

    @Override
    public Object getPayload() {
        return payload;
    }

    /**
     * Builds a binder transaction for the client in o, using payload as the request and o2 as the
     * task to complete. Kinds 8, 13 and 22 write a callback binder that wraps the
     * TaskCompletionSource, so the task is not completed here; the default branch completes it
     * with null right after sending.
     */
    @Override
    public void accept(Object o, Object o2) {
        try {
            switch (this.kind) {
                case 8: {
                    ServiceClient client = (ReportClient) o;
                    TaskCompletionSource source = (TaskCompletionSource) o2;
                    TaskBinderCallback callback = new TaskBinderCallback(source, 0);
                    ReportCallback service = (ReportCallback) client.getService();
                    YoutubeClickListener request = (YoutubeClickListener) this.payload;
                    // The request parcel carries the interface token, then the callback binder,
                    // then a 1 marking a non-null request, then the request body; the receiving
                    // side reads fields in this order.
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(service.descriptor);
                    int codecLoaded = ReportCodec.loaded;
                    data.writeStrongBinder(callback);
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                    Parcel reply = Parcel.obtain();
                    try {
                        // Transaction code 1 with flags 0 is a synchronous call, so readException
                        // rethrows any exception the remote side reported into the reply parcel.
                        service.remote.transact(1, data, reply, 0);
                        reply.readException();
                    } finally {
                        data.recycle();
                        reply.recycle();
                    }
                    return;
                }
                case 13: {
                    ServiceClient client = (BinderClient) o;
                    TaskCompletionSource source = (TaskCompletionSource) o2;
                    BinderCallback callback = new BinderCallback(source, 1);
                    pc service = (BinderService) client.getService();
                    RequestData request = (RequestData) this.payload;
                    // This branch lets the service object obtain the parcel and send it via l0
                    // with code 1 rather than calling transact directly, so any token writing and
                    // recycling happen there.
                    Parcel data = service.A();
                    int codecLoaded = BinderCodec.loaded;
                    data.writeStrongBinder(callback);
                    BinderCodec.writeParcelable(data, request);
                    service.l0(data, 1);
                    return;
                }
                case 22: {
                    ServiceClient client = (RecaptchaClient) o;
                    TaskCompletionSource source = (TaskCompletionSource) o2;
                    RecaptchaRequest request = (RecaptchaRequest) this.payload;
                    RecaptchaCallback callback = new RecaptchaCallback(source, 1);
                    RecaptchaService service = (RecaptchaService) client.getService();
                    Parcel data = Parcel.obtain();
                    // Unlike the other branches, the interface token here is a literal descriptor
                    // string instead of a field of the service object.
                    data.writeInterfaceToken("com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService");
                    int codecLoaded = RecaptchaCodec.loaded;
                    data.writeStrongBinder(callback);
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                    service.send(data, 1);
                    return;
                }
                default: {
                    ServiceClient client = (LogClient) o;
                    TaskCompletionSource source = (TaskCompletionSource) o2;
                    pc service = (LogService) client.getService();
                    LogRecord record = (LogRecord) this.payload;
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(service.c);
                    int codecLoaded = LogCodec.loaded;
                    // A null record is encoded as a single 0 and a non-null one as 1 followed by
                    // its body, so the receiver can tell the two cases apart.
                    if (record == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        record.writeToParcel(data, 0);
                    }
                    try {
                        // The last argument 1 is IBinder.FLAG_ONEWAY, so the call returns without
                        // waiting and no reply parcel is needed, which is why null is passed and
                        // only the data parcel is recycled.
                        service.b.transact(1, data, null, 1);
                    } finally {
                        data.recycle();
                    }
                    // Because a one-way call returns no result, the task is completed with null as
                    // soon as the send returns; a failure from transact propagates to the catch
                    // below instead.
                    source.setResult(null);
                    return;
                }
            }
        } catch (Throwable th) {
            // sneakyThrow never returns normally; writing it as a throw lets the compiler treat
            // this branch as terminating while RemoteException and other checked exceptions escape
            // accept without being declared or wrapped.
            throw sneakyThrow(th);
        }
    }

    /**
     * Forwards the menu update to the holder stored in the ActionMenuView's K field and does
     * nothing when that field is null.
     */
    @Override
    public void dispatchMenuUpdate(MenuModel menu) {
        CallbackHolder holder = ((ActionMenuView) this.payload).K;
        if (holder != null) {
            holder.onMenuUpdate(menu);
        }
    }

    /**
     * Returns true at the first listener in the toolbar's W.c list whose a.q() reports true, and
     * false when P is null or none do. Iterating a CopyOnWriteArrayList walks a snapshot, so
     * listeners added during the loop are not visited.
     */
    @Override
    public boolean hasExpandedItem(MenuModel menu, MenuItem menuItem) {
        ItemClickHandler handler = ((ActionMenuView) this.payload).P;
        if (handler != null) {
            for (e0_2 listener : (CopyOnWriteArrayList<e0_2>) ((Toolbar) ((ToolbarItemClickBridge) handler).toolbar).W.c) {
                if (listener.a.q()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Positions the top view below the system insets, keeps a status guard view sized to the top
     * inset, and returns insets whose top may be zeroed so children do not add the same padding
     * again. Example: top inset 63 with the top view shown and keepTopInset false gives a top
     * margin of 63, a visible guard 63 high, and returned insets with top 0.
     */
    public LoginTask applyWindowInsets(View view, LoginTask insets) {
        LoginTask result = insets;
        Camera impl = insets.impl;
        // originalTop is kept so the final comparison can tell whether newTop was altered; newTop
        // starts equal to it and changes only where the guard is shown.
        int originalTop = impl.getSystemInsets().top;
        ToolbarHost host = (ToolbarHost) this.payload;
        Context context = host.context;
        int newTop = impl.getSystemInsets().top;
        View topView = host.topView;
        boolean showGuard;
        if (topView != null && topView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) host.topView.getLayoutParams();
            boolean changed;
            if (host.topView.isShown()) {
                // Both rectangles are allocated lazily together and reused on later calls, so
                // after the first pass they are never null.
                if (host.insetRect == null) {
                    host.insetRect = new Rect();
                    host.fitRect = new Rect();
                }
                Rect rect = host.insetRect;
                Rect rect2 = host.fitRect;
                rect.set(impl.getSystemInsets().left, impl.getSystemInsets().top, impl.getSystemInsets().right, impl.getSystemInsets().bottom);
                ViewGroup viewGroup = host.contentRoot;
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean lookedUp = ViewUtilsCache.lookedUp;
                    WindowInsetsApi29.fitSystemWindows(viewGroup, rect, rect2);
                } else {
                    // The reflective lookup runs at most once per process because lookedUp is set
                    // before trying; when the method is missing fitMethod stays null and the rect
                    // keeps the raw system insets.
                    if (!ViewUtilsCache.lookedUp) {
                        ViewUtilsCache.lookedUp = true;
                        try {
                            Method declaredMethod = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
                            ViewUtilsCache.fitMethod = declaredMethod;
                            if (!declaredMethod.isAccessible()) {
                                ViewUtilsCache.fitMethod.setAccessible(true);
                            }
                        } catch (NoSuchMethodException e) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                        }
                    }
                    Method method = ViewUtilsCache.fitMethod;
                    if (method != null) {
                        try {
                            // computeFitSystemWindows adjusts rect in place, so the top, left and
                            // right read after this step are the values the view hierarchy
                            // actually reserves.
                            method.invoke(viewGroup, rect, rect2);
                        } catch (Exception e) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                        }
                    }
                }
                int top = rect.top;
                int left = rect.left;
                int right = rect.right;
                ViewGroup viewGroup2 = host.contentRoot;
                WeakHashMap viewMap = InputConnectionCompat.viewMap;
                LoginTask rootInsets;
                // Root insets supply the guard's left and right margins; when the root has none
                // yet, both margins fall back to 0.
                if (Build.VERSION.SDK_INT >= 23) {
                    rootInsets = ViewCompatApi23.getRootInsets(viewGroup2);
                } else {
                    rootInsets = ViewCompatLegacy.getRootInsets(viewGroup2);
                }
                int rootLeft = rootInsets == null ? 0 : rootInsets.impl.getSystemInsets().left;
                int rootRight = rootInsets == null ? 0 : rootInsets.impl.getSystemInsets().right;
                // Layout params are only changed, and later reapplied, when one of the three
                // margins differs, which avoids a needless relayout when insets repeat.
                if (marginLayoutParams.topMargin == top && marginLayoutParams.leftMargin == left && marginLayoutParams.rightMargin == right) {
                    changed = false;
                } else {
                    marginLayoutParams.topMargin = top;
                    marginLayoutParams.leftMargin = left;
                    marginLayoutParams.rightMargin = right;
                    changed = true;
                }
                // The guard is created only once a positive top inset appears. It starts GONE (8)
                // with MATCH_PARENT width (-1), the top margin as height and gravity 51, which is
                // Gravity.TOP | Gravity.LEFT, and is added at the end of the content root so it
                // draws above earlier children.
                if (top > 0 && host.statusGuard == null) {
                    View newGuard = new View(context);
                    host.statusGuard = newGuard;
                    newGuard.setVisibility(8);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                    layoutParams.leftMargin = rootLeft;
                    layoutParams.rightMargin = rootRight;
                    host.contentRoot.addView(host.statusGuard, -1, layoutParams);
                } else {
                    // This branch also runs when top is 0 but a guard already exists, so the
                    // guard's height follows the margin down to 0 instead of keeping a stale size.
                    View existingGuard = host.statusGuard;
                    if (existingGuard != null) {
                        ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) existingGuard.getLayoutParams();
                        int height = guardParams.height;
                        int topMargin = marginLayoutParams.topMargin;
                        if (height != topMargin || guardParams.leftMargin != rootLeft || guardParams.rightMargin != rootRight) {
                            guardParams.height = topMargin;
                            guardParams.leftMargin = rootLeft;
                            guardParams.rightMargin = rootRight;
                            host.statusGuard.setLayoutParams(guardParams);
                        }
                    }
                }
                View guard = host.statusGuard;
                showGuard = guard != null;
                // The background colour is only chosen while the guard is not yet VISIBLE (0), so
                // it is set once per transition to visible rather than on every inset pass.
                if (showGuard && guard.getVisibility() != 0) {
                    View statusGuard = host.statusGuard;
                    // Light status bar icons need the light guard color
                    statusGuard.setBackgroundColor((statusGuard.getWindowSystemUiVisibility() & 0x2000) != 0
                            ? ColorLookup.getColor(context, R.color.abc_decor_view_status_guard_light)
                            : ColorLookup.getColor(context, R.color.abc_decor_view_status_guard));
                }
                // Zeroing newTop hands the top inset to the guard; with keepTopInset set, children
                // still receive the full top inset.
                if (!host.keepTopInset && showGuard) {
                    newTop = 0;
                }
            } else {
                // When the top view is hidden, its top margin is reset to 0 and the guard is
                // hidden, but left and right margins are kept as they were.
                showGuard = false;
                if (marginLayoutParams.topMargin != 0) {
                    marginLayoutParams.topMargin = 0;
                    changed = true;
                } else {
                    changed = false;
                }
            }
            if (changed) {
                host.topView.setLayoutParams(marginLayoutParams);
            }
        } else {
            showGuard = false;
        }
        View guardView = host.statusGuard;
        // Guard visibility is settled here for every path, so a guard created earlier is hidden
        // whenever the top view is missing, has non-margin params, or is not shown.
        if (guardView != null) {
            guardView.setVisibility(showGuard ? 0 : 8);
        }
        // New insets are built only when the top value changed; the other three sides are copied
        // unchanged, and the SDK checks choose the builder type available on that platform level.
        if (originalTop != newTop) {
            int insetLeft = impl.getSystemInsets().left;
            int insetRight = impl.getSystemInsets().right;
            int insetBottom = impl.getSystemInsets().bottom;
            int sdk = Build.VERSION.SDK_INT;
            ProfileState builder;
            if (sdk >= 34) {
                builder = new ByteListScreen(insets);
            } else if (sdk >= 31) {
                builder = new LoginCallback(insets);
            } else if (sdk >= 30) {
                builder = new BrightnessChangeListener(insets);
            } else if (sdk >= 29) {
                builder = new ColorChangeListener(insets);
            } else {
                builder = new ButtonClickListener2(insets);
            }
            builder.setSystemInsets(InsetValues.of(insetLeft, newTop, insetRight, insetBottom));
            result = builder.build();
        }
        WeakHashMap viewMap = InputConnectionCompat.viewMap;
        WindowInsets platformInsets = result.toWindowInsets();
        if (platformInsets != null) {
            // Dispatching to the view lets it consume insets itself; when the result differs from
            // what was passed in, the consumed version is returned instead of the computed one.
            WindowInsets applied = InsetsDispatch.dispatchApply(view, platformInsets);
            if (!applied.equals(platformInsets)) {
                result = LoginTask.toCompat(applied, view);
            }
        }
        return result;
    }

    @Override
    public void handleResult(Object o) {
        switch (this.kind) {
            case 1: {
                Map map = (Map) o;
                l0_2 fragmentManager = (l0_2) this.payload;
                String[] strArr = (String[]) map.keySet().toArray(new String[0]);
                ArrayList arrayList = new ArrayList(map.values());
                int[] iArr = new int[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    // Granted permissions become 0 and denied ones -1, in the order the map's
                    // values are returned, which matches the key array only as far as the map
                    // iterates keys and values in the same order.
                    iArr[i] = ((Boolean) arrayList.get(i)).booleanValue() ? 0 : -1;
                }
                // The oldest pending request is removed from the C deque whether or not its
                // fragment is still found, so each result consumes exactly one entry; a missing
                // entry or unknown fragment is only logged.
                i0_2 launched = (i0_2) fragmentManager.C.pollFirst();
                if (launched == null) {
                    Log.w("FragmentManager", "No permissions were requested for " + this);
                } else {
                    String str = launched.a;
                    if (fragmentManager.c.c(str) == null) {
                        Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + str);
                    }
                }
                return;
            }
            default: {
                ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.payload;
                ActivityOutcome outcome = (ActivityOutcome) o;
                activity.getClass();
                Intent data = outcome.data;
                // The code passed to the receiver and checked below is the a field of what l1_2.c
                // returns for the result intent.
                int responseCode = com.google.android.gms.internal.play_billing.l1_2.c(data, "ProxyBillingActivityV2").a;
                ResultReceiver receiver = activity.M;
                if (receiver != null) {
                    // The receiver gets the extras of the result intent, or null when no intent
                    // came back; with no receiver the result is only logged and the activity still
                    // finishes.
                    receiver.send(responseCode, data == null ? null : data.getExtras());
                }
                int resultCode = outcome.resultCode;
                // A result other than RESULT_OK (-1) or a non-zero code is logged before the
                // activity finishes; the finish happens in every case.
                if (resultCode != -1 || responseCode != 0) {
                    com.google.android.gms.internal.play_billing.l1_2.f("ProxyBillingActivityV2",
                            "External offer dialog finished with resultCode: " + resultCode
                            + " and billing's responseCode: " + responseCode);
                }
                activity.finish();
                return;
            }
        }
    }

    /**
     * Handles an install referrer setup result code. For 0 it reads the referrer, storing it only
     * when it contains "fb" or "facebook", and marks the referrer as updated; code 2 only marks it
     * updated; any other code just disconnects.
     */
    public void handleInstallReferrer(int i) {
        ReferrerClient client = (ReferrerClient) this.payload;
        // When ErrorReporter reports this instance as disabled, the method returns at once and
        // neither reads the referrer nor disconnects the client.
        if (ErrorReporter.isDisabled(this)) {
            return;
        }
        try {
            if (i == 0) {
                ReferrerDetails details;
                try {
                    details = client.fetchDetails();
                } catch (RemoteException e) {
                    // A RemoteException while fetching details returns immediately, so the updated
                    // flag is not written and disconnect is skipped on this path.
                    return;
                }
                String string = details.a.getString("install_referrer");
                if (string != null && (TextSearch.contains(string, "fb") || TextSearch.contains(string, "facebook"))) {
                    String eventsTag = com.facebook.appevents.l_2.c;
                    com.facebook.a0_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                            .putString("install_referrer", string).apply();
                }
                com.facebook.a0_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                        .putBoolean("is_referrer_updated", true).apply();
            } else if (i == 2) {
                com.facebook.a0_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                        .putBoolean("is_referrer_updated", true).apply();
            }
            try {
                // Disconnect failures are swallowed so they cannot reach the outer catch and be
                // reported; other Throwables from the body go to ErrorReporter instead of
                // propagating.
                client.disconnect();
            } catch (Exception e2) {
                // Ignore
            }
        } catch (Throwable th) {
            ErrorReporter.report(this, th);
        }
    }

    /**
     * Flags a new session when the stored session is stale at the current wall-clock time, and
     * starts it right away only if the process importance is 100, ActivityManager's foreground
     * level; otherwise the flag waits for onForeground.
     */
    public void checkForegroundStart() {
        ForegroundMonitor monitor = (ForegroundMonitor) this.payload;
        monitor.checkOnWorker();
        AnalyticsHost host = (AnalyticsHost) monitor.host;
        AnalyticsPrefs prefs = host.prefs;
        AnalyticsHost.ensureReady(prefs);
        host.clock.getClass();
        if (prefs.isSessionStale(System.currentTimeMillis())) {
            AnalyticsPrefs prefs2 = host.prefs;
            AnalyticsHost.ensureReady(prefs2);
            prefs2.newSessionFlag.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                AnalyticsLog log = host.log;
                AnalyticsHost.ensureLogReady(log);
                log.verbose.log("Detected application was in foreground");
                host.clock.getClass();
                // Passing false means the session-start bundle never gets the _aib entry on this
                // path.
                startSession(false, System.currentTimeMillis());
            }
        }
    }

    @Override
    public String[] getSupportedFeatures() {
        // Lists the two WebView boundary features this listener declares support for.
        return new String[] { "WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER" };
    }

    /**
     * Relays an overlay event to the u_2 payload, first storing event.b into overlay.b when it is
     * non-empty and the flag read returns false. Events 8152, 8153 and 8155 send the matching
     * named callback with an empty map, 8157 resets three fields without a callback, and 8160 to
     * 8162 send a failure callback whose error entry is the code as a string, so 8161 gives error
     * "8161"; other codes send nothing.
     */
    public void h(ar0 event) {
        String str;
        u_2 overlay = (u_2) this.payload;
        String str2 = event.b;
        int i = event.a;
        if (!TextUtils.isEmpty(str2)) {
            ng flag = sg.pb;
            if (!((Boolean) SessionHelper.shared.flags.read(flag)).booleanValue()) {
                overlay.b = str2;
            }
        }
        switch (i) {
            case 8152:
                str = "onLMDOverlayOpened";
                overlay.c(new HashMap(), str);
                break;
            case 8153:
                str = "onLMDOverlayClicked";
                overlay.c(new HashMap(), str);
                break;
            case 8155:
                str = "onLMDOverlayClose";
                overlay.c(new HashMap(), str);
                break;
            case 8157:
                overlay.b = null;
                overlay.c = null;
                overlay.a = false;
                break;
            case 8160:
            case 8161:
            case 8162:
                HashMap hashMap = new HashMap();
                hashMap.put("error", String.valueOf(i));
                overlay.c(hashMap, "onLMDOverlayFailedToOpen");
                break;
        }
    }

    /**
     * Used when a data item ends: any scope still on the stack means a nested item was not closed,
     * and the message includes the stack size and the top scope from peekScope.
     */
    public void verifyStackEmpty() throws IOException {
        ArrayDeque<Long> arrayDeque = (ArrayDeque<Long>) this.payload;
        if (!arrayDeque.isEmpty()) {
            throw new IOException("data item not completed, stackSize: " + arrayDeque.size() + " scope: " + peekScope());
        }
    }

    /**
     * Records activity at time j and starts a session if one is pending. Staleness is checked
     * before lastActive is overwritten; updating first would make the check compare j with itself.
     */
    public void onForeground(boolean z, long j) {
        ForegroundMonitor monitor = (ForegroundMonitor) this.payload;
        monitor.checkOnWorker();
        monitor.checkActive();
        AnalyticsHost host = (AnalyticsHost) monitor.host;
        AnalyticsPrefs prefs = host.prefs;
        AnalyticsHost.ensureReady(prefs);
        if (prefs.isSessionStale(j)) {
            AnalyticsPrefs prefs2 = host.prefs;
            AnalyticsHost.ensureReady(prefs2);
            prefs2.newSessionFlag.set(true);
            x7_2.a();
            if (host.config.isFlagEnabled(null, FeatureFlags.lifecycleResetFlag)) {
                // The lifecycle reset runs only for a stale session and only when its feature flag
                // is on.
                host.lifecycle().reset();
            }
        }
        AnalyticsPrefs prefs3 = host.prefs;
        AnalyticsHost.ensureReady(prefs3);
        prefs3.lastActive.set(j);
        AnalyticsPrefs prefs4 = host.prefs;
        AnalyticsHost.ensureReady(prefs4);
        // The flag may have been set by this call or earlier, for example by checkForegroundStart,
        // so a pending session starts here even when the session was not stale this time.
        if (prefs4.newSessionFlag.get()) {
            startSession(z, j);
        }
    }

    /**
     * Does nothing unless the host reports itself enabled. Otherwise it records j as last
     * activity, stores j in seconds as the _sid property, clears the pending flag, and logs the _s
     * event, followed by _ssr when that flag is on and a referrer is stored.
     */
    public void startSession(boolean z, long j) {
        ForegroundMonitor monitor = (ForegroundMonitor) this.payload;
        monitor.checkOnWorker();
        AnalyticsHost host = (AnalyticsHost) monitor.host;
        if (host.isEnabled()) {
            AnalyticsPrefs prefs = host.prefs;
            AnalyticsHost.ensureReady(prefs);
            prefs.lastActive.set(j);
            host.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            AnalyticsLog log = host.log;
            AnalyticsHost.ensureLogReady(log);
            log.verbose.logValue(elapsedRealtime, "Session started, time");
            // Integer division truncates milliseconds to seconds, so j = 5432100 gives a session
            // id of 5432, used both for the property and the event bundle.
            long j2 = j / 1000L;
            Long valueOf = j2;
            EventLogger events = host.events;
            AnalyticsHost.ensureEventsReady(events);
            events.setProperty(j, valueOf, "auto", "_sid");
            AnalyticsPrefs prefs2 = host.prefs;
            AnalyticsHost.ensureReady(prefs2);
            // The flag is cleared before the events are logged, so a later onForeground does not
            // start the same session again even if logging throws.
            prefs2.newSessionFlag.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", j2);
            // _aib is added only when both the feature flag is on and the caller passed true;
            // checkForegroundStart always passes false.
            if (host.config.isFlagEnabled(null, FeatureFlags.markAutoStartFlag) && z) {
                bundle.putLong("_aib", 1L);
            }
            EventLogger events2 = host.events;
            AnalyticsHost.ensureEventsReady(events2);
            events2.logEvent(j, bundle, "auto", "_s");
            ((u6) t6_2.b.a.zza()).getClass();
            if (host.config.isFlagEnabled(null, FeatureFlags.referrerEventFlag)) {
                AnalyticsPrefs prefs3 = host.prefs;
                AnalyticsHost.ensureReady(prefs3);
                String referrer = prefs3.referrer.get();
                // An empty or null stored referrer skips the _ssr event entirely rather than
                // logging an empty _ffr value.
                if (!TextUtils.isEmpty(referrer)) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("_ffr", referrer);
                    EventLogger events3 = host.events;
                    AnalyticsHost.ensureEventsReady(events3);
                    events3.logEvent(j, bundle2, "auto", "_ssr");
                }
            }
        }
    }

    /**
     * Throws only when the top scope differs from j and is -1 or -2; any other mismatch returns
     * quietly. Example: with -1 on top, expectScope(3) throws "expected non-string scope or scope
     * 3 but found -1", while a top of 7 or an empty stack (read as 0) passes.
     */
    public void expectScope(long j) throws IOException {
        long scope = peekScope();
        if (scope != j) {
            if (scope != -1L) {
                if (scope != -2L) {
                    return;
                }
                scope = -2L;
            }
            throw new IOException("expected non-string scope or scope " + j + " but found " + scope);
        }
    }

    /**
     * The deque is used as a stack with its head as the top, and an empty stack reads as scope 0,
     * so callers cannot tell an empty stack from a pushed 0 here.
     */
    public long peekScope() {
        ArrayDeque<Long> arrayDeque = (ArrayDeque<Long>) this.payload;
        if (arrayDeque.isEmpty()) {
            return 0L;
        }
        return arrayDeque.peek().longValue();
    }

    @Override
    public void onAdLoaded() {
        // Stores the pending ad's loaded ad in its cache, keyed by the id of the pending ad's key.
        PendingAd pending = (PendingAd) this.payload;
        ((AdCache) pending.cache).loadedAds.put(((AdKey) pending.key).id, (LoadedAd) pending.ad);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        AdView.access$001((AdView) this.payload, configuration);
    }

    /**
     * Converts an incoming WebView message into WebMessageData and, if it is a string, parses it
     * as a JSON command for the session service. A payload type other than 0 or 1 yields null and
     * the message is dropped.
     */
    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri uri, boolean z, InvocationHandler invocationHandler2) {
        WebMessageBoundaryInterface webMessageBoundaryInterface = (WebMessageBoundaryInterface) BoundaryCast.cast(WebMessageBoundaryInterface.class, invocationHandler);
        InvocationHandler[] ports = webMessageBoundaryInterface.getPorts();
        TaskDispatcher[] portWrappers = new TaskDispatcher[ports.length];
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler portHandler = ports[i];
            // Each port is wrapped in a new kind-28 instance whose payload is the cast port
            // boundary.
            TaskDispatcher port = new TaskDispatcher(28);
            port.payload = (WebMessagePortBoundaryInterface) BoundaryCast.cast(WebMessagePortBoundaryInterface.class, portHandler);
            portWrappers[i] = port;
        }
        WebMessageData messageData;
        // Payload types are only read when the payload feature is supported; otherwise the message
        // is read as a string through getData.
        if (FeatureRegistry.payloadFeature.isSupported()) {
            WebMessagePayloadBoundaryInterface wmpbi = (WebMessagePayloadBoundaryInterface) BoundaryCast.cast(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            int type = wmpbi.getType();
            if (type != 0) {
                if (type != 1) {
                    messageData = null;
                } else {
                    byte[] asArrayBuffer = wmpbi.getAsArrayBuffer();
                    messageData = new WebMessageData();
                    // A null array buffer fails here with a NullPointerException before any
                    // message data is built.
                    Objects.requireNonNull(asArrayBuffer);
                    messageData.data = null;
                    messageData.type = 1;
                }
            } else {
                String asString = wmpbi.getAsString();
                messageData = new WebMessageData(asString);
            }
        } else {
            String data = webMessageBoundaryInterface.getData();
            messageData = new WebMessageData(data);
        }
        if (messageData != null) {
            IsomorphicObjectBoundaryInterface replyProxy = (JsReplyProxyBoundaryInterface) BoundaryCast.cast(JsReplyProxyBoundaryInterface.class, invocationHandler2);
            ReplyProxy peer = (ReplyProxy) replyProxy.getOrCreatePeer(new ScreenshotCallable(replyProxy, 8));
            JsSessionService sessionService = (JsSessionService) ((jc0) this.payload).b;
            HashMap hashMap = (HashMap) sessionService.sessions;
            int dataType = messageData.type;
            // Only string messages are accepted; an ArrayBuffer message reaches this check and
            // throws IllegalStateException rather than being ignored.
            if (dataType != 0) {
                StringBuilder sb = new StringBuilder("Wrong data accessor type detected. ");
                sb.append(dataType != 0 ? dataType != 1 ? "Unknown" : "ArrayBuffer" : "String");
                sb.append(" expected, but got ");
                sb.append("String");
                throw new IllegalStateException(sb.toString());
            }
            String str = messageData.data;
            try {
                // Both keys are read with getString, so a missing method, data object or
                // adSessionId throws JSONException and is logged through the catch below rather
                // than propagating.
                JSONObject jSONObject = new JSONObject(str);
                String string = jSONObject.getString("method");
                String string2 = jSONObject.getJSONObject("data").getString("adSessionId");
                if (string.equals("startSession")) {
                    JsSessionService.startSession(sessionService, string2);
                    return;
                }
                // finishSession calls a() on the stored session and removes it; an unknown session
                // id or any other method name is ignored.
                if (string.equals("finishSession")) {
                    xn0 session = (xn0) hashMap.get(string2);
                    if (session != null) {
                        session.a();
                        hashMap.remove(string2);
                        return;
                    }
                }
            } catch (JSONException e) {
                sn0.r("Error parsing JS message in JavaScriptSessionService.", e);
                return;
            }
        }
    }

    @Override
    public Object then(Task task) {
        Dispatcher dispatcher = (Dispatcher) this.payload;
        if (task.isSuccessful() || task.isCanceled()) {
            return task;
        }
        Exception exception = task.getException();

        if (exception instanceof com.google.android.gms.common.api.d_2) {
            int statusCode = ((com.google.android.gms.common.api.d_2) exception).getStatusCode();
            if (statusCode == 43001 || statusCode == 43002 || statusCode == 43003 || statusCode == 17) {
                return ((EventSender) dispatcher.second).getAppSetId();
            }
            if (statusCode == 43000) {
                return Tasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
            }
            if (statusCode == 15) {
                return Tasks.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
            }
        }

        return task;
    }

    @Override
    public BannerView createBannerAd() {
        // Builds a manager for the client's context with the "BANNER" ad format and an empty
        // Bundle, then takes the banner from its factory's zzb result.
        AdManagerClient client = (AdManagerClient) this.payload;
        return (BannerView) client.createManager(client.context, null, "BANNER", null, null, 0, null, new Bundle(), null).factory.zzb();
    }

    /**
     * Only the stub is kept as the payload.
     */
    public TaskDispatcher(com.google.android.gms.common.api.f apiClient, ApiStub stubInterface, int i) {
        this.kind = i;
        this.payload = stubInterface;
    }

    @Override
    public void a(m8_2 update) {
        ((lt) this.payload).d(update);
    }

    /**
     * Fixes kind 15 and takes the holder's target as the payload, cast to the billing type when
     * constructed, so a target of another type fails here rather than later.
     */
    public TaskDispatcher(CallbackHolder holder) {
        this.kind = 15;
        this.payload = (com.google.android.gms.internal.play_billing.b0_2) holder.target;
    }

    /**
     * Kind 19 wraps the holder's application in a new ApplicationModule on each call; every other
     * kind delegates to the stored DelegateProvider and throws IllegalStateException when none was
     * set.
     */
    @Override
    public Object createProvider() {
        switch (this.kind) {
            case 19: {
                Application application = (Application) ((ApplicationHolder) this.payload).application;
                return new ApplicationModule(application);
            }
            default: {
                DelegateProvider delegate = (DelegateProvider) this.payload;
                if (delegate == null) {
                    throw new IllegalStateException();
                }
                return delegate.createProvider();
            }
        }
    }

    /**
     * Creates the scope-stack instance used by peekScope, expectScope and verifyStackEmpty,
     * starting with an empty deque sized for 16 entries.
     */
    public TaskDispatcher() {
        this.payload = new ArrayDeque(16);
        this.kind = 21;
    }

    /**
     * Fixes kind 6 and keeps only the client as the payload, which handleInstallReferrer casts
     * back.
     */
    public TaskDispatcher(ReferrerClient client, ScopeHandle scopeHandle) {
        this.payload = client;
        this.kind = 6;
    }

    // Rethrows checked binder exceptions from accept without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged
        // whatever its type.
        throw (T) thrown;
    }
}
