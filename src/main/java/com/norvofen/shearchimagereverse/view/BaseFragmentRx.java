/*
 * Base for fragments that work with a presenter. onCreateView inflates the subclass layout, binds
 * its views, creates the presenter, hands it the fragment arguments and then subscribes to its
 * streams. Every subscription goes into one CompositeDisposable, which onDestroy disposes along
 * with the presenter's own disposables. Subclasses add streams by extending observeMessages.
 * presenter stays null until onCreateView has run, so nothing may use it earlier. onResume asks
 * the presenter to reload each time the fragment comes back to the foreground.
 */
package com.norvofen.shearchimagereverse.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Optional;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.norvofen.shearchimagereverse.c.BasePresenter;
import com.norvofen.shearchimagereverse.util.ToastUtils;

public abstract class BaseFragmentRx<T extends BasePresenter> extends Fragment {
    protected T presenter;
    /**
     * Collects every subscription made through addDisposable. Once it is disposed in onDestroy,
     * RxJava disposes any later addition at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract T createPresenter();

    protected abstract int getLayoutId();

    /**
     * Turns each error message from the presenter into a toast. Overrides must call super, or this
     * stream is never subscribed.
     */
    protected void observeMessages() {
        addDisposable(presenter.getErrorMessages().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                showToast(s);
            }
        }));
    }

    @Optional
    void backTapped() {
        getActivity().getFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Consumes taps on the root view so they don't reach a screen stacked below. MainActivity
        // adds screens on top of each other rather than replacing them.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        bindViews(view);

        // Views are bound before the presenter is created, so subscriptions started by
        // observeMessages can update views at once.
        presenter = createPresenter();

        presenter.onCreate(getArguments());

        observeMessages();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.disposables.dispose();
        presenter.clearDisposables();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.reload();
    }

    protected void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    protected void showToast(String text) {
        // Returns quietly when the fragment is detached, since a message may arrive after it has
        // left its activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ToastUtils.showErrorToast(activity, text);
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void showFragment(Fragment fragment) {
        MainActivity activity = (MainActivity) getActivity();
        activity.addFragment(fragment);
    }

    protected void requestPermission(String permission, int requestCode) {
        // Runtime permission requests exist only from API 23. Below that, permissions are granted
        // at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * By default the activity handles back. Subclasses return true to consume the key.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
