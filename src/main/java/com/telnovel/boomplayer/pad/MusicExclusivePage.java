/*
 * Contract for a page hosting the exclusive player view: obtaining the shared instance and its
 * view, seek-bar end coordinates, and the lifecycle calls show, hide, rebind and onDestroy.
 */
package com.telnovel.boomplayer.pad;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public interface MusicExclusivePage {
    MusicExclusivePage getInstance(Context paramContext, Resources paramResources, ViewGroup paramViewGroup);

    float getSeekBarEndX();

    float getSeekBarEndY();

    float getSeekBarStartX();

    float getSeekBarStartY();

    View getView();

    void hide();

    void onDestroy();

    void rebind();

    void show();
}
