/*
 * Base activity that applies the application's stored language to each subclass and registers
 * itself as the application's current activity. It also logs every lifecycle callback with the
 * subclass's simple name. Two atomic flags track state: activityVisible is set in onCreate and
 * cleared in onDestroy, while activityResumed follows onResume and onPause.
 */
package com.dorvario.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvario.core.utils.LocaleHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DorvarioCoreActivity extends AppCompatActivity {
    private static final String LOG_TAG;
    private final AtomicBoolean activityResumed = new AtomicBoolean(false);
    private final AtomicBoolean activityVisible = new AtomicBoolean(false);

    static {
        LOG_TAG = "DorvarioCoreActivity";
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before the activity's resources exist.
        // DorvarioCoreApplication.language is read here and again in onCreate.
        super.attachBaseContext(LocaleHelper.INSTANCE.setLocale(base, DorvarioCoreApplication.language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityVisible.set(true);
        // Applies the language a second time, now with the activity itself as the context. The
        // return value is discarded, so only effects of setLocale on this context matter.
        LocaleHelper.INSTANCE.setLocale(this, DorvarioCoreApplication.language);
        // Registering here as well as in onResume makes a new activity current as soon as it is
        // created, before it resumes.
        DorvarioCoreApplication.setCurrentActivity(this);
        Log.d(LOG_TAG, "Activity " + getClass().getSimpleName() + " onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "Activity " + getClass().getSimpleName() + " onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.activityResumed.set(true);
        // Re-registering on resume makes this activity current again after another activity's
        // onCreate had replaced it, such as when returning from a child screen.
        DorvarioCoreApplication.setCurrentActivity(this);
        Log.d(LOG_TAG, "Activity " + getClass().getSimpleName() + " onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.activityResumed.set(false);
        Log.d(LOG_TAG, "Activity " + getClass().getSimpleName() + " onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "Activity " + getClass().getSimpleName() + " onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.activityVisible.set(false);
        Log.d(LOG_TAG, "Activity " + getClass().getSimpleName() + " onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(LOG_TAG, "Activity " + getClass().getSimpleName() + " onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(LOG_TAG, "Activity " + getClass().getSimpleName() + " onRestoreInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-registers here too, because an activity receives its result before its own onResume
        // runs.
        DorvarioCoreApplication.setCurrentActivity(this);
        String str = LOG_TAG;
        Log.d(str, "Activity " + getClass().getSimpleName() + " onActivityResult");
        Log.d(str, "Activity " + getClass().getSimpleName() + " \t" + requestCode + " \t" + resultCode + " \t" + data);
        // When data is null, the literal "<empty>" is logged instead of calling getExtras.
        Log.d(str, "Activity " + getClass().getSimpleName() + " \tintentExtras = " + (data != null ? data.getExtras() : "<empty>"));
    }

    /**
     * True from onCreate until onDestroy, so it also holds while the activity is stopped and off
     * screen.
     */
    public boolean isActivityVisible() {
        return this.activityVisible.get();
    }

    public boolean isActivityResumed() {
        return this.activityResumed.get();
    }
}
