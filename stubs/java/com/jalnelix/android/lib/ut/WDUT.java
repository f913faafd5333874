package com.jalnelix.android.lib.ut;

import android.util.Log;

import java.util.Map;

/** Stand-in for the maker's analytics (not rebuilt): logs each event with tag "WDUT". */
public class WDUT {

    public static void commitClickEvent(String event) {
        Log.i("WDUT", "click " + event);
    }

    public static void commitClickEvent(String event, Map<String, String> args) {
        Log.i("WDUT", "click " + event + " " + args);
    }

    public static void trackClickEvent(String event) {
        Log.i("WDUT", "track " + event);
    }

    public static void trackClickEvent(String event, Map<String, String> args) {
        Log.i("WDUT", "track " + event + " " + args);
    }
}
