package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.widget.Toast;

/** Replacement for the maker's toast helper: a plain short android.widget.Toast. */
public class ToastManager {

    public static void appDefaultToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
