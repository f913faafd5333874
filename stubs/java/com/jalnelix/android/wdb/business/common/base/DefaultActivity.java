package com.jalnelix.android.wdb.business.common.base;

import androidx.appcompat.app.AppCompatActivity;

/** Replacement for the maker's base activity: a plain AppCompatActivity. */
public class DefaultActivity extends AppCompatActivity {
}
