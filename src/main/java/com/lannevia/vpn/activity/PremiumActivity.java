/*
 * Sells subscriptions and records which one is active. onCreate reads the key from preferences,
 * and onResume builds billingClient with it. The overridden b() and a() re-check the weekly,
 * monthly and yearly products, while g() handles a single purchase result. A successful result
 * stores the product id and purchase time in PreferenceStore and sets the premium flag; g() then
 * closes the screen with RESULT_OK. Each buy button first goes through FlagUtils, then through
 * purchaseSku, which shows an error dialog until b() has set billingAvailable.
 */
package com.lannevia.vpn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannevia.vpn.MainApplication;
import com.lannevia.vpn.PreferenceStore;
import com.lannevia.vpn.R;
import com.lannevia.vpn.enums.SubscriptionSku;
import com.lannevia.vpn.helper.FlagUtils;
import com.lannevia.vpn.helper.LocaleHelper;

import d.b.a.a.a.e_2;
import d.b.a.a.a.j;
import d.b.a.a.a.m;

public class PremiumActivity extends AppCompatActivity implements e_2.c_2 {

    private static final String TAG = "PremiumActivity";

    /**
     * Null until initBilling creates it. Every use except updatePurchaseState checks it for null
     * first.
     */
    private e_2 billingClient;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.buy_year_layout)
    LinearLayout year_layout;

    @BindView(R.id.buy_month_layout)
    LinearLayout month_layout;

    @BindView(R.id.buy_week_layout)
    LinearLayout week_layout;

    @BindView(R.id.try_free_layout_parent)
    LinearLayout try_free_layout_parent;

    /**
     * Scratch result of the latest scan or purchase; both fields are reset at the start of
     * updatePurchaseState and of g().
     */
    boolean hasPurchase           = false;
    String  purchasedSku          = "";

    /**
     * Set only by b() and never reset in this class. purchaseSku refuses to start a purchase while
     * it is false.
     */
    private boolean billingAvailable    = false;    //谷歌商店服务状态
    private PreferenceStore prefs;

    /**
     * Filled in onCreate from the "inappkey" preference and passed to initBilling on every
     * onResume.
     */
    public String inAppKey;

    /**
     * After the availability check, a null sku or a missing billingClient is ignored without any
     * message.
     */
    private void purchaseSku(SubscriptionSku sku) {
        if(!billingAvailable){
            showErrorDialog(getResources().getString(R.string.google_service_not_supported));
            return;
        }

        if (billingClient != null && sku != null) {
            billingClient.e0(this, sku.getSku());
        }
    }

    private void updatePurchaseState() {
        purchasedSku = "";
        hasPurchase  = false;
        long purchasedTime = 0L;
        // Products are checked weekly, then monthly, then yearly, and each later match overwrites
        // the earlier one. With weekly and yearly both active, purchasedSku ends as the yearly id
        // with the yearly time.
        m weeklySubscriptionPurchase = billingClient.A(SubscriptionSku.WEEKLY_SKU.getSku());
        // A result counts only when its u.s.u equals j.PurchasedSuccessfully; its t.getTime()
        // value becomes purchasedTime.
        if (weeklySubscriptionPurchase != null && weeklySubscriptionPurchase.u.s.u == j.PurchasedSuccessfully) {
            hasPurchase = true;
            purchasedSku = SubscriptionSku.WEEKLY_SKU.getSku();
            purchasedTime = weeklySubscriptionPurchase.u.s.t.getTime();
        }
        m monthlySubscriptionPurchase = billingClient.A(SubscriptionSku.MONTHLY_SKU.getSku());
        if (monthlySubscriptionPurchase != null && monthlySubscriptionPurchase.u.s.u == j.PurchasedSuccessfully) {
            hasPurchase = true;
            purchasedSku = SubscriptionSku.MONTHLY_SKU.getSku();
            purchasedTime = monthlySubscriptionPurchase.u.s.t.getTime();
        }
        m yearlySubscriptionPurchase = billingClient.A(SubscriptionSku.YEARLY_SKU.getSku());
        if (yearlySubscriptionPurchase != null && yearlySubscriptionPurchase.u.s.u == j.PurchasedSuccessfully) {
            hasPurchase = true;
            purchasedSku = SubscriptionSku.YEARLY_SKU.getSku();
            purchasedTime = yearlySubscriptionPurchase.u.s.t.getTime();
        }

        // Values are persisted only when a match has a non-zero time. With no match, the
        // previously stored values stay and only the premium flag is set to false.
        if(!purchasedSku.equals("") && purchasedTime != 0L) {
            prefs.putString("inappskuunit", purchasedSku);
            prefs.putLong("purchasetime", purchasedTime);
        }
        updatePremiumState();
    }

    private void initBilling(String key) {
       // When e_2.D(this) is false, no client is created and billingClient keeps its previous
       // value. Otherwise each call replaces billingClient with a new instance and calls C() on
       // it.
       if (e_2.D(this)) {
            billingClient = new e_2(this, key, this);
            billingClient.C();
        }else {
            showErrorDialog(getResources().getString(R.string.google_billing_unavailable));
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    //更新高级会员状态
    private void updatePremiumState() {
        // Both branches write the same "primium_state" key, true through setPremiumActive and
        // false directly.
        if (hasPurchase) {
            setPremiumActive();
        } else {
            prefs.putBoolean("primium_state", false);
        }
    }

    @Override
    public void a() {
        updatePurchaseState();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the locale supplied by LocaleHelper.
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    @Override
    public void b() {
        // billingAvailable is set before the scan, so buy taps from this point on reach
        // billingClient.
        billingAvailable = true;
        updatePurchaseState();
    }

    @Override
    public void g(String product_id, m purchase) {
        // The product id comes from purchase.u.s.s, not from product_id. A null purchase only
        // shows the failure toast. A matching state stores the id and time and finishes with
        // RESULT_OK; otherwise the failure toast shows and the screen stays.
        long purchasedTime = 0L;
        purchasedSku = "";
        hasPurchase = false;
        if (purchase == null) {
            updatePremiumState();
            showToast(getResources().getString(R.string.google_subscription_failure));
            return;
        }

        String sku = purchase.u.s.s;

        if (purchase.u.s.u == j.PurchasedSuccessfully) {
            purchasedSku = SubscriptionSku.fromSku(sku).getSku();
            hasPurchase  = true;
            purchasedTime = purchase.u.s.t.getTime();
            showToast(getResources().getString(R.string.google_subscription_success));
            updatePremiumState();
        }

        if(!purchasedSku.equals("") && purchasedTime != 0L) {
            prefs.putString("inappskuunit", purchasedSku);
            prefs.putLong("purchasetime", purchasedTime);
            setResult(Activity.RESULT_OK);
            finish();
        }else {
            updatePremiumState();
            showToast(getResources().getString(R.string.google_subscription_failure));
        }
    }

    @Override
    public void h(int errorCode, Throwable e) {
        // Only codes 2, 3, 4, 7 and 8 produce a message; any other code, and e itself, are
        // ignored.
        switch (errorCode) {
            case 3:
                showToast("Billing API version is not supported for the type requested");
                break;
            case 4:
                showToast("Requested product is not available for purchase");
                break;
            case 8:
                showToast("Failure to consume since item is not owned");
                break;
            case 7:
                showToast("Failure to purchase since item is already owned");
                break;
            case 2:
                showToast("Network connection is down");
                break;
        }
    }

    void showErrorDialog(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.string_dialog_error_title); //Error::
        builder.setMessage(errorMsg);
        builder.setNeutralButton(R.string.ok, null);
        builder.create().show();
    }

    /**
     * The dialog is not cancelable, so OK is the only way out, and it calls
     * MainApplication.exitApp.
     */
    void showErrorDialogAndExit(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.string_dialog_error_title); //Error::
        builder.setMessage(errorMsg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                MainApplication.exitApp();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Bound to both the monthly and the try-free layouts, so both start the monthly purchase. When
     * FlagUtils.isFlagged is true, the exit dialog shows instead.
     */
    @OnClick({R.id.buy_month_layout, R.id.try_free_layout_parent})
    public void monthLayoutClick( View view ){
        if (FlagUtils.isFlagged(this)) {
            showErrorDialogAndExit(getResources().getString(R.string.string_dialog_error_message));
        }else {
            purchaseSku(SubscriptionSku.MONTHLY_SKU);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (billingClient == null) {
            return;
        }
        // The result is offered to billingClient.B only when a client exists.
        if (!billingClient.B(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_CANCELED to the caller, in contrast to the RESULT_OK set by g().
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_main);

        // setContentView must come before ButterKnife.bind so the views exist, and bind must come
        // before setupToolbar, which uses the bound toolbar.
        ButterKnife.bind(this);

        setupToolbar();

        // prefs must exist before the key lookup below and before any purchase handler writes
        // through it.
        prefs = new PreferenceStore(this);

        inAppKey = prefs.getStringOrDefault("inappkey", inAppKey);  //if have not getString,use default inappKey
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vip, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingClient != null) {
            // a0() is called only on the last client created, if any.
            billingClient.a0();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Restore calls Q() only when a client exists, but the toast shows either way.
        if (item.getItemId() == R.id.vip_restore) {
            if (billingClient != null) {
                billingClient.Q();
            }

            showToast(getResources().getString(R.string.string_main_restore_text));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen creates a fresh billingClient.
        initBilling(inAppKey);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
    public void setPremiumActive() {
        prefs.putBoolean("primium_state", true);
    }

    @OnClick(R.id.buy_year_layout)
    public void yearLayoutClick(View view) {
        if (FlagUtils.isFlagged(this)) {
            showErrorDialogAndExit(getResources().getString(R.string.string_dialog_error_message));
        }else {
            purchaseSku(SubscriptionSku.YEARLY_SKU);
        }
    }

    @OnClick(R.id.buy_week_layout)
    public void weekLayoutClick( View view ){
        if (FlagUtils.isFlagged(this)) {
            showErrorDialogAndExit(getResources().getString(R.string.string_dialog_error_message));
        }else {
            purchaseSku(SubscriptionSku.WEEKLY_SKU);
        }

    }
}
