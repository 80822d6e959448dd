/*
 * Looks up LanguageActivity's eight check images, eight row layouts and toolbar by resource ID and
 * assigns them to its fields; unbind nulls the same fields. The one-argument constructor searches
 * the window's decor view, so the layout must already be set, as onCreate does before
 * ButterKnife.bind. Each lookup throws if a view is missing or not of the requested type.
 */
package com.lannevia.vpn.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannevia.vpn.R;

public class LanguageActivity_ViewBinding implements Unbinder {
    private LanguageActivity target;

    @UiThread
    public LanguageActivity_ViewBinding(LanguageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LanguageActivity_ViewBinding(LanguageActivity target, View source) {
        // Kept so unbind can clear this same activity's fields.
        this.target = target;

        // The check images use short labels in error messages, so a failure for chineseTwCheck
        // reports field 'tw', not the Java field name.
        target.englishCheck = Utils.findRequiredViewAsType(source, R.id.iv_en_done, "field 'en'", ImageView.class);
        target.spanishCheck = Utils.findRequiredViewAsType(source, R.id.iv_es_done, "field 'es'", ImageView.class);
        target.portugueseCheck = Utils.findRequiredViewAsType(source, R.id.iv_pt_done, "field 'pt'", ImageView.class);
        target.arabicCheck = Utils.findRequiredViewAsType(source, R.id.iv_ar_done, "field 'ar'", ImageView.class);
        target.frenchCheck = Utils.findRequiredViewAsType(source, R.id.iv_fr_done, "field 'fr'", ImageView.class);
        target.russianCheck = Utils.findRequiredViewAsType(source, R.id.iv_ru_done, "field 'ru'", ImageView.class);
        target.germanCheck = Utils.findRequiredViewAsType(source, R.id.iv_de_done, "field 'de'", ImageView.class);
        target.chineseTwCheck = Utils.findRequiredViewAsType(source, R.id.iv_cn_td_done, "field 'tw'", ImageView.class);
        // Rows are fetched as ConstraintLayout; giving a row another root type in the layout makes
        // its lookup throw.
        target.cl_en = Utils.findRequiredViewAsType(source, R.id.cl_en, "field 'cl_en'", ConstraintLayout.class);
        target.cl_es = Utils.findRequiredViewAsType(source, R.id.cl_es, "field 'cl_es'", ConstraintLayout.class);
        target.cl_pt = Utils.findRequiredViewAsType(source, R.id.cl_pt, "field 'cl_pt'", ConstraintLayout.class);
        target.cl_ar = Utils.findRequiredViewAsType(source, R.id.cl_ar, "field 'cl_ar'", ConstraintLayout.class);
        target.cl_fr = Utils.findRequiredViewAsType(source, R.id.cl_fr, "field 'cl_fr'", ConstraintLayout.class);
        target.cl_de = Utils.findRequiredViewAsType(source, R.id.cl_de, "field 'cl_de'", ConstraintLayout.class);
        target.cl_ru = Utils.findRequiredViewAsType(source, R.id.cl_ru, "field 'cl_ru'", ConstraintLayout.class);
        target.cl_cn_td = Utils.findRequiredViewAsType(source, R.id.cl_cn_td, "field 'cl_cn_td'", ConstraintLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any access to these view fields throws NullPointerException.
        target.englishCheck = null;
        target.spanishCheck = null;
        target.portugueseCheck = null;
        target.arabicCheck = null;
        target.frenchCheck = null;
        target.russianCheck = null;
        target.germanCheck = null;
        target.chineseTwCheck = null;
        target.cl_en = null;
        target.cl_es = null;
        target.cl_pt = null;
        target.cl_ar = null;
        target.cl_fr = null;
        target.cl_de = null;
        target.cl_ru = null;
        target.cl_cn_td = null;
        target.toolbar = null;
    }
}
