package ctrip.android.pay.view.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ctrip.ct.model.navigator.CorpActivityNavigator;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.BusManager;
import ctrip.android.bus.DefaultBusObjectProvider;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

/**
 * The page the pay jobs of H5 run on: a page of the app's H5 container, on top of the app's
 * navigator, and the answers the jobs give it.
 */
final class H5PayJobPage {
    final H5Container container;
    final List<JSONObject> answers = new ArrayList<>();

    /** The app's context, DB, Bus and foundation config as the start sets them (the current activity is the navigator's top page). */
    static void initApp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        DbManage.setContext(app);
        BusManager.init(new DefaultBusObjectProvider());
        FoundationLibConfig.init(app, "5112", app.getPackageName(), "1.0", "1", "", "", "8892", "", new FoundationLibConfig.BaseInfoProvider() {
            public String getClientID() { return ""; }
            public Activity getCurrentActivity() { return CorpActivityNavigator.getInstance().currentActivity(); }
            public String getDeviceId() { return ""; }
            public String getFcmPushToken() { return ""; }
            public String getLocale() { return ""; }
            public String getPushToken() { return ""; }
            public String getUserId() { return ""; }
        });
    }

    /** Opens the wallet page in the app's H5 container. */
    H5PayJobPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CtripH5Manager.goToH5Container(caller, "https://m.example.test/webapp/wallet/index.html", "Wallet");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        container = Robolectric.buildActivity(H5Container.class, started).setup().get();
        CorpActivityNavigator.getInstance().pushActivityToStack(container);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the job of the business code on the page; gives its last answer, if any. */
    JSONObject run(String code, JSONObject params) {
        answers.clear();
        new H5PaymentBusinessJob().doJob(container.h5Fragment, code, params, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }
}
