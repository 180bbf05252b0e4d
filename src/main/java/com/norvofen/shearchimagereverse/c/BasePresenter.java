/*
 * Holds what all presenters share: a reload signal, a stream of error texts and one bag of
 * subscriptions that clearDisposables ends together.
 */
package com.norvofen.shearchimagereverse.c;

import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import com.norvofen.shearchimagereverse.manager.Singleton;

/**
 * Base of the screens' presenters. lifecycleRelay emits on every reload, which the screen calls on
 * each resume. Errors become messages that the screen shows as toasts.
 */
public abstract class BasePresenter {
    /**
     * A PublishSubject keeps nothing, so a reload or an error emitted before the screen subscribes
     * is lost.
     */
    protected final Subject<Singleton> lifecycleRelay = PublishSubject.create();
    private final Subject<String> errorMessages = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract void onCreate(Bundle arguments);

    public void reload() {
        emitSignal(lifecycleRelay);
    }

    public Observable<String> getErrorMessages() {
        return errorMessages;
    }

    protected void handleError(Throwable throwable) {
        String message = throwable.getMessage();
        // A throwable without a message falls back to toString, which is then just the class name,
        // e.g. new IOException() gives "java.io.IOException".
        errorMessages.onNext(message != null ? message : throwable.toString());
    }

    protected void emitSignal(Subject<Singleton> relay) {
        relay.onNext(Singleton.INSTANCE);
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * A disposed CompositeDisposable disposes anything added afterwards at once, so work passed to
     * addDisposable after this is cancelled as soon as it starts.
     */
    public void clearDisposables() {
        disposables.dispose();
    }
}
