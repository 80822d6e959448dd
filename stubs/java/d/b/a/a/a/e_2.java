package d.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Stand-in for the in-app billing library (a store service that is not rebuilt here). Nothing is
 * ever sold: a subscription request is answered unpaid. Only a test's own call to recordPurchase
 * puts a purchase on record, and only a test's call to setAvailable makes billing unavailable.
 */
public class e_2 {
    private static final String PREFS = "billing_stand_in";
    private static boolean available = true;
    private final Context context;
    private c_2 handler;

    /**
     * What the library tells the app.
     */
    public interface c_2 {
        void a();

        void b();

        void g(String sku, m purchase);

        void h(int response, Throwable error);
    }

    public e_2(Context context, String licenseKey, c_2 handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public static boolean D(Context context) {
        return available;
    }

    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    public static void recordPurchase(Context context, String sku, Date purchaseTime, j state) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(sku, purchaseTime.getTime() + " " + state.name()).apply();
    }

    /**
     * Connects to the store; the handler hears b() once billing is ready.
     */
    public void C() {
        if (handler != null) {
            handler.b();
        }
    }

    /**
     * The purchase on record for the SKU, or null.
     */
    public m A(String sku) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String record = prefs.getString(sku, null);
        if (record == null) {
            return null;
        }
        String[] parts = record.split(" ");
        return new m(sku, new Date(Long.parseLong(parts[0])), j.valueOf(parts[1]));
    }

    /**
     * Whether the activity result belongs to a purchase flow; this stand-in opens none.
     */
    public boolean B(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Reloads the owned purchases; the handler hears a() when done.
     */
    public void Q() {
        if (handler != null) {
            handler.a();
        }
    }

    public void a0() {
        handler = null;
    }

    /**
     * Asks to subscribe; the answer is always unpaid.
     */
    public void e0(Activity activity, String sku) {
        if (handler != null) {
            handler.g(sku, null);
        }
    }
}
