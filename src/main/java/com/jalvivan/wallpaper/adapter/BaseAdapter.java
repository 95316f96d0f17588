/*
 * Provides a RecyclerView adapter base that keeps its own item list, inflates one layout per row
 * and hands each row's holder and item to a subclass's bindData. Rows are created as
 * BaseViewHolder with the click listener current at creation time. The add, refresh, clear and
 * remove helpers change the list and then call notifyDataSetChanged, so every row rebinds.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    private String TAG = "BaseAdapter";
    protected LayoutInflater inflater;
    protected int layoutResId;
    protected Context context;
    protected List<T> data = new ArrayList<>();

    protected OnItemClickListener listener; // item点击事件监听点


    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; a null list throws NullPointerException from addAll.
     */
    protected BaseAdapter(Context context, int layoutResId, List<T> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.layoutResId = layoutResId;
        this.data.addAll(data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutResId, parent, false);
        // The holder keeps the listener passed here, so setOnItemClickListener must run before
        // rows are first created for every row to report clicks.
        return new BaseViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The unchecked cast requires VH to be a type the created BaseViewHolder satisfies.
        bindData((VH) holder, data.get(position));
    }

    protected abstract void bindData(VH holder, T t);

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    //item点击事件
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //item点击事件回调
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //向数据集中添加数据;然后刷新;
    public void addData(List<T> list) {
        int size = data.size();
        // Inserting at index size appends, so 3 items plus 2 new ones put the new ones at
        // positions 3 and 4.
        data.addAll(size, list);
        notifyDataSetChanged();
    }

    //向数据集中添加数据;然后刷新;
    public void addOneData(T t) {
        int size = data.size();
        data.add(t);
        Log.d("BaseAdapter", size + "");
        notifyDataSetChanged();
    }

    //刷新数据
    public void refreshData(List<T> list) {
        // Replaces the contents instead of merging; the new items are copied in, so no link to the
        // caller's list is kept.
        data.clear();
        notifyDataSetChanged();
        data.addAll(list);
        notifyDataSetChanged();
    }

    //清空数据
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    //删除某一条数据
    public void removeOneData(T t) {
        // Removes only the first element equal to t; if none is equal the list is unchanged but
        // still refreshed.
        data.remove(t);
        notifyDataSetChanged();
    }

    //返回数据集
    public List<T> getData() {
        // Returns the live list, so edits made through it are not shown until someone notifies the
        // adapter.
        return data;
    }
}
