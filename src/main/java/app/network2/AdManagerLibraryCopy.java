package app.network2;
// The library code (Google User Messaging Platform and Facebook SDK internals) that was inlined into AdManager's
// setConsent and showConsentForm, kept here out of the build; AdManager.java now makes the same calls through the public
// APIs (FacebookSdk.setAdvertiserIDCollectionEnabled, UserMessagingPlatform.loadConsentForm).

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.measurement.g3_2;

import java.util.logging.Level;

import app.bridge.MultiHandler;
import app.wrap.ValueHolder;
import bridge.TaskDispatcher;
import cache.ImageCache;
import client.ClientSettings;
import consent.ConsentComponent;
import consent.ConsentModule;
import consent.FormBuildError;
import consent.FormInfo;
import consent.FormLoader;
import consent.FormPresenter;
import consent.SingletonProvider;
import consent.Threads;
import crash.ErrorReporter;

import software.torrozo.nebulous.application.MainActivity;

final class AdManagerLibraryCopy {
    /**
     * Records consent. The com.facebook step runs only when a0_2.o is set and the class is not
     * disabled, and its throwables are reported without stopping the Unity Ads metadata step.
     */
    public static void setConsent(MainActivity activity)
    {
        try
        {
            if (com.facebook.a0_2.o.get())
            {
                com.facebook.r0_2 instance = com.facebook.r0_2.a;
                if (!ErrorReporter.isDisabled(com.facebook.r0_2.class))
                {
                    try
                    {
                        com.facebook.q0_2 condition = com.facebook.r0_2.f;
                        condition.c = true;
                        condition.d = System.currentTimeMillis();
                        if (com.facebook.r0_2.b.get())
                            instance.m(condition);
                        else
                            instance.e();
                    }
                    catch (Throwable throwable)
                    {
                        ErrorReporter.report(com.facebook.r0_2.class, throwable);
                    }
                }
            }

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Must be called on the main thread, otherwise it throws IllegalStateException. If no form is
     * available, it logs and returns without calling onLoad or onFail.
     */
    public void showConsentForm(MainActivity activity)
    {
        BoostAndConsentHandler onLoad = new BoostAndConsentHandler(activity.purchaseHelper, activity);
        ImageCache onFail = new ImageCache(15);

        FormLoader factory = (FormLoader) ((SingletonProvider) ConsentComponent.get(activity).managerProvider).get();
        factory.getClass();

        Handler handler = Threads.mainHandler;
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("Method must be call on main thread.");

        FormInfo form = (FormInfo) factory.availableForm.get();
        if (form == null)
        {
            new FormBuildError(3, "No available form can be built.").build();
            Level level = Level.SEVERE;
            return;
        }

        MultiHandler builder = (MultiHandler) factory.builderProvider.get();
        builder.getClass();

        // Wire up the form's providers, then hand the form to the presenter
        ConsentComponent quotaState = (ConsentComponent) builder.delegate;
        ValueHolder rootHolder = (ValueHolder) quotaState.rootHolder;
        SingletonProvider javaScriptExecutor = SingletonProvider.of(new MultiHandler(rootHolder, 22));
        ValueHolder screenState = new ValueHolder(form);
        TaskDispatcher dispatcher = new TaskDispatcher(20);
        ValueHolder holder = (ValueHolder) quotaState.rootHolder;
        SingletonProvider stateProvider = (SingletonProvider) quotaState.stateProvider;
        ConsentModule module = (ConsentModule) quotaState.module;
        SingletonProvider configProvider = (SingletonProvider) quotaState.configProvider;
        ClientSettings formSettings = new ClientSettings(holder, javaScriptExecutor, stateProvider, module, dispatcher, configProvider, 5);
        g3_2 settingsWrapper = new g3_2(20, javaScriptExecutor, formSettings);
        SingletonProvider loaderProvider = (SingletonProvider) quotaState.loaderProvider;
        SingletonProvider provider2 = SingletonProvider.of(new ClientSettings(holder, loaderProvider, javaScriptExecutor, configProvider, screenState, settingsWrapper, 4));

        // A set payload here throws IllegalStateException. It is assigned exactly once before
        // get() is called.
        if (dispatcher.payload != null)
            throw new IllegalStateException();

        dispatcher.payload = provider2;
        ((FormPresenter) dispatcher.get()).load(onLoad, onFail);
    }
}
