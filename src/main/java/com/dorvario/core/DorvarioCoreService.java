package com.dorvario.core;

import android.app.Service;
import android.content.Context;

import com.dorvario.core.utils.LocaleHelper;

/**
 * Base service. Like DorvarioCoreActivity it applies the app language to its base context.
 */
public abstract class DorvarioCoreService extends Service {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.INSTANCE.setLocale(base, getLanguage(base)));
    }

    /**
     * The language the service's resources use; by default the application's.
     */
    protected String getLanguage(Context base) {
        return DorvarioCoreApplication.language;
    }
}
