// Stand-in for the purchase class of the in-app billing helper com.inapp.util (not in the tree).
package com.inapp.util;

public class Purchase {

    private final String sku, orderId, purchaseToken, originalJson, signature;

    public Purchase(String sku, String orderId, String purchaseToken, String originalJson, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
