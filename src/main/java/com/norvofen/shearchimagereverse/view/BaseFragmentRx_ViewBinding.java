/*
 * Wires the shared back button of a BaseFragmentRx layout to backTapped, which pops the activity's
 * fragment back stack.
 */
package com.norvofen.shearchimagereverse.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.norvofen.shearchimagereverse.R;

public class BaseFragmentRx_ViewBinding implements Unbinder {
    public BaseFragmentRx_ViewBinding(final BaseFragmentRx target, View source) {
        View view;
        // A plain findViewById with a null check makes the button optional, so layouts without it
        // bind without error.
        view = source.findViewById(R.id.back_button);
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p1) {
                    target.backTapped();
                }
            });
        }
    }
}
