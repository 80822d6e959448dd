/*
 * Connects PremiumActivity's view fields and click handlers to the inflated layout, and later
 * undoes that. The constructor finds each required view under source and casts it into the
 * matching target field. It then attaches a DebouncingOnClickListener that forwards clicks to
 * yearLayoutClick, monthLayoutClick or weekLayoutClick; the try-free layout also forwards to
 * monthLayoutClick. Each clicked view is kept in a field so unbind can detach its listener, and
 * unbind may run only once.
 */
package com.lannevia.vpn.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannevia.vpn.R;

public class PremiumActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private PremiumActivity target;

  /**
   * The click-bearing views are held in these fields only so that unbind can remove their
   * listeners.
   */
  private View view7f090065;

  private View view7f090063;

  private View view7f090064;

  private View view7f0901bc;

  @UiThread
  public PremiumActivity_ViewBinding(PremiumActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PremiumActivity_ViewBinding(final PremiumActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so a layout missing any of these ids fails at
    // bind time instead of later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.buy_year_layout, "field 'year_layout' and method 'yearLayoutClick'");
    target.year_layout = Utils.castView(view, R.id.buy_year_layout, "field 'year_layout'", LinearLayout.class);
    view7f090065 = view;
    // The debouncing listener lets a fast double tap trigger the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yearLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_month_layout, "field 'month_layout' and method 'monthLayoutClick'");
    target.month_layout = Utils.castView(view, R.id.buy_month_layout, "field 'month_layout'", LinearLayout.class);
    view7f090063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monthLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_week_layout, "field 'week_layout' and method 'weekLayoutClick'");
    target.week_layout = Utils.castView(view, R.id.buy_week_layout, "field 'week_layout'", LinearLayout.class);
    view7f090064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weekLayoutClick(p0);
      }
    });
    // Same handler as the monthly layout, so this layout also starts the monthly purchase.
    view = Utils.findRequiredView(source, R.id.try_free_layout_parent, "field 'try_free_layout_parent' and method 'monthLayoutClick'");
    target.try_free_layout_parent = Utils.castView(view, R.id.try_free_layout_parent, "field 'try_free_layout_parent'", LinearLayout.class);
    view7f0901bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monthLayoutClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PremiumActivity target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.year_layout = null;
    target.month_layout = null;
    target.week_layout = null;
    target.try_free_layout_parent = null;

    // Removing the listeners drops the views' references to the activity held by the click
    // closures.
    view7f090065.setOnClickListener(null);
    view7f090065 = null;
    view7f090063.setOnClickListener(null);
    view7f090063 = null;
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
    view7f0901bc.setOnClickListener(null);
    view7f0901bc = null;
  }
}
