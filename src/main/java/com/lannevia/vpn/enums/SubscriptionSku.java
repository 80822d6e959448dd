package com.lannevia.vpn.enums;

import com.lannevia.vpn.AppConstants;

/**
 * The subscriptions on sale, each on its store SKU.
 */
public enum SubscriptionSku {
    WEEKLY_SKU(AppConstants.SKU_ONE_WEEK),
    MONTHLY_SKU(AppConstants.SKU_ONE_MONTH),
    YEARLY_SKU(AppConstants.SKU_ONE_YEAR);

    private final String sku;

    SubscriptionSku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Null for an SKU that is not on sale.
     */
    public static SubscriptionSku fromSku(String sku) {
        for (SubscriptionSku subscriptionSku : values()) {
            if (subscriptionSku.sku.equals(sku)) {
                return subscriptionSku;
            }
        }
        return null;
    }
}
