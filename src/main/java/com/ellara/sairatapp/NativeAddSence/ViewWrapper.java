package com.ellara.sairatapp.NativeAddSence;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder that holds one row view made by RecyclerViewAdapterBase.onCreateItemView.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {
    private V view;

    public ViewWrapper(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}
