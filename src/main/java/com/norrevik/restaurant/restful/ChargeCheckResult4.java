package com.norrevik.restaurant.restful;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /ChargeCheckResult4: the payment method already charged for the sale. Null or empty
 * means nothing was charged; "ERROR" means the server could not check.
 */
public class ChargeCheckResult4 {

    @SerializedName("Payment_Method")
    private String paymentMethod;

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
