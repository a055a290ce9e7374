/*
 * Binds the four @Bind fields of an OtherProfileActivity. bind looks up each id in the source
 * through the finder, which requires the view to exist, then casts it to the field's type; unbind
 * clears the same fields. The quoted field names are passed along to describe each lookup.
 */
package com.dalmedor.boomplayer.newUI;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class OtherProfileActivity$$ViewBinder<T extends OtherProfileActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup, so each findRequiredView and castView
        // pair must use the same id.
        View view;
        view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
        target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
        view = finder.findRequiredView(source, R.id.title_text, "field 'title'");
        target.title = finder.castView(view, R.id.title_text, "field 'title'");
        view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
        target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
        view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields bind set, so the target stops holding its views after
        // unbinding.
        target.titleLayout = null;
        target.title = null;
        target.backImg = null;
        target.recyclerView = null;
    }
}
