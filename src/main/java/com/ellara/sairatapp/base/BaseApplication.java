/*
 * Application subclass whose startup does nothing beyond the superclass onCreate.
 */
package com.ellara.sairatapp.base;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
