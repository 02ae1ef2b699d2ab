package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for Google Play's billing service, which is another app and is not rebuilt. It answers
 * unpaid: billing is supported, nothing is owned, a buy request gets a buy intent for a purchase
 * that never completes, and consume answers OK. Only a test's own call to addOwnedPurchase puts an
 * owned purchase into it.
 */
public class StandInBillingService extends IInAppBillingService.Stub {

    private final Context context;
    private final ArrayList<String> ownedData = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();

    public StandInBillingService(Context context) {
        this.context = context;
    }

    public void addOwnedPurchase(String purchaseData, String signature) {
        ownedData.add(purchaseData);
        ownedSignatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), 0));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(ownedSignatures));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Answers OK without removing the purchase, so getPurchases still lists it; Play's service
        // drops a consumed purchase from what it reports as owned.
        return 0;
    }
}
