package app.ui;
// The library code (Google Play services measurement, MessengerIpcClient, ads, AppCompat recreation, signal collection),
// R8-merged into DispatchTask as its kinds 3 and above, kept here out of the build: nothing of the game creates those kinds.
// DispatchTask.java holds the game's own kinds 0-2 (avatar grid image loading).

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.internal.ads.a2_2;
import com.google.android.gms.internal.ads.a90;
import com.google.android.gms.internal.ads.l8_2;
import com.google.android.gms.internal.ads.lm;
import com.google.android.gms.internal.ads.pc;
import com.google.android.gms.internal.ads.rn;
import com.google.android.gms.internal.ads.zl;
import com.google.android.gms.internal.ads.zs;
import com.google.android.gms.internal.measurement.g3_2;
import com.google.android.gms.internal.measurement.t6_2;
import com.google.android.gms.internal.measurement.u6;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import app.avatar.AvatarBindTask;
import app.game.ItemKind2;
import app.game.TileState;
import app.game.TileType;
import app.ui3.AppUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import software.torrozo.nebulous.application.MainActivity;

import v6.b2_2;
import v6.c3_2;
import v6.e3_2;
import v6.j2_2;
import v6.k2_2;
import v6.s2_2;
import v6.x1_2;
import v6.y2_2;

/** Runs one of several deferred tasks, selected by {@link #taskType}. */
final class DispatchTaskLibraryCopy {
    Object payload;
    Object target;
    int taskType;

    private void timeoutRequest() {
        r5.l_2 connection = (r5.l_2)this.target;
        int requestId = ((r5.m_2) this.payload).a;
        // The lookup, the removal and the failure all happen under the connection lock, so a
        // response handled under the same lock sees either the request or nothing.
        synchronized(connection) {
            r5.m_2 request = (r5.m_2)connection.e.get(requestId);
            // A missing entry means the request was already answered or removed, so the timeout
            // does nothing.
            if(request == null) {
                return;
            }
            else {
                Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                // The entry is removed before it is failed, so a reply that arrives late finds no
                // request to complete.
                connection.e.remove(requestId);
                request.b(new lm("Timed out waiting for response", null));
                connection.c();
                return;
            }
        }
    }

