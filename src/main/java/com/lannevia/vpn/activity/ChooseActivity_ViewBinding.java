/*
 * Binds ChooseActivity's toolbar, server list and speed-test panel by resource ID, searching the
 * window's decor view when no root view is passed, and clears those fields on unbind. Each lookup
 * throws if the view is missing or of another type.
 */
package com.lannevia.vpn.activity;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannevia.vpn.R;

public class ChooseActivity_ViewBinding implements Unbinder {
    private ChooseActivity target;

    @UiThread
    public ChooseActivity_ViewBinding(ChooseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseActivity_ViewBinding(ChooseActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.el_peers, "field 'listview'", ExpandableListView.class);
        target.cl_speed_test = Utils.findRequiredViewAsType(source, R.id.cl_speed_test, "field 'cl_speed_test'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseActivity target = this.target;
        // Calling unbind twice throws, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.listview = null;
        target.cl_speed_test = null;
    }
}
