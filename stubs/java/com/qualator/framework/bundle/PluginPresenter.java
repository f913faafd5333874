package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the maker's plug-in host (not rebuilt): no plug-in, so nothing is changed. */
public class PluginPresenter {

    public PluginPresenter(Activity activity) {
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public Context createContext(Context context) {
        return context;
    }

    /** 0: no replacement theme. */
    public int getTheme(int resId) {
        return 0;
    }

    public void startActivityForResult(Intent intent) {
    }
}
