/*
 * Login screen activity. On creation it sets the login layout and initialises the SDK with the
 * application context. It then fills its fields through InjectionRegistry, sets up LoginController
 * with the support fragment manager, and queues the device info reporter on the background
 * executor. Injection must precede the execute call, since injection is what sets executor and
 * analyticsUploader. onResume logs the startup duration with the injected logger.
 */
package com.facebook.flash.app.login;

import android.os.Bundle;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.analytics.DeviceInfoReporter;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.activity.ActivityTimer;
import com.facebook.flash.app.activity.AnalyticsActivity;
import com.facebook.flash.app.async.Background;

import java.util.concurrent.ExecutorService;

public class FlashLoginActivity extends AnalyticsActivity {

    private FlashEventLogger analytics;

    private LoginController controller;

    @Background
    private ExecutorService executor;

    private DeviceInfoReporter analyticsUploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        InjectionRegistry.inject(FlashLoginActivity.class, this);
        LoginController.init(getSupportFragmentManager());

        // DeviceInfoReporter is handed to execute as a Runnable, so the report runs off the main
        // thread.
        executor.execute(analyticsUploader);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTimer.getInstance().logStartupDuration(analytics);
    }

    /**
     * Static hook that sets all four fields in one call, taking them as arguments in this order.
     */
    static void injectMembers(FlashLoginActivity activity, LoginController controller,
            FlashEventLogger analytics, DeviceInfoReporter analyticsUploader,
            ExecutorService executor) {
        activity.controller = controller;
        activity.analytics = analytics;
        activity.analyticsUploader = analyticsUploader;
        activity.executor = executor;
    }
}
