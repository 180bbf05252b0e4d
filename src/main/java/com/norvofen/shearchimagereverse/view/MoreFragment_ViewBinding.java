/*
 * Binds MoreFragment's list and version label on top of the shared back-button binding. A missing
 * id or a view of another type throws at bind time.
 */
package com.norvofen.shearchimagereverse.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.norvofen.shearchimagereverse.R;

public class MoreFragment_ViewBinding extends BaseFragmentRx_ViewBinding {
    public MoreFragment_ViewBinding(MoreFragment target, View source) {
        super(target, source);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.appVersionTv = Utils.findRequiredViewAsType(source, R.id.app_version_tv, "field 'appVersionTv'", TextView.class);
    }
}
