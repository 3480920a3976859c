// Stand-in for the store's in-app billing service (the store app serves it on a device): it answers unpaid.
// Billing is supported, nothing is owned or listed, every buy request is refused (1, user cancelled),
// and nothing can be consumed (8, not owned).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class StoreBillingService extends IInAppBillingService.Stub {

    private static Bundle answer(int responseCode, String... emptyLists) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        for (String key : emptyLists) {
            bundle.putStringArrayList(key, new ArrayList<String>());
        }
        return bundle;
    }

    private static Bundle noPurchases() {
        return answer(0, "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST");
    }

    @Override
    public int isBillingSupported(int version, String packageName, String type) {
        return 0;
    }

    @Override
    public int isBillingSupportedExtraParams(int version, String packageName, String type, Bundle extras) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int version, String packageName, String type, Bundle skus) {
        return answer(0, "DETAILS_LIST");
    }

    @Override
    public Bundle getPurchases(int version, String packageName, String type, String token) {
        return noPurchases();
    }

    @Override
    public Bundle getPurchaseHistory(int version, String packageName, String type, String token, Bundle extras) {
        return noPurchases();
    }

    @Override
    public Bundle getBuyIntent(int version, String packageName, String sku, String type, String payload) {
        // No BUY_INTENT is put in the bundle, so no purchase screen can ever be launched.
        return answer(1);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int version, String packageName, String sku, String type, String payload,
            Bundle extras) {
        return answer(1);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int version, String packageName, List<String> oldSkus, String sku,
            String type, String payload) {
        return answer(1);
    }

    @Override
    public int consumePurchase(int version, String packageName, String purchaseToken) {
        return 8;
    }

    @Override
    public int stub(int version, String packageName, String type) {
        return 0;
    }
}
