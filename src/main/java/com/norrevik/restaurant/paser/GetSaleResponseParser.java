/*
 * Maps a sale response onto Java fields through Gson: the sale header, two separate detail lists
 * under the keys SaleDetail and Sale_Detail, payment methods, the opening user, a session id and
 * two integer settings. Initial values act as defaults for absent keys: an empty DmSale, empty
 * lists, permissionOrder 1, multiUser 0 and an empty session id. Only userIdOpenning has no
 * initial value and stays null if missing.
 */
package com.norrevik.restaurant.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmSalePaymentMethod;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSaleResponseParser implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("UserIdOpenning")
    protected String userIdOpenning;
    @SerializedName("Sale")
    protected DmSale sale = new DmSale();
    /**
     * Defaults to 1 when PermissionOrder is absent; being a primitive, it can never be null.
     */
    @SerializedName("PermissionOrder")
    protected int permissionOrder = 1;
    @SerializedName("Multi_User")
    protected int multiUser = 0;
    @SerializedName("sessionid")
    protected String sessionId = "";
    /**
     * SaleDetail and Sale_Detail fill two independent lists; data under one key never shows up in
     * the other getter.
     */
    @SerializedName("SaleDetail")
    ArrayList<DmSaleDetail> saleDetails = new ArrayList<DmSaleDetail>();
    @SerializedName("Sale_Detail")
    ArrayList<DmSaleDetail> sale_Details = new ArrayList<DmSaleDetail>();

    /**
     * The field name starts with a capital, so the setter's lowercase parameter does not shadow it
     * and needs no this prefix.
     */
    @SerializedName("SalePaymentMethod")
    ArrayList<DmSalePaymentMethod> Sale_Payment_Method = new ArrayList<>();

    public ArrayList<DmSalePaymentMethod> getSale_Payment_Method() {
        return Sale_Payment_Method;
    }

    public void setSale_Payment_Method(ArrayList<DmSalePaymentMethod> sale_Payment_Method) {
        Sale_Payment_Method = sale_Payment_Method;
    }

    /**
     * Returns the list filled from the Sale_Detail key; getSaleDetails returns the one from
     * SaleDetail.
     */
    public ArrayList<DmSaleDetail> getSale_Details() {
        return sale_Details;
    }

    public void setSale_Details(ArrayList<DmSaleDetail> sale_Details) {
        this.sale_Details = sale_Details;
    }

    public DmSale getSale() {
        return sale;
    }

    public void setSale(DmSale sale) {
        this.sale = sale;
    }

    public int getPermissionOrder() {
        return permissionOrder;
    }

    public void setPermissionOrder(int permissionOrder) {
        this.permissionOrder = permissionOrder;
    }

    public String getUserIdOpenning() {
        return userIdOpenning;
    }

    public void setUserIdOpenning(String userIdOpenning) {
        this.userIdOpenning = userIdOpenning;
    }

    public ArrayList<DmSaleDetail> getSaleDetails() {
        return saleDetails;
    }

    public void setSaleDetails(ArrayList<DmSaleDetail> saleDetails) {
        this.saleDetails = saleDetails;
    }

    public int getMultiUser() {
        return multiUser;
    }

    public void setMultiUser(int multiUser) {
        this.multiUser = multiUser;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
