/*
 * Abstract base for the main screen: it wires the drawer, toolbar, server picker, connect button,
 * ad areas and subscription state, and leaves connecting to subclasses through onConnected,
 * onDisconnected, checkConnectionState and onServerChanged. onCreate reads the stored in-app key,
 * creates the billing object only when e_2.D allows it, and shows the chosen or first valid
 * server. The overrides a, b and g recompute the isPremium field and currentSku, and
 * applyPremiumState writes the premium flag into PreferenceStore. The bottom layout and menu read
 * that stored flag through isPremium(), not the field. Results from the server picker and premium
 * screen return through onActivityResult, which also forwards them to the billing object.
 */
package com.lannevia.vpn.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.lannevia.vpn.AppConstants;
import com.lannevia.vpn.MainApplication;
import com.lannevia.vpn.PreferenceStore;
import com.lannevia.vpn.R;
import com.lannevia.vpn.dialog.EatFoodyTextView;
import com.lannevia.vpn.enums.ActivityAction;
import com.lannevia.vpn.enums.ConnectionState;
import com.lannevia.vpn.enums.Language;
import com.lannevia.vpn.enums.RequestCode;
import com.lannevia.vpn.enums.SubscriptionSku;
import com.lannevia.vpn.helper.AdManager;
import com.lannevia.vpn.helper.FlagUtils;
import com.lannevia.vpn.helper.LocaleHelper;
import com.lannevia.vpn.model.Server;
import com.lannevia.vpn.model.ServerInfo;
import com.lannevia.vpn.util.Callback;
import com.lannevia.vpn.util.ListenerRegistrar;
import com.lannevia.vpn.view.RippleBackground;

import d.b.a.a.a.e_2;
import d.b.a.a.a.j;
import d.b.a.a.a.m;

