package com.jalnelix.android.lib.protocol.thor;

import java.io.Serializable;

/**
 * Replacement for the maker's Thor callback. Callers override either onSuccess(ThorStatus, T) or
 * onSuccess(ThorStatus, Object); ThorManager calls the Object one, which passes the result on to
 * the typed one. T is bounded by Serializable (all answers are) so that the two overloads differ
 * after erasure.
 */
public abstract class ThorCallback<T extends Serializable> {

    @SuppressWarnings("unchecked")
    public void onSuccess(ThorStatus status, Object result) {
        onSuccess(status, (T) result);
    }

    public void onSuccess(ThorStatus status, T result) {
    }

    public abstract void onFailure(ThorException e);
}
