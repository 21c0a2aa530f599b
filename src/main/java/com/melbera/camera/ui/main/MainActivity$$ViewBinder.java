/*
 * Connects the activity's pager field to the layout view with id pager when bound, failing if that
 * view is missing, and sets the field back to null on unbind.
 */
package com.melbera.camera.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.widget.SwipeViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    }

    @Override
    public void unbind(T target) {
        target.mPager = null;
    }
}
