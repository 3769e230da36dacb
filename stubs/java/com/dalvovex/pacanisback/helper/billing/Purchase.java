package com.dalvovex.pacanisback.helper.billing;

/** Stand-in for the in-app billing helper's purchase: the SKU bought. */
public class Purchase {
    String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
