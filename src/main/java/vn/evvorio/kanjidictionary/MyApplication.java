package vn.evvorio.kanjidictionary;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context, through which Global reads and writes its preferences.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
