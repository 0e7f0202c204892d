/*
 * Stand-in for the Play Store's billing service, bound for GameActivity's bind intent. Whoever binds
 * it gives it its catalogue (addProduct). It answers unpaid: a purchase started with getBuyIntent
 * ends cancelled unless a test calls markPaid; a paid purchase is owned, listed by getPurchases and
 * removed by consumePurchase. purchaseResult is what its purchase screen hands back.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInStore extends IInAppBillingService.Stub {

    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3,
            ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    private static final String CODE = "RESPONSE_CODE";

    private final Context context;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private final Set<String> started = new HashSet<>();
    /** Product id to purchase data, for paid purchases not yet consumed. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();

    public StandInStore(Context context) {
        this.context = context;
    }

    public StandInStore addProduct(String productId, String price, String description) {
        catalogue.put(productId, json("productId", productId, "type", "inapp", "price", price,
                "description", description));
        return this;
    }

    /** Pays the purchase started for the product, which becomes owned. */
    public void markPaid(String productId) {
        if (!started.remove(productId)) {
            throw new IllegalStateException("no purchase started for " + productId);
        }
        // Purchase data carries only productId and purchaseToken, and the developerPayload given
        // to getBuyIntent is dropped; the Play Store's purchase data also holds fields such as
        // orderId, packageName, purchaseTime and developerPayload.
        owned.put(productId, json("productId", productId, "purchaseToken", UUID.randomUUID().toString()));
    }

    /**
     * The purchase screen's answer for the product: RESULT_OK with RESPONSE_CODE 0,
     * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE when paid, else RESULT_CANCELED with RESPONSE_CODE 1.
     */
    public Instrumentation.ActivityResult purchaseResult(String productId) {
        JSONObject purchase = owned.get(productId);
        if (purchase == null) {
            started.remove(productId);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
                    new Intent().putExtra(CODE, USER_CANCELED));
        }
        String data = purchase.toString();
        // The signature is just the purchase data in Base64, not an RSA signature as the Play
        // Store makes it, so it cannot match the data under the app's public key.
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra(CODE, OK)
                .putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(data.getBytes(), Base64.NO_WRAP)));
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = answer(apiVersion, type);
        ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (answer.getInt(CODE) == OK && ids == null) {
            answer.putInt(CODE, DEVELOPER_ERROR);
        } else if (answer.getInt(CODE) == OK) {
            ArrayList<String> details = new ArrayList<>();
            for (String id : ids) {
                if (catalogue.containsKey(id)) {
                    details.add(catalogue.get(id).toString());
                }
            }
            answer.putStringArrayList("DETAILS_LIST", details);
        }
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Bundle answer = answer(apiVersion, type);
        if (answer.getInt(CODE) != OK) {
            return answer;
        }
        if (!catalogue.containsKey(sku)) {
            answer.putInt(CODE, ITEM_UNAVAILABLE);
        } else if (owned.containsKey(sku)) {
            answer.putInt(CODE, ITEM_ALREADY_OWNED);
        } else {
            started.add(sku);
            Intent intent = new Intent("com.android.vending.billing.standin.PURCHASE").putExtra("productId", sku);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = answer(apiVersion, type);
        if (answer.getInt(CODE) == OK) {
            ArrayList<String> data = new ArrayList<>();
            for (JSONObject purchase : owned.values()) {
                data.add(purchase.toString());
            }
            // Only INAPP_PURCHASE_DATA_LIST is returned and continuationToken is ignored; the Play
            // Store also returns INAPP_PURCHASE_ITEM_LIST, INAPP_DATA_SIGNATURE_LIST and, for long
            // lists, a continuation token.
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        }
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<JSONObject> it = owned.values().iterator(); it.hasNext(); ) {
            if (it.next().optString("purchaseToken").equals(purchaseToken)) {
                it.remove();
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static Bundle answer(int apiVersion, String type) {
        Bundle answer = new Bundle();
        answer.putInt(CODE, apiVersion < 3 ? BILLING_UNAVAILABLE : "inapp".equals(type) ? OK : DEVELOPER_ERROR);
        return answer;
    }

    private static JSONObject json(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }
}
