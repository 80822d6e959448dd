/*
 * Shows a bundled HTML page from the app's assets in a WebView under a toolbar whose up arrow acts
 * as back. attachBaseContext wraps the context with a locale before onCreate runs, so resources
 * such as the layout resolve in that locale.
 */
package com.lannevia.vpn.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannevia.vpn.R;
import com.lannevia.vpn.helper.LocaleHelper;

public class TermsActivity extends AppCompatActivity {

    Toolbar toolbar;

    WebView webView;

    @Override
    protected void attachBaseContext(Context ctx) {
        super.attachBaseContext(LocaleHelper.wrapWithLocale(ctx));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_to_use);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() returns the toolbar only because setSupportActionBar ran just
        // above; called earlier it would yield no action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = findViewById(R.id.terms_to_use_view);
        webView.loadUrl("file:///android_asset/privacypolicy.html");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar's up arrow exactly like the system back button; returning true marks
        // the navigation as handled.
        onBackPressed();
        return true;
    }
}
