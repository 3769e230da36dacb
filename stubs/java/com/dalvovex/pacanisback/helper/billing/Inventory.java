package com.dalvovex.pacanisback.helper.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for the in-app billing helper's inventory: owned SKUs and queried product details. */
public class Inventory {
    Map<String, SkuDetails> details = new HashMap<>();
    Set<String> purchases = new HashSet<>();

    public boolean hasPurchase(String sku) {
        return purchases.contains(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }
}
