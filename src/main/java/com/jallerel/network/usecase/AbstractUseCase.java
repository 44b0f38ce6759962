package com.jallerel.network.usecase;

/**
 * Base for use cases that report to a listener of type T, set by the caller before the use case
 * runs.
 */
public abstract class AbstractUseCase<T> {

    private T listener;

    public void setListener(T listener) {
        this.listener = listener;
    }

    public T getListener() {
        return listener;
    }
}
