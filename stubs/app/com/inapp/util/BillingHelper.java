// Stand-in for the in-app billing helper com.inapp.util.BillingHelper (not in the tree; Google Play
// billing cannot run here). Setup succeeds, the inventory is empty, consume succeeds, and a purchase
// answers unpaid (the user cancelled). Only a test's own call of payNextPurchase lets the next purchase
// succeed; the purchases consumed are listed for tests. Callbacks are posted to the main looper, as the
// store's answers arrive later on the UI thread, and none arrives after dispose.
package com.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private static String nextOrderId;
    /** For tests only: the purchases consumed so far. */
    public static final java.util.List<Purchase> consumed = new java.util.ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase succeeds with this order id ("" makes the caller use the token). */
    public static void payNextPurchase(String orderId) {
        nextOrderId = orderId;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        main.post(new Runnable() {
            public void run() {
                if (disposed)
                    return;
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventory(final QueryInventoryFinishedListener listener) {
        main.post(new Runnable() {
            public void run() {
                if (disposed)
                    return;
                listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final OnPurchaseFinishedListener listener) {
        final String orderId = nextOrderId;
        nextOrderId = null;
        main.post(new Runnable() {
            public void run() {
                if (disposed)
                    return;
                if (orderId == null) {
                    listener.onPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
                    return;
                }
                String token = "token." + sku;
                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", orderId).put("productId", sku).put("purchaseToken", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onPurchaseFinished(new BillingResult(0, "Success"),
                        new Purchase(sku, orderId, token, json.toString(), ""));
            }
        });
    }

    public void consume(final Purchase purchase, final OnConsumeFinishedListener listener) {
        consumed.add(purchase);
        main.post(new Runnable() {
            public void run() {
                if (disposed)
                    return;
                listener.onConsumeFinished(purchase, new BillingResult(0, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
