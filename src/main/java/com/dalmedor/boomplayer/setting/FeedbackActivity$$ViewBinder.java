/*
 * Binds FeedbackActivity's two image buttons for ButterKnife. bind looks up each required view by
 * id in the source, casts it and stores it in the target's field. unbind sets both fields back to
 * null.
 */
package com.dalmedor.boomplayer.setting;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
        // The commit field is bound to the ib_search id. FeedbackActivity's click handler treats
        // that same id as the submit action.
        view = (View) finder.findRequiredView(source, R.id.ib_search, "field 'commitButton'");
        target.commitButton = (ImageButton) finder.castView(view, R.id.ib_search, "field 'commitButton'");
    }

    public void unbind(T target) {
        target.btnBack = null;
        target.commitButton = null;
    }
}
