package d.b.a.a.a;

/**
 * Stand-in for the billing library's purchase states (see e_2).
 */
public enum j {
    PurchasedSuccessfully,
    Canceled,
    Refunded,
    SubscriptionExpired
}
