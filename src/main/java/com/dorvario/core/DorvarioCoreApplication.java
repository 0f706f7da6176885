/*
 * Base application that keeps process-wide state in static fields: the running instance, its
 * Resources, a tablet flag, the language used for locale setup, and app identity values that
 * callers may overwrite through the setters. onCreate must run before getCurrentActivity or
 * setCurrentActivity, since both dereference instance. An inner tracker counts started activities.
 * It calls appWentBackground when the count reaches zero and appWasInBackground when an activity
 * next starts.
 */
package com.dorvario.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.dorvario.core.utils.LocaleHelper;

import net.danlew.android.joda.JodaTimeAndroid;

public abstract class DorvarioCoreApplication extends Application {
    public static int APP_GAMETYPE = 1;
    public static String APP_IDENTIFIER = "dorvario_app_secret";
    public static String APP_VERSION = "1.0.0";
    private static final String LOG_TAG = "DorvarioCoreApplication";
    public static String PRIVATE_PATH = "game";
    public static int activityCount = 0;
    private static DorvarioCoreApplication instance = null;
    private static boolean isTablet = false;
    /**
     * Read in attachBaseContext here and in DorvarioCoreActivity, so a new value affects only
     * contexts attached after it is assigned.
     */
    public static String language = "";
    private static Resources res = null;
    public static boolean wasInBackground = false;
    private DorvarioCoreActivity currentActivity;

    @Override // android.content.ContextWrapper
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.INSTANCE.setLocale(base, language));
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "Application " + getClass().getSimpleName() + " onCreate");
        instance = this;
        res = getResources();
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        // Read once from a boolean resource, so the value follows the resource qualifiers of the
        // configuration at application creation.
        isTablet = res.getBoolean(R.bool.isTablet);
    }

    /**
     * onCreate does not call this, so Joda-Time setup happens only if a subclass invokes it.
     */
    protected void initJodaTime() {
        JodaTimeAndroid.init(this);
    }

    public static DorvarioCoreActivity getCurrentActivity() {
        return instance.getDorvarioActivity();
    }

    public static void setCurrentActivity(DorvarioCoreActivity currentActivity) {
        // Both names are computed before the swap so the log shows the old and new activity. A
        // null on either side logs "<unset>", and passing null clears the current activity.
        String previousName = instance.getDorvarioActivity() != null ? instance.getDorvarioActivity().getClass().getSimpleName() : "<unset>";
        String currentName = currentActivity != null ? currentActivity.getClass().getSimpleName() : "<unset>";
        instance.setDorvarioActivity(currentActivity);
        Log.d(LOG_TAG, "The current activity changed from " + previousName + " to " + currentName);
    }

    public static boolean isActivityVisible(Context context) {
        // False for any context that is not an DorvarioCoreActivity. True means created and not
        // destroyed, not necessarily on screen.
        return (context instanceof DorvarioCoreActivity) && ((DorvarioCoreActivity) context).isActivityVisible();
    }

    public static DorvarioCoreApplication getAppContext() {
        return instance;
    }

    public static Resources getRes() {
        return res;
    }

    public static boolean isTablet() {
        return isTablet;
    }

    public static void setAppGametype(int gametype) {
        APP_GAMETYPE = gametype;
    }

    public static void setAppIdentifier(String identifier) {
        APP_IDENTIFIER = identifier;
    }

    public static void setAppVersion(String version) {
        APP_VERSION = version;
    }

    private class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts activities between onStart and onStop across the whole app. The other five
         * callbacks are empty.
         */
        private int numStarted;

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityDestroyed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityResumed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        private AppLifecycleTracker() {
            this.numStarted = 0;
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStarted(Activity activity) {
            this.numStarted++;
            DorvarioCoreApplication.activityCount = this.numStarted;
            // The flag is true only after the count dropped to zero, so appWasInBackground fires
            // once per return to the foreground. For example, a count going from 1 to 0 sets the
            // flag, and the next start clears it and calls the hook.
            if (DorvarioCoreApplication.wasInBackground) {
                DorvarioCoreApplication.wasInBackground = false;
                DorvarioCoreApplication.this.appWasInBackground();
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStopped(Activity activity) {
            this.numStarted--;
            DorvarioCoreApplication.activityCount = this.numStarted;
            // Switching screens normally starts the new activity before stopping the old one, so
            // the count goes 1, 2, 1 and does not trigger this branch.
            if (DorvarioCoreApplication.activityCount == 0) {
                DorvarioCoreApplication.wasInBackground = true;
                DorvarioCoreApplication.this.appWentBackground();
            }
        }
    }

    /**
     * Both hooks do nothing here; subclasses override them to react to the app leaving or
     * re-entering the foreground.
     */
    protected void appWasInBackground() {
    }

    protected void appWentBackground() {
    }

    public DorvarioCoreActivity getDorvarioActivity() {
        return this.currentActivity;
    }

    public void setDorvarioActivity(DorvarioCoreActivity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
