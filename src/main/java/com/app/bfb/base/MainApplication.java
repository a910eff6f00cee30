package com.app.bfb.base;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {
    public static MainApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
