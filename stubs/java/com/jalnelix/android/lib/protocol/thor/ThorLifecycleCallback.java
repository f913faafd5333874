package com.jalnelix.android.lib.protocol.thor;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Replacement for the maker's lifecycle-bound Thor callback: the answer reaches
 * onSuccessWithLifecycle / onFailureWithLifecycle only while the fragment is still added. As in
 * ThorCallback, either the Object or the typed onSuccessWithLifecycle may be overridden.
 */
public abstract class ThorLifecycleCallback<T extends Serializable> extends ThorCallback<T> {
    private final Fragment fragment;

    public ThorLifecycleCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ThorStatus status, Object result) {
        if (fragment.isAdded()) {
            onSuccessWithLifecycle(status, result);
        }
    }

    @Override
    public void onFailure(ThorException e) {
        if (fragment.isAdded()) {
            onFailureWithLifecycle(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected void onSuccessWithLifecycle(ThorStatus status, Object result) {
        onSuccessWithLifecycle(status, (T) result);
    }

    protected void onSuccessWithLifecycle(ThorStatus status, T result) {
    }

    protected abstract void onFailureWithLifecycle(ThorException e);
}
