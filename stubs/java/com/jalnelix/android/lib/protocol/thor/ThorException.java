package com.jalnelix.android.lib.protocol.thor;

/** Replacement for the maker's Thor failure: a refused connection or an error answer, with a description to show. */
public class ThorException extends Exception {
    private final String description;

    public ThorException(String description) {
        super(description);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
