/*
 * Looks up a menu row's title and icon views for MoreViewHolder. Each lookup throws if the row
 * layout lacks the id or holds another view type there.
 */
package com.norvofen.shearchimagereverse.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvofen.shearchimagereverse.R;

public class MoreViewHolder_ViewBinding implements Unbinder {
    public MoreViewHolder_ViewBinding(MoreViewHolder target, View source) {
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    }
}
