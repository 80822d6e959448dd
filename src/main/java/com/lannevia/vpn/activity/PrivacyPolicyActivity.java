/*
 * Shows the privacy policy page bundled in the app's assets in a WebView under a toolbar whose up
 * button acts like Back, with resources in the locale from LocaleHelper.
 */
package com.lannevia.vpn.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannevia.vpn.R;
import com.lannevia.vpn.helper.LocaleHelper;

public class PrivacyPolicyActivity extends AppCompatActivity {
    WebView webView;
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = findViewById(R.id.privacy_policy_view);
        // The page is read from the bundled assets folder, so no network is needed.
        webView.loadUrl("file:///android_asset/privacypolicy.html");
        // The transparent color is then replaced by setBackgroundResource, so the policy_bg
        // drawable shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource(R.drawable.policy_bg);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow returns like the Back key instead of navigating to a parent activity.
        onBackPressed();
        return true;
    }
}
