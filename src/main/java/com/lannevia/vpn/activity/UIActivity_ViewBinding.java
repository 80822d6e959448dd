/*
 * Binds the views of UIActivity's layout into the activity's fields and wires three of them to
 * click handlers on the activity. The constructor looks up each view by id and casts it, and
 * unbind later nulls those fields and detaches the listeners. The binding keeps the activity as
 * target and the three clickable views in fields so unbind can undo exactly what the constructor
 * set up. Each instance can be unbound once.
 */
package com.lannevia.vpn.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.lannevia.vpn.R;
import com.lannevia.vpn.dialog.EatFoodyTextView;
import com.lannevia.vpn.view.RippleBackground;

public class UIActivity_ViewBinding implements Unbinder {
  private UIActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the same holds for the two
   * fields below.
   */
  private View viewImgConnect;

  private View viewLayPro;

  private View viewSelectedServer;

  @UiThread
  public UIActivity_ViewBinding(UIActivity target) {
    // Uses the window's decor view as the root to search, so every view in the activity's
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UIActivity_ViewBinding(final UIActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string is only
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.img_connect, "field 'img_connect' and method 'onConnectBtnClick'");
    // castView throws if the found view is not an ImageView, so a layout change to another widget
    // type fails here at bind time.
    target.img_connect = Utils.castView(view, R.id.img_connect, "field 'img_connect'", ImageView.class);
    viewImgConnect = view;
    // The debouncing listener collapses rapid repeated taps so onConnectBtnClick runs once per
    // burst rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectBtnClick(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check for views that need no click
    // listener.
    target.selectedServerName = Utils.findRequiredViewAsType(source, R.id.server_national_name, "field 'selectedServerName'", EatFoodyTextView.class);
    view = Utils.findRequiredView(source, R.id.lay_pro, "field 'lay_pro' and method 'openPro'");
    target.lay_pro = Utils.castView(view, R.id.lay_pro, "field 'lay_pro'", LinearLayout.class);
    viewLayPro = view;
    // Same debounced wiring, routing taps on the pro layout to openPro.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPro(v);
      }
    });
    target.selectedServerNationalFlag = Utils.findRequiredViewAsType(source, R.id.server_national_flag, "field 'selectedServerNationalFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_selected_server, "field 'll_selected_server' and method 'showServerList'");
    target.ll_selected_server = Utils.castView(view, R.id.ll_selected_server, "field 'll_selected_server'", LinearLayout.class);
    viewSelectedServer = view;
    // Taps on the selected-server row go to showServerList.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showServerList(v);
      }
    });
    target.connect_ripplebg = Utils.findRequiredViewAsType(source, R.id.connect_ripplebg, "field 'connect_ripplebg'", RippleBackground.class);
    target.main_connect_layout_bg = Utils.findRequiredViewAsType(source, R.id.main_connect_layout_bg, "field 'main_connect_layout_bg'", LinearLayout.class);
    target.bottom_free_layout = Utils.findRequiredViewAsType(source, R.id.main_bottom_free_layout, "field 'bottom_free_layout'", ConstraintLayout.class);
    target.bottom_vip_layout = Utils.findRequiredViewAsType(source, R.id.main_bottom_vip_layout, "field 'bottom_vip_layout'", LinearLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIActivity target = this.target;
    // A second unbind call finds target already null and throws, so callers must unbind at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that any failure below still leaves the binding
    // marked as used.
    this.target = null;

    // Nulling every bound field stops the activity holding views past this point; these are the
    // same ten fields set in the constructor.
    target.img_connect = null;
    target.selectedServerName = null;
    target.lay_pro = null;
    target.selectedServerNationalFlag = null;
    target.ll_selected_server = null;
    target.connect_ripplebg = null;
    target.main_connect_layout_bg = null;
    target.bottom_free_layout = null;
    target.bottom_vip_layout = null;
    target.adView = null;

    // Listeners are removed from the kept views because the activity no longer references them
    // through its own fields.
    viewImgConnect.setOnClickListener(null);
    viewImgConnect = null;
    viewLayPro.setOnClickListener(null);
    viewLayPro = null;
    viewSelectedServer.setOnClickListener(null);
    viewSelectedServer = null;
  }
}
