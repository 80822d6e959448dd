/*
 * Text view that applies a bold Montserrat typeface from FontCache in each of its three
 * constructors, so the font is set whether the view is built in code or inflated from XML with or
 * without a default style.
 */
package com.lannevia.vpn.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lannevia.vpn.util.FontCache;

public class EatFoodyTextView extends AppCompatTextView {
    public EatFoodyTextView(Context context) {
        super(context);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // FontCache returns null when the asset cannot be loaded, and that null is passed to
        // setTypeface as is.
        setTypeface(FontCache.getTypeface("Montserrat-Bold.otf", context));
    }

    public EatFoodyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public EatFoodyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }
}
