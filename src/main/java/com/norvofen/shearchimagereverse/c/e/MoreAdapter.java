/*
 * Shows a list of menu items as rows inflated from more_item and turns row taps into MenuItemType
 * events. setItems replaces the whole list and redraws every row. Taps are published on a
 * PublishSubject, so only taps made after a subscriber attaches reach it.
 */
package com.norvofen.shearchimagereverse.c.e;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.subjects.PublishSubject;

import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.manager.MenuItem;
import com.norvofen.shearchimagereverse.view.MoreViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists menu items and forwards each tap as its MenuItemType through clickRelay.
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreViewHolder> {
    /**
     * Starts empty, so the adapter shows no rows until setItems is called.
     */
    private List<MenuItem> items = new ArrayList<>();
    private final PublishSubject<MenuItem.MenuItemType> clickRelay = PublishSubject.create();
    private Context context;


    public MoreAdapter(Context context) {
        this.context = context;
    }


    public PublishSubject<MenuItem.MenuItemType> getClickRelay() {
        return clickRelay;
    }

    public void setItems(List<MenuItem> items) {
        // Keeps the caller's list itself instead of copying it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MoreViewHolder holder, final int position) {
        holder.bind(items.get(position));

        // The position captured at bind time is used to look the item up again when the row is
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItem.MenuItemType menuType = items.get(position).getMenuType();
                clickRelay.onNext(menuType);
            }
        });
    }

    @Override
    public MoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.more_item, null);

        return new MoreViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
