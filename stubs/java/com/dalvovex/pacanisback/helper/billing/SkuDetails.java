package com.dalvovex.pacanisback.helper.billing;

/** Stand-in for the in-app billing helper's product details, built from a row of the store's table. */
public class SkuDetails {
    String sku, title, price, description;

    SkuDetails(String[] row) {
        sku = row[0];
        title = row[1] + IabHelper.APP_SUFFIX;
        price = row[2];
        description = row[3];
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
