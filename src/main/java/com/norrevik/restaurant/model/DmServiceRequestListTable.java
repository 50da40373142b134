/*
 * Groups the requests of one table as Gson reads them: the table name, an order summary, a
 * call-waiter summary, a stored total, a membership id and the list of new requests.
 * getTotalRequest recomputes a count from the two summaries. It does not read the stored total or
 * the new_request list. selected is unannotated UI state.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DmServiceRequestListTable implements Serializable {
    @SerializedName("table_name")
    @Expose
    private String table_name;
    @SerializedName("order")
    @Expose
    private DmServiceRequestOrder order;
    /**
     * Value of the "total" key, 0 if absent. It is independent of getTotalRequest, which never
     * reads or updates it.
     */
    @SerializedName("total")
    @Expose
    private int total=0;
    @SerializedName("call_waiter")
    @Expose
    private DmServiceRequestCallWaiter call_waiter;

    @SerializedName("membership_id")
    @Expose
    private String membership_id;

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

    /**
     * Unannotated selection flag; it is false on construction.
     */
    private boolean selected=false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * No list is created here, so this stays null when the key is absent and callers must check
     * before iterating.
     */
    @SerializedName("new_request")
    @Expose
    private ArrayList<DmServiceRequest> new_request;

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public DmServiceRequestOrder getOrder() {
        return order;
    }

    public void setOrder(DmServiceRequestOrder order) {
        this.order = order;
    }

    public DmServiceRequestCallWaiter getCall_waiter() {
        return call_waiter;
    }

    public void setCall_waiter(DmServiceRequestCallWaiter call_waiter) {
        this.call_waiter = call_waiter;
    }

    public ArrayList<DmServiceRequest> getNew_request() {
        return new_request;
    }

    public void setNew_request(ArrayList<DmServiceRequest> new_request) {
        this.new_request = new_request;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Adds the call-waiter count and the order count, skipping whichever summary is null. Example:
     * counts 2 and 3 give 5; with the order missing the result is 2; with both missing it is 0.
     * The result is boxed from an int, so it is never null.
     */
    public Integer getTotalRequest(){
        int total=0;

        DmServiceRequestCallWaiter callWaiter=getCall_waiter();
        if (callWaiter!=null){
            total+=getCall_waiter().getCount();
        }

        DmServiceRequestOrder order=getOrder();
        if (order!=null){
            total+=getOrder().getCount();
        }

       return total;
    }
}
