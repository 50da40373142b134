/*
 * Carries one sale record between JSON and Java code. Gson binds each field to its JSON key
 * through @SerializedName, the getters and setters read and replace the values, and Serializable
 * lets instances go through Java object serialization. The field initializers give every field a
 * non-null starting value, so a key absent from the JSON keeps its default. The only method with
 * logic is getDinner_Table_Id, which turns a null table id into an empty string.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmSale implements Serializable {
    @SerializedName("Pr_Key")
    private Long Pr_Key = 0l;
    @SerializedName("Area_Id")
    private String Area_Id = "";
    @SerializedName("Dinner_Table_Id")
    private String Dinner_Table_Id = "";
    @SerializedName("OldDinner_Table_Id")
    private String OldDinner_Table_Id = "";
    @SerializedName("User_Id")
    private String User_Id = "";
    /**
     * RowState and Status are primitive ints, so a JSON null for either is ignored by Gson and the
     * current value, 0 by default, remains.
     */
    @SerializedName("RowState")
    private int RowState = 0;
    @SerializedName("Status")
    private int Status = 0;
    /**
     * This field is reached through getMove and setMove, not through names built from IsMove.
     */
    @SerializedName("IsMove")
    private Boolean IsMove = false;
    @SerializedName("Discount_Extra")
    private Double Discount_Extra = 0.0;
    @SerializedName("Service_Charge")
    private Double Service_Charge = 0.0;
    @SerializedName("Get_Amount")
    private Double Get_Amount = 0.0;
    @SerializedName("Return_Amount")
    private Double Return_Amount = 0.0;
    /**
     * Unlike its Double neighbours, this is a primitive double, so it can never be null and
     * getPayment_Amount needs no null check.
     */
    @SerializedName("Payment_Amount")
    private double Payment_Amount = 0;
    @SerializedName("Vat")
    private Double Vat = 0.0;
    @SerializedName("Number_People")
    private int Number_People = 0;
    @SerializedName("Workstation_Id")
    private int Workstation_Id = 0;
    @SerializedName("Is_Pay_Qr4")
    private int Is_Pay_Qr4 = 0;
    @SerializedName("Membership_Id")
    private String Membership_Id = "";
    @SerializedName("Membership_Type_Id")
    private String Membership_Type_Id = "";
    @SerializedName("Membership_Birthday")
    private int Membership_Birthday = 0;
    /**
     * Each Vat_ string starts empty rather than null, so code can call string methods on a fresh
     * object without guarding.
     */
    @SerializedName("Vat_Sign")
    private String Vat_Sign = "";
    @SerializedName("Vat_Tran_No")
    private String Vat_Tran_No = "";
    @SerializedName("Vat_Customer_Name")
    private String Vat_Customer_Name = "";
    @SerializedName("Vat_Tax_Code")
    private String Vat_Tax_Code = "";
    @SerializedName("Vat_Customer_Address")
    private String Vat_Customer_Address = "";
    @SerializedName("Vat_Content")
    private String Vat_Content = "";
    @SerializedName("Vat_Company_Name")
    private String Vat_Company_Name = "";
    @SerializedName("Vat_Payment_Method")
    private String Vat_Payment_Method = "";
    /**
     * Coupon_Count starts a chain of initializers that copy one another's value: Coupon_Count 0.0,
     * then Exchange_Rate, then Pr_Key_Bookings, then Deposit_Amount, so every Double in the chain
     * also starts at 0.0.
     */
    @SerializedName("Coupon_Count")
    private Double Coupon_Count = 0.0;
    /**
     * This initializer runs after Coupon_Count's because field initializers execute in textual
     * order. Moving the line above Coupon_Count would be an illegal forward reference and would
     * not compile. The two fields hold the same immutable Double, so a later setCoupon_Amount
     * leaves Coupon_Count unchanged.
     */
    @SerializedName("Coupon_Amount")
    private Double Coupon_Amount = Coupon_Count;
    @SerializedName("Currency_Type_Id")
    private String Currency_Type_Id = "";
    /**
     * Because it copies Coupon_Count, the exchange rate starts at 0.0, not 1.0, so any arithmetic
     * that multiplies by it before a real value is set gives 0.
     */
    @SerializedName("Exchange_Rate")
    private Double Exchange_Rate = Coupon_Count;
    @SerializedName("Note")
    private String Note = "";
    /**
     * Neither Payment_Status nor Card_Info_Code, Pr_Key_Bookings, Many_Guests, customerId or
     * Parent_Item_Id has an accessor in this class, so Gson's field mapping is the only path shown
     * that fills or emits them.
     */
    @SerializedName("Payment_Status")
    private String Payment_Status = "";
    @SerializedName("Number_Female")
    private int Number_Female = 0;
    @SerializedName("Number_Male")
    private int Number_Male = 0;
    @SerializedName("Is_Temp")
    private int Is_Temp = 0;
    @SerializedName("Room_Id")
    private String Room_Id = "";
    @SerializedName("Pr_Key_Ht_Folio")
    private String Pr_Key_Ht_Folio = "";
    /**
     * The field name SaleSign differs from its JSON key Sale_Sign; the annotation, not the field
     * name, decides the key, so renaming the field leaves the JSON unchanged.
     */
    @SerializedName("Sale_Sign")
    private Double SaleSign = Exchange_Rate;
    @SerializedName("Amount_Discount_Extra2")
    private Double Amount_Discount_Extra2 = Exchange_Rate;
    @SerializedName("Pr_Key_Bookings")
    private Double Pr_Key_Bookings = Exchange_Rate;
    /**
     * Traced through the chain, this starts at 0.0, the value Pr_Key_Bookings copied from
     * Exchange_Rate.
     */
    @SerializedName("Deposit_Amount")
    private Double Deposit_Amount = Pr_Key_Bookings;
    @SerializedName("Address_Delivery")
    private String Address_Delivery = "";
    @SerializedName("Card_Info_Code")
    private String Card_Info_Code = "";
    @SerializedName("Payment_Method")
    private String Payment_Method = "";
    @SerializedName("Payment_Type")
    private String Payment_Type = "";
    @SerializedName("Payment_Trace_No")
    private String Payment_Trace_No = "";
    /**
     * The only numeric default here that is not zero, so a sale whose JSON omits Many_Guests reads
     * as 1.
     */
    @SerializedName("Many_Guests")
    private int Many_Guests = 1;
    /**
     * The field is lower camel case, but the annotation keeps the JSON key as Customer_Id.
     */
    @SerializedName("Customer_Id")
    private String customerId = "";

    @SerializedName("Parent_Item_Id")
    private String Parent_Item_Id = "";
    @SerializedName("Extra_Id_2")
    private String Extra_Id_2 = "";
    @SerializedName("Extra_Id_1")
    private String Extra_Id_1 = "";
    /**
     * Primitive int, so a missing or null Session_Id in the JSON leaves 0.
     */
    @SerializedName("Session_Id")
    private int Session_Id = 0;

    public String getExtra_Id_2() {
        return Extra_Id_2;
    }

    /**
     * As in every setter here, the parameter differs from the field only in case, which lets the
     * bare assignment reach the field; giving the parameter the field's exact name would turn this
     * into a self-assignment.
     */
    public void setExtra_Id_2(String extra_Id_2) {
        Extra_Id_2 = extra_Id_2;
    }

    /**
     * Returns 0.0 from the initializer chain unless JSON or setDeposit_Amount supplied a value.
     */
    public Double getDeposit_Amount() {
        return Deposit_Amount;
    }

    public void setDeposit_Amount(Double deposit_Amount) {
        Deposit_Amount = deposit_Amount;
    }

    public int getSession_Id() {
        return Session_Id;
    }

    public void setSession_Id(int session_Id) {
        Session_Id = session_Id;
    }

    public Long getPr_Key() {
        return Pr_Key;
    }


    public void setPr_Key(Long pr_Key) {
        Pr_Key = pr_Key;
    }

    /**
     * Coupon_Amount is read and written independently of Coupon_Count, even though both start with
     * the same value.
     */
    public Double getCoupon_Amount() {
        return Coupon_Amount;
    }

    public void setCoupon_Amount(Double coupon_Amount) {
        Coupon_Amount = coupon_Amount;
    }

    public String getArea_Id() {
        return Area_Id;
    }

    public int getIs_Pay_Qr4() {
        return Is_Pay_Qr4;
    }

    public void setIs_Pay_Qr4(int is_Pay_Qr4) {
        Is_Pay_Qr4 = is_Pay_Qr4;
    }

    public Double getSaleSign() {
        return SaleSign;
    }

    public void setSaleSign(Double saleSign) {
        SaleSign = saleSign;
    }

    public void setArea_Id(String area_Id) {
        Area_Id = area_Id;
    }

    public String getDinner_Table_Id() {
        // This is the one getter that substitutes a value: null, from setDinner_Table_Id(null) or
        // a JSON null, comes back as "", so callers can compare or concatenate without a null
        // check.
        return Dinner_Table_Id == null ? "" : Dinner_Table_Id;
    }

    public String getExtra_Id_1() {
        return Extra_Id_1;
    }

    public void setExtra_Id_1(String extra_Id_1) {
        Extra_Id_1 = extra_Id_1;
    }

    public void setDinner_Table_Id(String dinner_Table_Id) {
        // Stores null unchanged; only the getter hides it, so code reading the field directly or
        // serializing it still sees null.
        Dinner_Table_Id = dinner_Table_Id;
    }

    public String getOldDinner_Table_Id() {
        return OldDinner_Table_Id;
    }

    public String getRoom_Id() {
        return Room_Id;
    }

    public void setRoom_Id(String room_Id) {
        Room_Id = room_Id;
    }

    public void setOldDinner_Table_Id(String oldDinner_Table_Id) {
        OldDinner_Table_Id = oldDinner_Table_Id;
    }

    public String getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(String user_Id) {
        User_Id = user_Id;
    }

    public int getRowState() {
        return RowState;
    }

    public void setRowState(int rowState) {
        RowState = rowState;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Returns the boxed Boolean; using it directly in an if statement throws NullPointerException
     * when setMove(null) or a JSON null has cleared it.
     */
    public Boolean getMove() {
        return IsMove;
    }

    public void setMove(Boolean move) {
        IsMove = move;
    }

    public Double getDiscount_Extra() {
        return Discount_Extra;
    }

    public void setDiscount_Extra(Double discount_Extra) {
        Discount_Extra = discount_Extra;
    }

    public Double getService_Charge() {
        return Service_Charge;
    }

    public void setService_Charge(Double service_Charge) {
        Service_Charge = service_Charge;
    }

    public Double getGet_Amount() {
        return Get_Amount;
    }

    public void setGet_Amount(Double get_Amount) {
        Get_Amount = get_Amount;
    }

    public Double getReturn_Amount() {
        return Return_Amount;
    }

    public void setReturn_Amount(Double return_Amount) {
        Return_Amount = return_Amount;
    }

    public Double getVat() {
        return Vat;
    }

    public void setVat(Double vat) {
        Vat = vat;
    }

    public int getNumber_People() {
        return Number_People;
    }

    public void setNumber_People(int number_People) {
        Number_People = number_People;
    }

    public int getWorkstation_Id() {
        return Workstation_Id;
    }

    public void setWorkstation_Id(int workstation_Id) {
        Workstation_Id = workstation_Id;
    }

    public String getMembership_Id() {
        return Membership_Id;
    }

    public void setMembership_Id(String membership_Id) {
        Membership_Id = membership_Id;
    }

    public String getMembership_Type_Id() {
        return Membership_Type_Id;
    }

    public void setMembership_Type_Id(String membership_Type_Id) {
        Membership_Type_Id = membership_Type_Id;
    }

    public int getMembership_Birthday() {
        return Membership_Birthday;
    }

    public void setMembership_Birthday(int membership_Birthday) {
        Membership_Birthday = membership_Birthday;
    }

    public String getVat_Sign() {
        return Vat_Sign;
    }

    public void setVat_Sign(String vat_Sign) {
        Vat_Sign = vat_Sign;
    }

    public String getVat_Tran_No() {
        return Vat_Tran_No;
    }

    public void setVat_Tran_No(String vat_Tran_No) {
        Vat_Tran_No = vat_Tran_No;
    }

    public String getVat_Customer_Name() {
        return Vat_Customer_Name;
    }

    public void setVat_Customer_Name(String vat_Customer_Name) {
        Vat_Customer_Name = vat_Customer_Name;
    }

    public String getVat_Tax_Code() {
        return Vat_Tax_Code;
    }

    public void setVat_Tax_Code(String vat_Tax_Code) {
        Vat_Tax_Code = vat_Tax_Code;
    }

    public int getIs_Temp() {
        return Is_Temp;
    }

    public void setIs_Temp(int is_Temp) {
        Is_Temp = is_Temp;
    }

    public String getPayment_Method() {
        return Payment_Method;
    }

    public void setPayment_Method(String payment_Method) {
        Payment_Method = payment_Method;
    }

    public String getPayment_Trace_No() {
        return Payment_Trace_No;
    }

    public void setPayment_Trace_No(String payment_Trace_No) {
        Payment_Trace_No = payment_Trace_No;
    }

    /**
     * Address_Delivery has no setter, so outside Gson it keeps its "" default.
     */
    public String getAddress_Delivery() {
        return Address_Delivery;
    }

    /**
     * Currency_Type_Id starts as "" and pairs with Exchange_Rate, which starts at 0.0.
     */
    public String getCurrency_Type_Id() {
        return Currency_Type_Id;
    }

    public String getVat_Payment_Method() {
        return Vat_Payment_Method;
    }

    public void setVat_Payment_Method(String vat_Payment_Method) {
        Vat_Payment_Method = vat_Payment_Method;
    }

    public String getVat_Company_Name() {
        return Vat_Company_Name;
    }

    public void setVat_Company_Name(String vat_Company_Name) {
        Vat_Company_Name = vat_Company_Name;
    }

    public String getVat_Content() {
        return Vat_Content;
    }

    public void setVat_Content(String vat_Content) {
        Vat_Content = vat_Content;
    }

    public String getVat_Customer_Address() {
        return Vat_Customer_Address;
    }

    public void setVat_Customer_Address(String vat_Customer_Address) {
        Vat_Customer_Address = vat_Customer_Address;
    }

    public void setCurrency_Type_Id(String currency_Type_Id) {
        Currency_Type_Id = currency_Type_Id;
    }

    public String getPr_Key_Ht_Folio() {
        return Pr_Key_Ht_Folio;
    }

    public void setPr_Key_Ht_Folio(String pr_Key_Ht_Folio) {
        Pr_Key_Ht_Folio = pr_Key_Ht_Folio;
    }

    public Double getAmount_Discount_Extra2() {
        return Amount_Discount_Extra2;
    }

    public void setAmount_Discount_Extra2(Double amount_Discount_Extra2) {
        Amount_Discount_Extra2 = amount_Discount_Extra2;

    }

    /**
     * Returns a primitive, so an unset amount reads as 0.0, never null.
     */
    public double getPayment_Amount() {
        return Payment_Amount;
    }

    public void setPayment_Amount(double payment_Amount) {
        Payment_Amount = payment_Amount;
    }

    public int getNumber_Female() {
        return Number_Female;
    }

    public void setNumber_Female(int number_Female) {
        Number_Female = number_Female;
    }

    public int getNumber_Male() {
        return Number_Male;
    }

    public void setNumber_Male(int number_Male) {
        Number_Male = number_Male;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    /**
     * Payment_Type is a String here, while DmPaymentMethold holds its payment type as an int.
     */
    public String getPayment_Type() {
        return Payment_Type;
    }

    public void setPayment_Type(String payment_Type) {
        Payment_Type = payment_Type;
    }
}
