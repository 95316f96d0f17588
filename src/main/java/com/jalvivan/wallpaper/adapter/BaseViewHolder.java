/*
 * Holds one RecyclerView row, caching child views by id and reporting taps on the whole row to an
 * optional listener.
 */
package com.jalvivan.wallpaper.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SparseArray<View> views = new SparseArray<>();
    private View view;
    private BaseAdapter.OnItemClickListener listener;

    public BaseViewHolder(View itemView, BaseAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    //设置点击事件
    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Uses the layout position at tap time, which can differ from the adapter position
            // while updates are pending.
            listener.onItemClick(itemView, getLayoutPosition());
        }
    }

    /**
     * Each id is searched in the row once and then served from the cache; the caller's target type
     * drives the unchecked cast.
     */
    public <T extends View> T findView(int id) {
        view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

}
