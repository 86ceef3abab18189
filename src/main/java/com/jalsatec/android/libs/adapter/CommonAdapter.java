package com.jalsatec.android.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalsatec.android.libs.viewholder.CommonViewHolder;

import java.util.List;

/**
 * A list adapter whose rows all use one layout. Subclasses fill a row in convert, through a
 * CommonViewHolder that is reused with the row.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context context = null;
    private int layoutId = 0;
    private List<T> datas = null;

    public CommonAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * The list is kept, not copied. A null list shows no rows. Call notifyDataSetChanged after
     * changing the data of an adapter that is already shown.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Fills one row. A recycled row still shows its previous item, so every view that depends on
     * the item must be set here.
     */
    public abstract void convert(CommonViewHolder holder, T item, int position);
}
