package com.dalmedor.boomplayer.newUI;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the rows of a list show, read by binding the rows its adapter would bind (whether or not the
 * list has room on screen), and the system's part of running the player service the app starts.
 */
public final class Screens {

    private Screens() {
    }

    /** Creates the PlayerService the app started (MusicApplication does at launch) and runs its commands. */
    public static void playerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && PlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null || service.get().getApplication() != app) {
                    service = Robolectric.buildService(PlayerService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private static ServiceController<PlayerService> service;

    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = holder(list, adapter, i);
            texts(holder.itemView, out);
        }
        return out;
    }

    /** A new holder bound to row i; a header row is the list's own view, already attached. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, RecyclerView.Adapter adapter, int i) {
        if (adapter instanceof com.chad.library.adapter.base.BaseQuickAdapter
                && i < ((com.chad.library.adapter.base.BaseQuickAdapter) adapter).getHeaderLayoutCount()) {
            list.scrollToPosition(i);
            com.dalmedor.boomplayer.AppDriver.idle();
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
            texts(adapter.getView(i, null, parent), out);
        }
        return out;
    }

    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