public abstract class UIActivity extends AppCompatActivity implements View.OnClickListener, e_2.c_2 {
    protected static final String TAG = MainActivity.class.getSimpleName();
    private Menu menu;
    @BindView(R.id.main_bottom_free_layout)
    ConstraintLayout bottom_free_layout;
    @BindView(R.id.main_bottom_vip_layout)
    LinearLayout bottom_vip_layout;
    @BindView(R.id.adview)
    AdView adView;
    @BindView(R.id.connect_ripplebg)
    RippleBackground connect_ripplebg;
    @BindView(R.id.server_national_flag)
    ImageView selectedServerNationalFlag;
    /**
     * Holds the premium flag, the purchased SKU and time, and the in-app key; it is created in
     * onCreate, so nothing reading it may run earlier.
     */
    protected PreferenceStore preferences;
    protected ServerInfo selectedServer;
    /**
     * Stays null when e_2.D(this) returns false, which is why restorePurchases, onDestroy and
     * onActivityResult check it.
     */
    protected e_2 billingManager;
    public String inAppKey;
    protected DrawerLayout drawerLayout;
    protected LinearLayout leftDrawer;
    protected ActionBarDrawerToggle drawerToggle;
    protected Toolbar toolbar;
    /**
     * Field form of the premium state, reset and recomputed by queryPurchases and g; the UI reads
     * the stored flag instead, and the two agree only after applyPremiumState runs.
     */
    protected boolean isPremium = false;
    /**
     * An empty string means no successful purchase was found; it decides whether SKU and purchase
     * time are stored.
     */
    protected String currentSku = "";
    protected boolean needsRefresh = false;
    @BindView(R.id.img_connect)
    ImageView img_connect;
    @BindView(R.id.server_national_name)
    EatFoodyTextView selectedServerName;
    /**
     * Bound to the main looper, so pollRunnable runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    protected ConnectionState connectionState = ConnectionState.INITIAL;
    /**
     * Once posted, it reschedules itself every 10000 ms (10 s) until stopPolling removes it.
     */
    final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(pollRunnable, 10000);
        }
    };
    @BindView(R.id.ll_selected_server)
    LinearLayout ll_selected_server;
    @BindView(R.id.main_connect_layout_bg)
    LinearLayout main_connect_layout_bg;
    @BindView(R.id.lay_pro)
    LinearLayout lay_pro;

    /**
     * The toggle is built around the toolbar field, so this must run after setupToolbar, as
     * onCreate does.
     */
    void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerToggle.syncState();
    }

    /**
     * setTitle later goes through the action bar installed here.
     */
    void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void openLanguage() {
        Intent i = new Intent(UIActivity.this, LanguageActivity.class);
        startActivity(i);
    }

    protected void stopConnectAnimation() {
        connect_ripplebg.stopAnimation();
    }

    /**
     * Persists the premium decision: true goes through setPremium, false writes the flag directly,
     * calls the interstitial loader with false and loads the banner. The final updateServerName
     * also refreshes the bottom layout and menu, but only when a server with localized names is
     * selected.
     */
    private void applyPremiumState() {
        if (isPremium) {
            setPremium();
        } else {
            preferences.putBoolean("primium_state", false);
            setAdsVisible(false);
            showAds();
        }
        updateServerName();
    }

    /**
     * Builds but does not show an exit confirmation; "yes" sits on the negative button and runs
     * callback.onDone, while "no" sits on the positive one and only dismisses. mAdView, when
     * given, becomes the dialog body.
     */
    AlertDialog buildCloseDialog(AdView mAdView, Callback callback) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        if (mAdView != null) {
            dialogBuilder.setView(mAdView);
        }
        dialogBuilder.setTitle(R.string.main_close_dialog_message);
        dialogBuilder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
        dialogBuilder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return dialogBuilder.create();
    }

    /**
     * Tries the market: URI first; when no app handles it, the ActivityNotFoundException falls
     * back to the web store page for the same package name.
     */
    private void openRateApp() {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName())));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
        }
    }

    /**
     * Both the bottom panel and every menu item follow the stored flag: premium shows the VIP
     * panel and hides all menu items. menu stays null until onCreateOptionsMenu runs, hence the
     * check.
     */
    private void updateBottomLayout() {
        if (isPremium()) {
            bottom_free_layout.setVisibility(View.GONE);
            bottom_vip_layout.setVisibility(View.VISIBLE);
        } else {
            bottom_free_layout.setVisibility(View.VISIBLE);
            bottom_vip_layout.setVisibility(View.GONE);
        }
        if (menu != null) {
            if (isPremium()) {
                for (int i = 0; i < menu.size(); i++) {
                    menu.getItem(i).setVisible(false);
                }
            } else {
                for (int i = 0; i < menu.size(); i++) {
                    menu.getItem(i).setVisible(true);
                }
            }
        }
    }

    /**
     * Checks weekly, monthly, then yearly in that order; each one in state PurchasedSuccessfully
     * overwrites currentSku and purchaseTime, so the last match wins. For example, with weekly and
     * yearly both successful, the yearly SKU and its time are stored. With no match, isPremium
     * stays false from the reset and applyPremiumState stores false.
     */
    private void queryPurchases() {
        currentSku = "";
        isPremium = false;
        long purchaseTime = 0;
        m purchaseWeekly = billingManager.A(SubscriptionSku.WEEKLY_SKU.getSku());
        if (purchaseWeekly != null && purchaseWeekly.u.s.u == j.PurchasedSuccessfully) {
            isPremium = true;
            currentSku = SubscriptionSku.WEEKLY_SKU.getSku();
            purchaseTime = purchaseWeekly.u.s.t.getTime();
        }
        m purchaseMonthly = billingManager.A(SubscriptionSku.MONTHLY_SKU.getSku());
        if (purchaseMonthly != null && purchaseMonthly.u.s.u == j.PurchasedSuccessfully) {
            isPremium = true;
            currentSku = SubscriptionSku.MONTHLY_SKU.getSku();
            purchaseTime = purchaseMonthly.u.s.t.getTime();
        }
        m purchaseYearly = billingManager.A(SubscriptionSku.YEARLY_SKU.getSku());
        if (purchaseYearly != null && purchaseYearly.u.s.u == j.PurchasedSuccessfully) {
            isPremium = true;
            currentSku = SubscriptionSku.YEARLY_SKU.getSku();
            purchaseTime = purchaseYearly.u.s.t.getTime();
        }
        // SKU and time are saved only when a match set both, so a zero time leaves earlier stored
        // values in place.
        if (!currentSku.equals("") && purchaseTime != 0) {
            preferences.putString("inappskuunit", currentSku);
            preferences.putLong("purchasetime", purchaseTime);
        }
        applyPremiumState();
    }

    /**
     * Returns without creating billingManager when e_2.D(this) is false, leaving it null for the
     * rest of this activity's life.
     */
    private void startBilling(String inAppKey) {
        if (!e_2.D(this))
            return;
        billingManager = new e_2(UIActivity.this, inAppKey, this);
        billingManager.C();
    }

    private void loadSelectedServer() {
        // Keeps a server already chosen and falls back to Server.findFirstValid() only when none
        // is set.
        selectedServer = selectedServer == null ? Server.findFirstValid() : selectedServer;
        updateServerName();
    }

    /**
     * Started for a result so that, on return, onActivityResult refreshes the bottom layout under
     * MAIN_TO_SUB.
     */
    private void openPremium() {
        Intent i = new Intent(UIActivity.this, PremiumActivity.class);
        startActivityForResult(i, RequestCode.MAIN_TO_SUB.getCode());
    }

    protected void showToast(final String message) {
        Toast.makeText(UIActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the current selection as a Serializable extra; the picker's answer comes back in
     * onActivityResult under MAIN_TO_CHOOSE with the same SELECTED_SERVER key.
     */
    private void openServerList() {
        Intent i = new Intent(UIActivity.this, ChooseActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(ActivityAction.SELECTED_SERVER.getKey(), selectedServer);
        i.putExtras(b);
        startActivityForResult(i, RequestCode.MAIN_TO_CHOOSE.getCode());
    }

    protected void startPolling() {
        // Removes any pending run first, so repeated calls, such as one per onResume while
        // connected, do not stack two polling chains.
        stopPolling();
        handler.post(pollRunnable);
    }

    protected void stopPolling() {
        handler.removeCallbacks(pollRunnable);
    }

    abstract protected void onDisconnected();

    /**
     * The restore toast is shown even when billingManager is null.
     */
    protected void restorePurchases() {
        if (billingManager != null)
            billingManager.Q();
        showToast(getResources().getString(R.string.string_main_restore_text));
    }

    protected abstract void checkConnectionState(ListenerRegistrar connectionCheckListener);

    protected abstract void onConnected();

    protected void startConnectAnimation() {
        connect_ripplebg.startAnimation();
    }

    protected abstract void onServerChanged();

    /**
     * Reads the stored flag rather than the isPremium field; the key "primium_state" must match,
     * spelling included, the writers in applyPremiumState and setPremium.
     */
    protected boolean isPremium() {
        return preferences.getBoolean("primium_state");
    }

    public void setPremium() {
        preferences.putBoolean("primium_state", true);
    }

    public void showAds() {
        if (AppConstants.AD_AVAILABLE)
            AdManager.loadBanner(getApplicationContext(), adView);
    }

    /**
     * Like showAds, this does nothing when AppConstants.AD_AVAILABLE is false.
     */
    protected void setAdsVisible(boolean show) {
        if (AppConstants.AD_AVAILABLE)
            AdManager.loadInterstitial(getApplicationContext(), show);
    }

    /**
     * Picks the server's display name in the stored language, and any language not listed falls
     * back to English; a code mapping to Language.FR, for instance, shows getFr(). With no server
     * or no localized names, neither the name, the flag nor the bottom layout is touched.
     */
    protected void updateServerName() {
        String currentLocale = PreferenceStore.getLanguage(UIActivity.this);
        if (selectedServer != null && selectedServer.getLangShowName() != null) {
            switch (Language.fromCode(currentLocale)) {
                case ZH:
                    selectedServerName.setText(selectedServer.getLangShowName().getZh());
                    break;
                case FR:
                    selectedServerName.setText(selectedServer.getLangShowName().getFr());
                    break;
                case DE:
                    selectedServerName.setText(selectedServer.getLangShowName().getDe());
                    break;
                case AR:
                    selectedServerName.setText(selectedServer.getLangShowName().getAr());
                    break;
                case ES:
                    selectedServerName.setText(selectedServer.getLangShowName().getEs());
                    break;
                case PT:
                    selectedServerName.setText(selectedServer.getLangShowName().getPt());
                    break;
                case RU:
                    selectedServerName.setText(selectedServer.getLangShowName().getRu());
                    break;
                default:
                    selectedServerName.setText(selectedServer.getLangShowName().getEn());
                    break;
            }
            selectedServerNationalFlag.setImageBitmap(FlagUtils.getFlag(UIActivity.this, selectedServer.getGeo()));
            updateBottomLayout();
        }
    }

    @Override
    public void a() {
        queryPurchases();
    }

    @Override
    public void b() {
        // Sets needsRefresh before running the same purchase query as a.
        needsRefresh = true;
        queryPurchases();
    }

    /**
     * Handles a single purchase result. A null purchase stores non-premium and reports failure.
     * State PurchasedSuccessfully maps the SKU through SubscriptionSku.fromSku, marks premium and
     * reports success. Any other state, or a zero time, leaves non-premium applied and reports
     * failure. Only a full success saves the SKU and time.
     */
    @Override
    public void g(String sku, m purchase) {
        currentSku = "";
        isPremium = false;
        long purchaseTime = 0;
        if (purchase == null) {
            applyPremiumState();
            showToast(getResources().getString(R.string.google_subscription_failure));
            return;
        }
        String sk = purchase.u.s.s;
        if (purchase.u.s.u == j.PurchasedSuccessfully) {
            currentSku = SubscriptionSku.fromSku(sk).getSku();
            isPremium = true;
            purchaseTime = purchase.u.s.t.getTime();
            showToast(getResources().getString(R.string.google_subscription_success));
            applyPremiumState();
        }

        if (currentSku.equals("") || purchaseTime == 0) {
            applyPremiumState();
            showToast(getResources().getString(R.string.google_subscription_failure));
        }
        else {
            preferences.putString("inappskuunit", currentSku);
            preferences.putLong("purchasetime", purchaseTime);
        }
    }

    @Override
    public void h(int response, Throwable e) {
        // Only response codes 2, 3, 4, 7 and 8 produce a message; other codes, and e, get no
        // handling here.
        switch (response) {
            case 2:
                showToast("Network connection is down");
                break;
            case 3:
                showToast("Billing API version is not supported for the type requested");
                break;
            case 4:
                showToast("Requested product is not available for purchase");
                break;
            case 7:
                showToast("Failure to purchase since item is already owned");
                break;
            case 8:
                showToast("Failure to consume since item is not owned");
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        preferences = new PreferenceStore(this);
        // The field itself is the default, so billing starts with whatever inAppKey held when no
        // key is stored.
        inAppKey = preferences.getStringOrDefault("inappkey", inAppKey);
        startBilling(inAppKey);

        drawerLayout = findViewById(R.id.drawerLayout);
        leftDrawer = findViewById(R.id.left_drawer);
        setupToolbar();
        setupDrawerToggle();
        LinearLayout language_info = findViewById(R.id.language_info);
        LinearLayout speed_test_info = findViewById(R.id.speed_test_info);
        LinearLayout restore_info = findViewById(R.id.restore_info);
        LinearLayout rate_us = findViewById(R.id.rate_us);
        LinearLayout privacy_policy = findViewById(R.id.privacy_policy);
        LinearLayout share_app_link = findViewById(R.id.share_app_link);
        // Registering the toggle as a drawer listener keeps its icon in step with drawer slides.
        drawerLayout.addDrawerListener(drawerToggle);
        leftDrawer.setOnClickListener(this);
        language_info.setOnClickListener(this);
        speed_test_info.setOnClickListener(this);
        restore_info.setOnClickListener(this);
        rate_us.setOnClickListener(this);
        privacy_policy.setOnClickListener(this);
        share_app_link.setOnClickListener(this);
        // loadSelectedServer already calls updateServerName; the explicit updateBottomLayout
        // afterwards covers the case where no server with localized names is set.
        loadSelectedServer();
        updateBottomLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so updateBottomLayout can later hide or show the items when the premium state
        // changes.
        this.menu = menu;

        getMenuInflater().inflate(R.menu.menu_main, this.menu);
        if (isPremium()) {
            for (int i = 0; i < this.menu.size(); i++) {
                this.menu.getItem(i).setVisible(false);
            }
        } else {
            for (int i = 0; i < this.menu.size(); i++) {
                this.menu.getItem(i).setVisible(true);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy(); // Always call the superclass

        // Clean up resources
        if (billingManager != null)
            billingManager.a0();
        // Detaches the toggle registered in onCreate.
        if (drawerLayout != null && drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The VIP item opens the premium screen but still passes on to the toggle and superclass.
        if (item.getItemId() == R.id.main_vip) {
            openPremium();
        }
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling runs only while the screen is in front; onResume restarts it when the subclass
        // reports CONNECTED.
        stopPolling();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced again after state restore so the icon matches the drawer's restored open or
        // closed state.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnectionState(new ListenerRegistrar() {
            @Override
            public void setListener(ConnectionState connectionState) {
                if (connectionState == ConnectionState.CONNECTED) {
                    startPolling();
                }
            }
        });
    }

    @OnClick(R.id.lay_pro)
    public void openPro(View view) {
        openPremium();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.getSupportActionBar().setTitle(title);
    }

    @OnClick(R.id.ll_selected_server)
    public void showServerList(View v) {
        openServerList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCode.MAIN_TO_CHOOSE.getCode()) {
            // A picker result without extras leaves the current server as is and skips
            // onServerChanged.
            if (data != null && data.getExtras() != null) {
                selectedServer =
                        (ServerInfo) data.getExtras().getSerializable(ActivityAction.SELECTED_SERVER.getKey());
                updateServerName();
                onServerChanged();
            }
        }

        if (requestCode == RequestCode.MAIN_TO_SUB.getCode()) {
            updateBottomLayout();
        }

        // Returns early when billing never started.
        if (billingManager == null) {
            return;
        }

        // The result has already gone to super above, so it is not passed on a second time.
        billingManager.B(requestCode, resultCode, data);
    }

    /**
     * Every branch, including ids not listed such as the drawer container itself, ends by closing
     * the left drawer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The speed test entry opens the server list.
            case R.id.speed_test_info:
                openServerList();
                break;
            case R.id.restore_info:
                restorePurchases();
                break;
            case R.id.rate_us:
                openRateApp();
                break;
            case R.id.privacy_policy:
                Intent i = new Intent(UIActivity.this, PrivacyPolicyActivity.class);
                startActivity(i);
                break;
            case R.id.language_info:
                openLanguage();
                break;
            case R.id.share_app_link:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.string_main_share_text));
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.string_main_share)));
                break;
        }
        drawerLayout.closeDrawer(leftDrawer);
    }

    @OnClick(R.id.img_connect)
    public void onConnectBtnClick(View view) {
        // Dispatches on the state the subclass reports: CONNECTED leads to onConnected, and any
        // other state, INITIAL included, leads to onDisconnected.
        checkConnectionState(new ListenerRegistrar() {
            @Override
            public void setListener(ConnectionState connectionState) {
                if (connectionState == ConnectionState.CONNECTED) {
                    onConnected();
                } else {
                    onDisconnected();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so its OK button, which calls MainApplication.exitApp(), is
     * the only way to close it.
     */
    void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.string_dialog_error_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainApplication.exitApp();
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
