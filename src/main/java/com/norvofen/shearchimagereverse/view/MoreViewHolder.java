/*
 * Holds one menu row. The constructor binds its title and icon views, and bind fills them from a
 * MenuItem and hides the icon view when the item has no icon.
 */
package com.norvofen.shearchimagereverse.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvofen.shearchimagereverse.manager.MenuItem;

public class MoreViewHolder extends RecyclerView.ViewHolder {
    TextView titleTv;

    ImageView imageView;

    public MoreViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(MenuItem item) {
        titleTv.setText(item.getTitle());
        imageView.setImageDrawable(item.getIcon());
        imageView.setVisibility(item.getIcon() != null ? View.VISIBLE : View.GONE);
    }
}
