package com.jalnelix.android.lib.protocol.thor;

/** Replacement for the maker's Thor call status, handed to onSuccess (the callers read nothing from it). */
public class ThorStatus {
}
