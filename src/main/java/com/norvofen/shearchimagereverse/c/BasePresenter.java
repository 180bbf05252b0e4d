package com.norvofen.shearchimagereverse.c;

import android.os.Bundle;

import c.a.h;
import c.a.q.b_2;

import com.norvofen.shearchimagereverse.manager.Singleton;

/**
 * Base of the screens' presenters. lifecycleRelay emits on every reload, which the screen calls on
 * each resume. Errors become messages that the screen shows as toasts.
 */
public abstract class BasePresenter {
    protected final c.a.w.c_2<Singleton> lifecycleRelay = c.a.w.b_2.k();
    private final c.a.w.c_2<String> errorMessages = c.a.w.b_2.k();
    private final c.a.q.a_2 disposables = new c.a.q.a_2();

    public abstract void onCreate(Bundle arguments);

    public void reload() {
        emitSignal(lifecycleRelay);
    }

    public h<String> getErrorMessages() {
        return errorMessages;
    }

    protected void handleError(Throwable throwable) {
        String message = throwable.getMessage();
        errorMessages.a(message != null ? message : throwable.toString());
    }

    protected void emitSignal(c.a.w.c_2<Singleton> relay) {
        relay.a(Singleton.INSTANCE);
    }

    protected void addDisposable(b_2 disposable) {
        disposables.c(disposable);
    }

    public void clearDisposables() {
        disposables.b();
    }
}