    void run() {
        switch(this.taskType) {
        case 3: {
            a90 metrics = (a90)this.target;
            Long startMillis = (Long)this.payload;
            r4.i.B.j.getClass();
            // The elapsed time is in milliseconds on the monotonic clock. For example, a start of
            // 10000 and a current reading of 10250 report 250.
            a2_2.m(metrics, "cld_r", SystemClock.elapsedRealtime() - ((long)startMillis));
            return;
        }
        case 4: {
            r5.l_2 connection = (r5.l_2)this.target;
            IBinder binder = (IBinder)this.payload;
            synchronized(connection) {
                if(binder == null) {
                    connection.a("Null service connection");
                }
                else {
                    try {
                        connection.c = new i6.h_2(binder);
                    }
                    catch(RemoteException e) {
                        connection.a(e.getMessage());
                        return;
                    }
                    // The state only moves to 2 after the binder was wrapped without error. A
                    // RemoteException returns above and leaves the state as it was.
                    connection.a = 2;
                    ((ScheduledExecutorService)connection.f.c).execute(new r5.j_2(connection, 0));
                }
            }
            return;
        }
        case 5: {
            timeoutRequest();
            return;
        }
        case 6: {
            bb.b_2 host = (bb.b_2)this.target;
            View view = (View)b6.b_2.k2(((b6.a_2)this.payload));
            ((m4.h_2)host.k).addView(view);
            return;
        }
        case 7: {
            ((u4.i)((zs)this.target).c).b.getWindow().setBackgroundDrawable(((BitmapDrawable)this.payload));
            return;
        }
        case 8: {
            ((v4.g0_2)this.target).o(((Context)this.payload));
            return;
        }
        case 9: {
            ((v6.k1_2)this.target).c();
            // When this check passes, the same task is handed to t and nothing else runs now. The
            // field c is neither read nor cleared on that path.
            if(v6.x_2.a()) {
                ((v6.k1_2)this.target).a().t(this);
                return;
            }
            // c is read and reset to 0 before b() runs, and b() only runs when c was non-zero.
            boolean scheduled = ((v6.m_2)this.payload).c != 0L;
            ((v6.m_2)this.payload).c = 0L;
            if(scheduled) {
                ((v6.m_2)this.payload).b();
            }
            return;
        }
        case 10: {
            com.facebook.internal.b_2 request = (com.facebook.internal.b_2)this.payload;
            v6.v0_2 referrerClient = (v6.v0_2)request.c;
            String packageName = (String)request.b;
            com.google.android.gms.internal.measurement.c0_2 referrerService = (com.google.android.gms.internal.measurement.c0_2)this.target;
            v6.e1_2 measurement = referrerClient.b;
            v6.d1_2 scheduler = measurement.j;
            v6.e1_2.k(scheduler);
            scheduler.l();
            Bundle requestBundle = new Bundle();
            requestBundle.putString("package_name", packageName);
            try {
                pc serviceProxy = (com.google.android.gms.internal.measurement.a0_2)referrerService;
                Parcel data = serviceProxy.F0();
                com.google.android.gms.internal.measurement.z_2.c(data, requestBundle);
                Parcel reply = serviceProxy.f1(data, 1);
                Bundle response = (Bundle)com.google.android.gms.internal.measurement.z_2.a(reply, Bundle.CREATOR);
                reply.recycle();
                if(response == null) {
                    v6.k0_2 log = measurement.i;
                    v6.e1_2.k(log);
                    log.f.e("Install Referrer Service returned a null response");
                }
            }
            catch(Exception e) {
                v6.k0_2 log = measurement.i;
                v6.e1_2.k(log);
                log.f.f(e.getMessage(), "Exception occurred while retrieving the Install Referrer");
            }
            v6.d1_2 schedulerAfter = measurement.j;
            v6.e1_2.k(schedulerAfter);
            schedulerAfter.l();
            // Every path through this case ends here, including after a successful non-null reply,
            // so callers of type 10 always see this exception.
            throw new IllegalStateException("Unexpected call on client side");
        }
        case 11: {
            v6.e1_2 measurement = (v6.e1_2)this.payload;
            v6.u0_2 prefs = measurement.h;
            v6.n1_2 config = (v6.n1_2)this.target;
            v6.d1_2 scheduler = measurement.j;
            AtomicInteger startedComponents = measurement.F;
            v6.k0_2 log = measurement.i;
            v6.e1_2.k(scheduler);
            scheduler.l();
            v6.g_2 settings = measurement.g;
            ((v6.e1_2)settings.a).getClass();
            // Each component is created, initialized and stored in turn. The steps below read
            // measurement.w, so identity must be stored before its setup block runs.
            v6.n_2 storeComponent = new v6.n_2(measurement);
            storeComponent.o();
            measurement.v = storeComponent;
            v6.e0_2 identity = new v6.e0_2(measurement, config.f);
            identity.m();
            measurement.w = identity;
            v6.f0_2 dataComponent = new v6.f0_2(measurement);
            dataComponent.m();
            measurement.t = dataComponent;
            k2_2 serviceClient = new k2_2(measurement);
            serviceClient.m();
            measurement.u = serviceClient;
            c3_2 utils = measurement.l;
            boolean utilsInitialized = utils.b;
            v6.e1_2 utilsOwner = (v6.e1_2)utils.a;
            // Each setup block below guards against a second run, and sets its done flag only
            // after d() returns. An exception partway through leaves the flag false.
            if(utilsInitialized) {
                throw new IllegalStateException("Can\'t initialize twice");
            }
            utils.l();
            Random random = new SecureRandom();
            long randomId = random.nextLong();
            // A draw of 0 is retried once. Only a second 0 is logged.
            if(randomId == 0L) {
                randomId = random.nextLong();
                if(randomId == 0L) {
                    v6.k0_2 utilsLog = ((v6.e1_2)utils.a).i;
                    v6.e1_2.k(utilsLog);
                    utilsLog.i.e("Utils falling back to Random for random id");
                }
            }
            utils.d.set(randomId);
            utilsOwner.d();
            utils.b = true;
            if(prefs.b) {
                throw new IllegalStateException("Can\'t initialize twice");
            }
            v6.e1_2 prefsOwner = (v6.e1_2)prefs.a;
            SharedPreferences sharedPreferences = prefsOwner.a.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
            prefs.c = sharedPreferences;
            // o keeps the value read before the flag is written, so it is false only on the first
            // run that finds no stored flag.
            boolean hasBeenOpened = sharedPreferences.getBoolean("has_been_opened", false);
            prefs.o = hasBeenOpened;
            if(!hasBeenOpened) {
                SharedPreferences.Editor editor = prefs.c.edit();
                editor.putBoolean("has_been_opened", true);
                editor.apply();
            }
            // Math.max clamps a negative configured value to 0.
            prefs.d = new zl(prefs, Math.max(0L, ((Long)v6.b0_2.c.a(null)).longValue()));
            prefsOwner.d();
            prefs.b = true;
            v6.e0_2 appIdentity = measurement.w;
            boolean identityInitialized = appIdentity.b;
            v6.e1_2 identityOwner = (v6.e1_2)appIdentity.a;
            if(identityInitialized) {
                throw new IllegalStateException("Can\'t initialize twice");
            }
            String emptyId = "";
            Context context = identityOwner.a;
            String customPackage = identityOwner.s;
            String admobAppIdOverride = identityOwner.b;
            v6.k0_2 identityLog = identityOwner.i;
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            String installerPackage = "unknown";
            String versionName = "Unknown";
            // Integer.MIN_VALUE stays as the version code whenever package info cannot be read.
            int versionCode = Integer.MIN_VALUE;
            if(packageManager != null) {
                try {
                    // If this call throws, installerPackage keeps "unknown".
                    installerPackage = packageManager.getInstallerPackageName(packageName);
                }
                catch(IllegalArgumentException e) {
                    v6.e1_2.k(identityLog);
                    identityLog.f.f(v6.k0_2.s(packageName), "Error retrieving app installer package name. appId");
                }
                // A null installer becomes "manual_install", and the Play Store installer is
                // stored as an empty string.
                if(installerPackage == null) {
                    installerPackage = "manual_install";
                }
                else if("com.android.vending".equals(installerPackage)) {
                    installerPackage = "";
                }
                String appName = "Unknown";
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if(packageInfo != null) {
                        CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                        appName = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
                        versionName = packageInfo.versionName;
                        versionCode = packageInfo.versionCode;
                    }
                }
                catch(PackageManager.NameNotFoundException e) {
                    v6.e1_2.k(identityLog);
                    identityLog.f.g("Error retrieving package info. appId, appName", v6.k0_2.s(packageName), appName);
                    versionCode = Integer.MIN_VALUE;
                }
            }
            else {
                v6.e1_2.k(identityLog);
                identityLog.f.f(v6.k0_2.s(packageName), "PackageManager is null, app identity information might be inaccurate. appId");
                versionCode = Integer.MIN_VALUE;
            }
            appIdentity.c = packageName;
            appIdentity.f = installerPackage;
            appIdentity.d = versionName;
            appIdentity.e = versionCode;
            appIdentity.g = 0L;
            // This is decided before the app id lookup. The override stored below survives only
            // when no Google app id is found, because a found id replaces m with the admob_app_id
            // resource, or with null if that resource is missing.
            boolean useAdmobOverride = !TextUtils.isEmpty(admobAppIdOverride) && "am".equals(identityOwner.c);
            int collectionState = identityOwner.l();
            switch(collectionState) {
            case 0: {
                v6.e1_2.k(identityLog);
                identityLog.n.e("App measurement collection enabled");
                break;
            }
            case 1: {
                v6.e1_2.k(identityLog);
                identityLog.l.e("App measurement deactivated via the manifest");
                break;
            }
            case 2: {
                v6.e1_2.k(identityLog);
                identityLog.n.e("App measurement deactivated via the init parameters");
                break;
            }
            case 3: {
                v6.e1_2.k(identityLog);
                identityLog.l.e("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                break;
            }
            case 4: {
                v6.e1_2.k(identityLog);
                identityLog.l.e("App measurement disabled via the manifest");
                break;
            }
            case 5: {
                v6.e1_2.k(identityLog);
                identityLog.n.e("App measurement disabled via the init parameters");
                break;
            }
            case 6: {
                v6.e1_2.k(identityLog);
                identityLog.k.e("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                break;
            }
            case 7: {
                v6.e1_2.k(identityLog);
                identityLog.l.e("App measurement disabled via the global data collection setting");
                break;
            }
            // Any state outside 0 to 7 is logged as denied storage consent.
            default: {
                v6.e1_2.k(identityLog);
                identityLog.l.e("App measurement disabled due to denied storage consent");
            }
            }
            appIdentity.l = "";
            appIdentity.m = "";
            if(useAdmobOverride) {
                appIdentity.m = admobAppIdOverride;
            }
            try {
                String googleAppId = v6.l1_2.i(context, customPackage);
                appIdentity.l = !TextUtils.isEmpty(googleAppId) ? googleAppId : emptyId;
                if(!TextUtils.isEmpty(googleAppId)) {
                    Resources resources = context.getResources();
                    int identifier = resources.getIdentifier("admob_app_id", "string", (TextUtils.isEmpty(customPackage) ? v6.l1_2.b(context) : customPackage));
                    String admobAppId;
                    if(identifier != 0) {
                        try {
                            admobAppId = resources.getString(identifier);
                        }
                        catch(Resources.NotFoundException e) {
                            admobAppId = null;
                        }
                    }
                    else {
                        admobAppId = null;
                    }
                    appIdentity.m = admobAppId;
                }
                if(collectionState == 0) {
                    v6.e1_2.k(identityLog);
                    identityLog.n.g("App measurement enabled for app package, google app id", appIdentity.c, (TextUtils.isEmpty(appIdentity.l) ? appIdentity.m : appIdentity.l));
                }
            }
            catch(IllegalStateException exception) {
                v6.e1_2.k(identityLog);
                identityLog.f.g("Fetching Google App Id failed with exception. appId", v6.k0_2.s(packageName), exception);
            }
            // i is cleared first, so an empty list or any rejected name leaves it null. A null
            // list is stored as null.
            appIdentity.i = null;
            v6.g_2 identitySettings = identityOwner.g;
            v6.e1_2 settingsOwner = (v6.e1_2)identitySettings.a;
            t5.c0_2.e("analytics.safelisted_events");
            BaseBundle metadata = identitySettings.s();
            Integer safelistResId;
            if(metadata == null) {
                v6.k0_2 settingsLog = settingsOwner.i;
                v6.e1_2.k(settingsLog);
                settingsLog.f.e("Failed to load metadata: Metadata bundle is null");
                safelistResId = null;
            }
            else if(metadata.containsKey("analytics.safelisted_events")) {
                // getInt gives 0 if the key holds a non-int value. The resource lookup below then
                // fails with NotFoundException, which is caught.
                safelistResId = metadata.getInt("analytics.safelisted_events");
            }
            else {
                safelistResId = null;
            }
            List safelistedEvents;
            if(safelistResId != null) {
                try {
                    String[] stringArray = settingsOwner.a.getResources().getStringArray(safelistResId);
                    if(stringArray != null) {
                        safelistedEvents = Arrays.asList(stringArray);
                    }
                    else {
                        safelistedEvents = null;
                    }
                }
                catch(Resources.NotFoundException e) {
                    v6.k0_2 settingsLog = settingsOwner.i;
                    v6.e1_2.k(settingsLog);
                    settingsLog.f.f(e, "Failed to load string array from metadata: resource not found");
                    safelistedEvents = null;
                }
            }
            else {
                safelistedEvents = null;
            }
            // The list is only kept when it is non-empty and every entry is a valid event name.
            safelist: {
                if(safelistedEvents != null) {
                    if(safelistedEvents.isEmpty()) {
                        v6.e1_2.k(identityLog);
                        identityLog.k.e("Safelisted event list is empty. Ignoring");
                        break safelist;
                    }
                    for(Object eventName: safelistedEvents) {
                        c3_2 eventUtils = identityOwner.l;
                        v6.e1_2.h(eventUtils);
                        if(!eventUtils.P("safelisted event", (String)eventName)) {
                            break safelist;
                        }
                    }
                }
                appIdentity.i = safelistedEvents;
            }
            if(packageManager != null) {
                // k is 0 whenever there is no PackageManager.
                appIdentity.k = a6.a_2.c(context) ? 1 : 0;
            }
            else {
                appIdentity.k = 0;
            }
            identityOwner.d();
            appIdentity.b = true;
            v6.e1_2.k(log);
            rn infoLog = log.l;
            settings.q();
            infoLog.f(73000L, "App measurement initialized, version");
            v6.e1_2.k(log);
            infoLog.e("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
            String debugPackage = identity.o();
            // The debug hint is only logged when measurement.b is empty.
            if(TextUtils.isEmpty(measurement.b)) {
                if(TextUtils.isEmpty(debugPackage) ? false : utilsOwner.g.m("debug.firebase.analytics.app").equals(debugPackage)) {
                    v6.e1_2.k(log);
                    infoLog.e("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                }
                else {
                    v6.e1_2.k(log);
                    infoLog.e("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(String.valueOf(debugPackage)));
                }
            }
            v6.e1_2.k(log);
            log.m.e("Debug-level message logging enabled");
            // A mismatch is logged but initialization still continues.
            if(measurement.E != startedComponents.get()) {
                v6.e1_2.k(log);
                log.f.g("Not all components initialized", measurement.E, startedComponents.get());
            }
            measurement.x = true;
            com.google.android.gms.internal.measurement.q0_2 deferredConfig = config.g;
            Context appContext = measurement.a;
            long initTime = measurement.G;
            x1_2 recorder = measurement.p;
            v6.e1_2.k(scheduler);
            scheduler.l();
            v6.e1_2.h(prefs);
            l8_2 rolloutState = prefs.s;
            l8_2 instanceIdPref = prefs.f;
            v6.s0_2 firstOpenTime = prefs.e;
            v6.i consent = prefs.q();
            prefs.l();
            // 100 is the source used when none was ever stored.
            int consentSource = prefs.p().getInt("consent_source", 100);
            Boolean adStorageDefault = settings.t("google_analytics_default_allow_ad_storage");
            Boolean analyticsStorageDefault = settings.t("google_analytics_default_allow_analytics_storage");
            v6.i defaultConsent;
            int defaultConsentSource;
            // Manifest defaults are applied with source -10 when at least one of them is set and
            // prefs.t(-10) allows it. Otherwise a stored source of 0, 10, 30 or 40 with a known
            // app id resets to v6.i.b at source -10. Failing that, the deferred config bundle is
            // used at source 30 unless it equals v6.i.b.
            if(adStorageDefault == null && analyticsStorageDefault == null || !prefs.t(-10)) {
                if(!TextUtils.isEmpty(measurement.o().p())
                        && (consentSource == 0 || consentSource == 30 || consentSource == 10 || consentSource == 30 || consentSource == 30 || consentSource == 40)) {
                    v6.e1_2.j(recorder);
                    recorder.x(v6.i.b, -10, initTime);
                    defaultConsent = null;
                    defaultConsentSource = 100;
                }
                else if(TextUtils.isEmpty(measurement.o().p()) && deferredConfig != null) {
                    Bundle consentBundle = deferredConfig.w;
                    if(consentBundle != null && prefs.t(30)) {
                        defaultConsent = v6.i.a(consentBundle);
                        if(!defaultConsent.equals(v6.i.b)) {
                            defaultConsentSource = 30;
                        }
                        else {
                            defaultConsent = null;
                            defaultConsentSource = 100;
                        }
                    }
                    else {
                        defaultConsent = null;
                        defaultConsentSource = 100;
                    }
                }
                else {
                    defaultConsent = null;
                    defaultConsentSource = 100;
                }
            }
            else {
                defaultConsent = new v6.i(adStorageDefault, analyticsStorageDefault);
                defaultConsentSource = -10;
            }
            // Only a chosen default replaces the stored consent before it is handed to the
            // recorder.
            if(defaultConsent != null) {
                v6.e1_2.j(recorder);
                recorder.x(defaultConsent, defaultConsentSource, initTime);
                consent = defaultConsent;
            }
            v6.e1_2.j(recorder);
            recorder.y(consent);
            // The first open time is written only when none is stored, so later runs keep the
            // original value.
            if(firstOpenTime.a() == 0L) {
                v6.e1_2.k(log);
                log.n.f(initTime, "Persisting first open");
                firstOpenTime.b(initTime);
            }
            v6.e1_2.j(recorder);
            v6.v0_2 referrerClient = recorder.n;
            if(referrerClient.c() && referrerClient.d()) {
                v6.u0_2 referrerPrefs = referrerClient.b.h;
                v6.e1_2.h(referrerPrefs);
                referrerPrefs.t.h(null);
            }
            if(!measurement.g()) {
                if(measurement.f()) {
                    v6.e1_2.h(utils);
                    if(!utils.R("android.permission.INTERNET")) {
                        v6.e1_2.k(log);
                        log.f.e("App is missing INTERNET permission");
                    }
                    if(!utils.R("android.permission.ACCESS_NETWORK_STATE")) {
                        v6.e1_2.k(log);
                        log.f.e("App is missing ACCESS_NETWORK_STATE permission");
                    }
                    if(!a6.c_2.a(appContext).h() && !settings.z()) {
                        if(!c3_2.W(appContext)) {
                            v6.e1_2.k(log);
                            log.f.e("AppMeasurementReceiver not registered/enabled");
                        }
                        if(!c3_2.X(appContext)) {
                            v6.e1_2.k(log);
                            log.f.e("AppMeasurementService not registered/enabled");
                        }
                    }
                    v6.e1_2.k(log);
                    log.f.e("Uploading is not possible. App measurement disabled");
                }
            }
            else {
                b1.b_2 utilsBase = utils;
                // When both the GMP and AdMob app ids are empty, nothing is compared or stored.
                storeAppIds: {
                    if(TextUtils.isEmpty(measurement.o().p())) {
                        v6.e0_2 currentIdentity = measurement.o();
                        currentIdentity.j();
                        if(TextUtils.isEmpty(currentIdentity.m)) {
                            break storeAppIds;
                        }
                    }
                    v6.e1_2.h(utilsBase);
                    String gmpAppId = measurement.o().p();
                    prefs.l();
                    String storedGmpAppId = prefs.p().getString("gmp_app_id", null);
                    v6.e0_2 currentIdentity = measurement.o();
                    currentIdentity.j();
                    String admobAppId = currentIdentity.m;
                    prefs.l();
                    if(c3_2.Y(gmpAppId, storedGmpAppId, admobAppId, prefs.p().getString("admob_app_id", null))) {
                        v6.e1_2.k(log);
                        log.l.e("Rechecking which service to use due to a GMP App Id change");
                        prefs.l();
                        prefs.l();
                        // measurement_enabled is read before the clear and written back after it,
                        // so it is the only preference that survives an app id change. When it was
                        // never set, it stays unset.
                        Boolean measurementEnabled = !prefs.p().contains("measurement_enabled") ? null : prefs.p().getBoolean("measurement_enabled", true);
                        SharedPreferences.Editor clearEditor = prefs.p().edit();
                        clearEditor.clear();
                        clearEditor.apply();
                        if(measurementEnabled != null) {
                            prefs.l();
                            SharedPreferences.Editor enabledEditor = prefs.p().edit();
                            enabledEditor.putBoolean("measurement_enabled", ((boolean)measurementEnabled));
                            enabledEditor.apply();
                        }
                        measurement.p().p();
                        measurement.u.A();
                        measurement.u.z();
                        // After an app id change, the first open time restarts at this init time
                        // and the stored instance id is dropped.
                        firstOpenTime.b(initTime);
                        instanceIdPref.h(null);
                    }
                    String newGmpAppId = measurement.o().p();
                    prefs.l();
                    SharedPreferences.Editor gmpEditor = prefs.p().edit();
                    gmpEditor.putString("gmp_app_id", newGmpAppId);
                    gmpEditor.apply();
                    v6.e0_2 latestIdentity = measurement.o();
                    latestIdentity.j();
                    String newAdmobAppId = latestIdentity.m;
                    prefs.l();
                    SharedPreferences.Editor admobEditor = prefs.p().edit();
                    admobEditor.putString("admob_app_id", newAdmobAppId);
                    admobEditor.apply();
                }
                // Without analytics storage consent, the instance id is cleared before it is
                // copied into the recorder below.
                if(!prefs.q().f(v6.h_2.ANALYTICS_STORAGE)) {
                    instanceIdPref.h(null);
                }
                v6.e1_2.j(recorder);
                String instanceId = instanceIdPref.g();
                recorder.g.set(instanceId);
                ((u6)t6_2.b.a.zza()).getClass();
                if(settings.u(null, v6.b0_2.c0)) {
                    v6.e1_2.h(utilsBase);
                    try {
                        ((v6.e1_2)utilsBase.a).a.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    }
                    catch(ClassNotFoundException e) {
                        // Active rollouts are cleared only when the remote config class cannot be
                        // loaded.
                        if(!TextUtils.isEmpty(rolloutState.g())) {
                            v6.e1_2.k(log);
                            log.i.e("Remote config removed with active feature rollouts");
                            rolloutState.h(null);
                        }
                    }
                }
                if(TextUtils.isEmpty(measurement.o().p())) {
                    v6.e0_2 currentIdentity = measurement.o();
                    currentIdentity.j();
                    if(TextUtils.isEmpty(currentIdentity.m)) {
                        // This early exit sets the same flag as the normal end of the case, so
                        // every path that reaches this point marks it.
                        prefs.m.a(true);
                        return;
                    }
                }
                boolean enabled = measurement.f();
                SharedPreferences storedPrefs = prefs.c;
                // The deferred collection flag is written only when it is not stored yet and
                // settings.x() is false. It stores the opposite of enabled.
                if((storedPrefs == null ? true : !storedPrefs.contains("deferred_analytics_collection")) && !settings.x()) {
                    prefs.r(!enabled);
                }
                if(enabled) {
                    v6.e1_2.j(recorder);
                    recorder.G();
                }
                s2_2 sessionComponent = measurement.k;
                v6.e1_2.j(sessionComponent);
                sessionComponent.d.g();
                measurement.s().B(new AtomicReference<>());
                k2_2 client = measurement.s();
                Bundle defaultParams = prefs.v.j();
                client.l();
                client.j();
                e3_2 appInfo = client.t(false);
                client.w(new b2.d_2(client, appInfo, defaultParams, 29, false));
            }
            prefs.m.a(true);
            return;
        }
        case 12: {
            y2_2 service = ((v6.i1_2)this.payload).a;
            service.d();
            v6.c_2 record = (v6.c_2)this.target;
            // Whether c.e() is null selects o or r. Both are skipped when no app info exists for
            // the id.
            if(record.c.e() == null) {
                String appId = record.a;
                t5.c0_2.h(appId);
                e3_2 appInfo = service.z(appId);
                if(appInfo != null) {
                    service.o(record, appInfo);
                }
            }
            else {
                String appId = record.a;
                t5.c0_2.h(appId);
                e3_2 appInfo = service.z(appId);
                if(appInfo != null) {
                    service.r(record, appInfo);
                }
            }
            return;
        }
        case 13: {
            b1.b_2 owner = (x1_2)this.target;
            String newId = (String)this.payload;
            v6.e0_2 identity = ((v6.e1_2)owner.a).o();
            String previousId = identity.p;
            // A first assignment from null does not count as a change, so q() only runs when a
            // different non-null id is replaced.
            boolean changed = previousId != null && !previousId.equals(newId);
            identity.p = newId;
            if(changed) {
                ((v6.e1_2)owner.a).o().q();
            }
            return;
        }
        case 14: {
            ((x1_2)this.payload).B(((Boolean)this.target), true);
            return;
        }
        case 15: {
            k2_2 client = (k2_2)this.payload;
            v6.d0_2 service = client.d;
            v6.e1_2 owner = (v6.e1_2)client.a;
            if(service == null) {
                v6.k0_2 log = owner.i;
                v6.e1_2.k(log);
                log.f.e("Failed to send current screen to service");
            }
            else {
                try {
                    b2_2 screen = (b2_2)this.target;
                    // With no screen, 0 and two nulls are sent in place of its fields.
                    if(screen == null) {
                        service.L1(0L, null, null, owner.a.getPackageName());
                    }
                    else {
                        service.L1(screen.c, screen.a, screen.b, owner.a.getPackageName());
                    }
                    client.v();
                }
                catch(RemoteException e) {
                    v6.k0_2 log = ((v6.e1_2)client.a).i;
                    v6.e1_2.k(log);
                    log.f.f(e, "Failed to send current screen to the service");
                }
            }
            return;
        }
        case 16: {
            k2_2.y(((j2_2)this.payload).c, ((ComponentName)this.target));
            return;
        }
        case 17: {
            y2_2 service = (y2_2)this.target;
            service.d();
            Runnable task = (Runnable)this.payload;
            service.a().l();
            // The list is created on first use. Tasks are appended in arrival order before u()
            // runs.
            if(service.p == null) {
                service.p = new ArrayList<>();
            }
            service.p.add(task);
            service.u();
            return;
        }
        case 18: {
            x1_2 recorder = ((AppMeasurementDynamiteService)this.payload).a.p;
            v6.e1_2.j(recorder);
            g3_2 interceptor = (g3_2)this.target;
            recorder.l();
            recorder.j();
            g3_2 currentInterceptor = recorder.d;
            // Setting the same interceptor again skips the check. A different one is checked
            // against there being no current interceptor.
            if(interceptor != currentInterceptor) {
                t5.c0_2.j("EventInterceptor already set.", currentInterceptor == null);
            }
            recorder.d = interceptor;
            return;
        }
        case 19: {
            ((x.g_2)this.target).a = this.payload;
            return;
        }
        case 20: {
            ((Application)this.target).unregisterActivityLifecycleCallbacks(((x.g_2)this.payload));
            return;
        }
        case 21: {
            Object token = this.payload;
            Object activityThread = this.target;
            try {
                Method stopMethod = x.h_2.d;
                // d is preferred and gets the extra reason string. e takes only the token and the
                // flag.
                if(stopMethod != null) {
                    stopMethod.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                }
                else {
                    x.h_2.e.invoke(activityThread, token, Boolean.FALSE);
                }
            }
            catch(RuntimeException e) {
                // Only a plain RuntimeException whose message starts with "Unable to stop" is
                // rethrown. Other RuntimeExceptions, including subclasses, are dropped here
                // without being logged.
                if(e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                    throw e;
                }
            }
            catch(Throwable throwable) {
                // Any other throwable, such as a failure from reflection, is logged and swallowed.
                Log.e("ActivityRecreator", "Exception while invoking performStopActivity", throwable);
            }
            return;
        }
        // Every task type not listed above, meaning any value other than 0 to 21, is handled here.
        default: {
            x8.a_2 listener = (x8.a_2)this.target;
            wa.w0_2 result = (wa.w0_2)this.payload;
            HashMap signals = (HashMap)result.a;
            // Collected signals take precedence over an error. With no signals and no error,
            // success is still reported, with an empty string.
            if(signals.size() > 0) {
                listener.onSignalsCollected(new JSONObject(signals).toString());
                return;
            }
            String error = (String)result.b;
            if(error == null) {
                listener.onSignalsCollected("");
                return;
            }
            listener.onSignalsCollectionFailed(error);
            return;
        }
        }
    }

    /**
     * Unlike the other int constructor, this one stores its second argument as target and its
     * third as payload. Callers that pass (type, a, b, true) get the opposite order from (type, a,
     * b). The boolean only selects this overload and is not stored.
     */
    public DispatchTaskLibraryCopy(int trailingId, Object payload, Object target, boolean marker) {
        this.taskType = trailingId;
        this.target = payload;
        this.payload = target;
    }

    /**
     * Always builds a type 10 task, with the request as payload and the service as target. The
     * third argument is not stored.
     */
    public DispatchTaskLibraryCopy(com.facebook.internal.b_2 request, com.google.android.gms.internal.measurement.c0_2 service, com.facebook.internal.b_2 source) {
        this.taskType = 10;
        this.payload = request;
        this.target = service;
    }
}
