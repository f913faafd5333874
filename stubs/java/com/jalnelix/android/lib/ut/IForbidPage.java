package com.jalnelix.android.lib.ut;

/** Replacement for the maker's marker interface (a page the analytics skips as a page view). */
public interface IForbidPage {
}
