package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A payment method card of SystemVar.LstCardInfo. Id, name and image (Base64) come from
 * DmPaymentMethold; the type ("TYPE0" cash-like, "TYPE1" barcode, "TYPE2" QR, "TYPE3" TrustPay,
 * "TYPE4" QR) picks the payment flow.
 */
public class CardInfo extends DmPaymentMethold implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private String type;

    /**
     * Copies every field of the given card; null gives an empty card.
     */
    public CardInfo(CardInfo cardInfo) {
        if (cardInfo != null) {
            setId(cardInfo.getId());
            setName(cardInfo.getName());
            setDescription(cardInfo.getDescription());
            setIsTraceNo(cardInfo.getIsTraceNo());
            setImage(cardInfo.getImage());
            setFoodbookId(cardInfo.getFoodbookId());
            setIsReturnMoney(cardInfo.getIsReturnMoney());
            setPaymentType(cardInfo.getPaymentType());
            type = cardInfo.getType();
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
