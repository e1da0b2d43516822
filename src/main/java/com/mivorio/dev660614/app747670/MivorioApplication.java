/*
 * Keeps a static reference to the Application, so static helpers can get a context.
 */
package com.mivorio.dev660614.app747670;

import android.app.Application;

/**
 * The app's Application, named in the manifest. Code without a context of its own, such as the
 * FileAssetProvider error message, reaches the app through getInstance().
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getInstance returns null if called before the Application is
        // created.
        instance = this;
    }
}
