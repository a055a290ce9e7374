package com.dalmedor.boomplayer.newUI;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.dalmedor.boomplayer.AppDriver;

import java.util.ArrayList;
import java.util.List;

/**
 * What the rows of a list show, read by binding the rows its adapter would bind (whether or not the
 * list has room on screen).
 */
public final class Screens {

    private Screens() {
    }

    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = holder(list, adapter, i);
            out.addAll(AppDriver.texts(holder.itemView));
        }
        return out;
    }

    /** A new holder bound to row i; a header row is the list's own view, already attached. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, RecyclerView.Adapter adapter, int i) {
        if (adapter instanceof com.chad.library.adapter.base.BaseQuickAdapter
                && i < ((com.chad.library.adapter.base.BaseQuickAdapter) adapter).getHeaderLayoutCount()) {
            list.scrollToPosition(i);
            AppDriver.idle();
            return list.findViewHolderForAdapterPosition(i);
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    /** The view with this id in the first bound row holding it (rows need not be on screen). */
    public static View find(RecyclerView list, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = holder(list, adapter, i);
            View found = holder.itemView.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> rows(Adapter adapter, ViewGroup parent) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.addAll(AppDriver.texts(adapter.getView(i, null, parent)));
        }
        return out;
    }
}
