/*
 * Holds one sale line as a data object that Gson maps to and from JSON through the @SerializedName
 * keys, and that Java serialization can also write. Nearly every member only reads or writes a
 * field. The only arithmetic is in getAmount, getAmountBeforeDiscount and getUpdateQuantity.
 * getAmount derives the line total from ItemPrice, Quantity and a rounded Discount and stores it
 * back into Amount. The copy constructor duplicates most state field by field but shares the lists
 * and price objects with its source.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implementing Serializable means Java serialization also writes every non-transient field,
 * including dmDefinePrice, dmPriceTimeFrame2 and the contents of both lists, so whatever they hold
 * has to be serializable as well or writeObject throws NotSerializableException.
 */
public class DmSaleDetail implements Serializable {
    @SerializedName("Pr_Key")
    private double Pr_Key = 0;
    @SerializedName("List_Order")
    private int List_Order = 1;
    @SerializedName("Item_Id")
    private String Item_Id = "";
    @SerializedName("Item_Class_Id")
    private String Item_Class_Id = "";
    @SerializedName("Description")
    private String Description = "";
    @SerializedName("Price_Org")
    private double Price_Org = 0;
    @SerializedName("Item_Id_Mapping")
    private String itemIdMapping = "";
    @SerializedName("Tax")
    private double Tax = 0;
    @SerializedName("Price_Sale")
    private double Price_Sale = 0;
    /**
     * Discount is a fraction of the line price, not an amount of money: getAmount multiplies by (1
     * - Discount), so 0.1 removes a tenth, 1 removes everything and a negative value raises the
     * total.
     */
    @SerializedName("Discount")
    private double Discount = 0;
    /**
     * Quantity feeds both getAmount and getAmountBeforeDiscount, and getUpdateQuantity subtracts
     * OQuantity from it, so the two are read as a pair.
     */
    @SerializedName("Quantity")
    private double Quantity = 0;
    @SerializedName("OQuantity")
    private double OQuantity = 0;
    private double OQuantityForTopping = 0;
    /**
     * The start time fields begin at 13 and 6 rather than 0 like Hour_End and Minute_End, and
     * because Gson builds this class through its no-argument constructor, JSON that omits these
     * keys leaves those initial values in place.
     */
    @SerializedName("Hour_Start")
    private int Hour_Start = 13;
    @SerializedName("Minute_Start")
    private int Minute_Start = 6;
    @SerializedName("Hour_End")
    private int Hour_End = 0;
    @SerializedName("Minute_End")
    private int Minute_End = 0;
    @SerializedName("Temp_Calculate")
    private int Temp_Calculate = 0;
    @SerializedName("Quantity_At_Temp")
    private double Quantity_At_Temp = 0;
    @SerializedName("Payment")
    private int Payment = 0;
    @SerializedName("PaymentType")
    private String PaymentType = "";
    @SerializedName("Item_Id_Exclude")
    private String item_id_exclude = "";
    @SerializedName("IsInvoice")
    private int IsInvoice = 0;
    @SerializedName("Is_Service")
    private int Is_Service = 0;
    @SerializedName("Stop_Service")
    private int Stop_Service = 0;
    @SerializedName("Is_Eat_With")
    private int Is_Eat_With = 0;
    @SerializedName("Note")
    private String Note = "";
    @SerializedName("BuffetNote")
    private String BuffetNote = "";
    @SerializedName("ONote")
    private String ONote = "";
    @SerializedName("User_Id")
    private String User_Id = "";
    /**
     * Amount holds the last result of getAmount: each call overwrites it, so a value set through
     * setAmount or read from JSON lasts only until the next call, and toString prints whatever was
     * stored last.
     */
    @SerializedName("Amount")
    private double Amount = 0;
    @SerializedName("Workstation_Id")
    private int Workstation_Id = 0;
    @SerializedName("RowState")
    private int RowState = 0;
    @SerializedName("Unit_Id")
    private String Unit_Id = "";
    @SerializedName("Is_Gift")
    private int Is_Gift = 0;
    @SerializedName("Amount_Point")
    private double Amount_Point = 0;
    @SerializedName("Is_Fc")
    private int Is_Fc = 0;
    @SerializedName("Promotion_Id")
    private String Promotion_Id = "";
    @SerializedName("Package_Id")
    private String Package_Id = "";
    @SerializedName("Fix")
    private int Fix = 0;
    /**
     * The field name itself starts with get, so its accessors are getGetItemImage and
     * setGetItemImage and the JSON key is getItemImage; unlike the other strings it has no
     * initializer and stays null until set.
     */
    @SerializedName("getItemImage")
    private String getItemImage;
    /**
     * Starts as "KV" rather than an empty string, so a new line and any JSON without this key keep
     * that value.
     */
    @SerializedName("Item_Type_Id")
    private String Item_Type_Id = "KV";
    @SerializedName("Is_Foreign")
    private int Is_Foreign = 0;
    @SerializedName("source")
    private String source = "";
    /**
     * ItemPrice is the unit price that getAmount and getAmountBeforeDiscount multiply by Quantity;
     * Price_Org, Price_Sale and Cost_Price are not read by either, so changing those alone never
     * moves the computed amount.
     */
    @SerializedName("ItemPrice")
    private double ItemPrice = 0;
    @SerializedName("Cost_Price")
    private double Cost_Price = 0;
    @SerializedName("Is_Print_Label")
    private int Is_Print_Label = 0;
    @SerializedName("Is_Kit")
    private int Is_Kit = 0;
    @SerializedName("Printed_Label")
    private int Printed_Label = 0;
    @SerializedName("Time_Cooking")
    private double Time_Cooking = 0;
    /**
     * Number, like List_Order, starts at 1 rather than 0, and JSON missing the key keeps that 1.
     */
    @SerializedName("Number")
    private int Number = 1;
    @SerializedName("Status_Item")
    private int Status_Item = 0;
    @SerializedName("Is_Package2_Item_Id")
    private int Is_Package2_Item_Id = 0;
    @SerializedName("Time_Start")
    private String Time_Start = "";
    @SerializedName("Pr_Key_Order")
    private double Pr_Key_Order = 0;
    @SerializedName("Reason_Id")
    private String Reason_Id = "";
    @SerializedName("Parent_Item_Id")
    private String Parent_Item_Id = "";
    /**
     * Boxed Integer with no initializer, so it is null until set or present in JSON; unboxing it
     * into an int while null throws NullPointerException, and the copy constructor does not carry
     * it over.
     */
    @SerializedName("Detail_State")
    private Integer Detail_State;

    /**
     * Starts at 0 and nothing in this class fills it, so it stays 0 unless set or supplied in
     * JSON.
     */
    @SerializedName("created_at")
    private long createdAt = 0;

    //Thành viên
    @SerializedName("membership_id")
    private String membershipId = "";
    @SerializedName("membership_name")
    private String membershipName = "";
    @SerializedName("membership_avatar")
    private String membershipAvatar = "";
    @Expose
    @SerializedName("staff_id")
    private String staffId = "";
    @Expose
    @SerializedName("staff_name")
    private String staffName = "";

    private String itemName;
    private int isMain = 1; //1 sản phẩm chính, 2 là con
    private int priceChange = 0; //1 là đc đổi giá
    private int isAllowDiscount = 1;//1 la cho phep chiec khau
    /**
     * Both lists start empty rather than null, but the setters accept any reference, including
     * null, and getListEatWith and getListChemical hand out the live list, so callers that add to
     * the result change this object.
     */
    private ArrayList<String> listEatWith = new ArrayList<>();
    private ArrayList<ItemChemical> listChemical = new ArrayList<>();
    private boolean isSorting = false;
    private DmDefinePrice dmDefinePrice;
    private DmPriceTimeFrame2 dmPriceTimeFrame2;
    /**
     * Three-valued: it starts null, separate from true and false, so unboxing getEmptyFood into a
     * boolean before it is set throws NullPointerException.
     */
    private Boolean isEmptyFood = null;
    /**
     * Starts false, but as a boxed Boolean setPriceByTime can still store null, after which
     * unboxing getPriceByTime throws NullPointerException.
     */
    private Boolean isPriceByTime = false;

    /**
     * Gson uses this no-argument constructor when one exists, so every field initializer above
     * applies to deserialized objects and JSON keys that are missing keep those defaults.
     */
    public DmSaleDetail() {
    }

    /**
     * Copies field by field through the source's getters. Reading Amount goes through getAmount,
     * which recomputes the total and writes it into the source's own Amount before it is copied,
     * so the copy gets the derived value rather than any figure stored by setAmount.
     * Is_Package2_Item_Id and Detail_State are not read, leaving the copy at 0 and null for them.
     */
    public DmSaleDetail(DmSaleDetail saleDetail) {
        this.Description = saleDetail.getDescription();
        this.List_Order = saleDetail.getList_Order();
        this.Pr_Key = saleDetail.getPr_Key();
        this.Item_Id = saleDetail.getItem_Id();
        this.Item_Class_Id = saleDetail.getItem_Class_Id();
        this.Price_Org = saleDetail.getPrice_Org();
        this.itemIdMapping = saleDetail.getItemIdMapping();
        this.Tax = saleDetail.getTax();
        this.Price_Sale = saleDetail.getPrice_Sale();
        this.Discount = saleDetail.getDiscount();
        this.Quantity = saleDetail.getQuantity();
        this.OQuantity = saleDetail.getOQuantity();
        this.OQuantityForTopping = saleDetail.getOQuantityForTopping();
        this.Hour_Start = saleDetail.getHour_Start();
        this.Minute_Start = saleDetail.getMinute_Start();
        this.Hour_End = saleDetail.getHour_End();
        this.Minute_End = saleDetail.getMinute_End();
        this.Temp_Calculate = saleDetail.getTemp_Calculate();
        this.Quantity_At_Temp = saleDetail.getQuantity_At_Temp();
        this.Payment = saleDetail.getPayment();
        this.PaymentType = saleDetail.getPaymentType();
        this.IsInvoice = saleDetail.getIsInvoice();
        this.Is_Service = saleDetail.getIs_Service();
        this.Stop_Service = saleDetail.getStop_Service();
        this.Is_Eat_With = saleDetail.getIs_Eat_With();
        this.Note = saleDetail.getNote();
        this.ONote = saleDetail.getONote();
        this.User_Id = saleDetail.getUser_Id();
        this.Amount = saleDetail.getAmount();
        this.Workstation_Id = saleDetail.getWorkstation_Id();
        this.RowState = saleDetail.getRowState();
        this.Unit_Id = saleDetail.getUnit_Id();
        this.Is_Gift = saleDetail.getIs_Gift();
        this.Amount_Point = saleDetail.getAmount_Point();
        this.Is_Fc = saleDetail.getIs_Fc();
        this.Promotion_Id = saleDetail.getPromotion_Id();
        this.Package_Id = saleDetail.getPackage_Id();
        this.Fix = saleDetail.getFix();
        this.getItemImage = saleDetail.getGetItemImage();
        this.Item_Type_Id = saleDetail.getItem_Type_Id();
        this.Is_Foreign = saleDetail.getIs_Foreign();
        this.source = saleDetail.getSource();
        this.ItemPrice = saleDetail.getItemPrice();
        this.Cost_Price = saleDetail.getCost_Price();
        this.Is_Print_Label = saleDetail.getIs_Print_Label();
        this.Is_Kit = saleDetail.getIs_Kit();
        this.Printed_Label = saleDetail.getPrinted_Label();
        this.Time_Cooking = saleDetail.getTime_Cooking();
        this.Number = saleDetail.getNumber();
        this.Status_Item = saleDetail.getStatus_Item();
        this.Time_Start = saleDetail.getTime_Start();
        this.Pr_Key_Order = saleDetail.getPr_Key_Order();
        this.Reason_Id = saleDetail.getReason_Id();
        this.Parent_Item_Id = saleDetail.getParent_Item_Id();

        this.createdAt = saleDetail.getCreatedAt();

        //Thành viên
        this.membershipId = saleDetail.getMembershipId();
        this.membershipName = saleDetail.getMembershipName();
        this.membershipAvatar = saleDetail.getMembershipAvatar();

        this.staffId = saleDetail.getStaffId();
        this.staffName = saleDetail.getStaffName();
        this.itemName = saleDetail.getItemName();
        this.isMain = saleDetail.getIsMain();
        this.priceChange = saleDetail.getPriceChange();
        this.isAllowDiscount = saleDetail.getIsAllowDiscount();

        // Only references are copied here: afterwards both objects hold the same two lists and the
        // same DmDefinePrice and DmPriceTimeFrame2 objects, so adding to or changing one side
        // shows up in the other.
        this.listEatWith = saleDetail.getListEatWith();
        this.listChemical = saleDetail.getListChemical();
        this.isSorting = saleDetail.isSorting();
        this.dmDefinePrice = saleDetail.getDmDefinePrice();
        this.dmPriceTimeFrame2 = saleDetail.getDmPriceTimeFrame2();
        // Read through getPriceByTime and getEmptyFood, so a null held by the source is copied as
        // null rather than reset to a default.
        this.isPriceByTime = saleDetail.getPriceByTime();
        this.item_id_exclude = saleDetail.getItem_id_exclude();
        this.BuffetNote = saleDetail.getBuffetNote();
        this.isEmptyFood = saleDetail.getEmptyFood();
    }

    public Boolean getEmptyFood() {
        return isEmptyFood;
    }

    public void setEmptyFood(Boolean emptyFood) {
        isEmptyFood = emptyFood;
    }

    public Integer getDetail_State() {
        return Detail_State;
    }

    public void setDetail_State(Integer detail_State) {
        Detail_State = detail_State;
    }

    public String getBuffetNote() {
        return BuffetNote;
    }

    public void setBuffetNote(String buffetNote) {
        BuffetNote = buffetNote;
    }

    public boolean isSorting() {
        return isSorting;
    }

    public DmDefinePrice getDmDefinePrice() {
        return dmDefinePrice;
    }

    public void setDmDefinePrice(DmDefinePrice dmDefinePrice) {
        this.dmDefinePrice = dmDefinePrice;
    }

    public DmPriceTimeFrame2 getDmPriceTimeFrame2() {
        return dmPriceTimeFrame2;
    }

    public void setDmPriceTimeFrame2(DmPriceTimeFrame2 dmPriceTimeFrame2) {
        this.dmPriceTimeFrame2 = dmPriceTimeFrame2;
    }

    public Boolean getPriceByTime() {
        return isPriceByTime;
    }

    public void setPriceByTime(Boolean priceByTime) {
        isPriceByTime = priceByTime;
    }

    public void setSorting(boolean sorting) {
        isSorting = sorting;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getItemIdMapping() {
        return itemIdMapping;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getMembershipAvatar() {
        return membershipAvatar;
    }

    public void setMembershipAvatar(String membershipAvatar) {
        this.membershipAvatar = membershipAvatar;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getMembershipName() {
        return membershipName;
    }

    public void setMembershipName(String membershipName) {
        this.membershipName = membershipName;
    }

    public void setItemIdMapping(String itemIdMapping) {
        this.itemIdMapping = itemIdMapping;
    }

    public double getOQuantityForTopping() {
        return OQuantityForTopping;
    }

    public void setOQuantityForTopping(double OQuantityForTopping) {
        this.OQuantityForTopping = OQuantityForTopping;
    }

    public ArrayList<ItemChemical> getListChemical() {
        return listChemical;
    }

    public void setListChemical(ArrayList<ItemChemical> listChemical) {
        this.listChemical = listChemical;
    }

    public String getGetItemImage() {
        return getItemImage;
    }

    public void setGetItemImage(String getItemImage) {
        this.getItemImage = getItemImage;
    }

    public ArrayList<String> getListEatWith() {
        return listEatWith;
    }

    public void setListEatWith(ArrayList<String> listEatWith) {
        this.listEatWith = listEatWith;
    }

    public double getPr_Key() {
        return Pr_Key;
    }

    public void setPr_Key(double pr_Key) {
        Pr_Key = pr_Key;
    }

    public int getList_Order() {
        return List_Order;
    }

    /**
     * Skipped by the copy constructor and by toString; a copied line starts it at 0.
     */
    public int getIs_Package2_Item_Id() {
        return Is_Package2_Item_Id;
    }

    public void setIs_Package2_Item_Id(int is_Package2_Item_Id) {
        Is_Package2_Item_Id = is_Package2_Item_Id;
    }

    public void setList_Order(int list_Order) {
        List_Order = list_Order;
    }

    public String getItem_Id() {
        return Item_Id;
    }

    public void setItem_Id(String item_Id) {
        Item_Id = item_Id;
    }

    public String getItem_Class_Id() {
        return Item_Class_Id;
    }

    public void setItem_Class_Id(String item_Class_Id) {
        Item_Class_Id = item_Class_Id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getPrice_Org() {
        return Price_Org;
    }

    public void setPrice_Org(double price_Org) {
        Price_Org = price_Org;
    }

    public double getTax() {
        return Tax;
    }

    public void setTax(double tax) {
        Tax = tax;
    }

    public double getPrice_Sale() {
        return Price_Sale;
    }

    public void setPrice_Sale(double price_Sale) {
        Price_Sale = price_Sale;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getOQuantity() {
        return OQuantity;
    }

    public void setOQuantity(double OQuantity) {
        this.OQuantity = OQuantity;
    }

    public int getHour_Start() {
        return Hour_Start;
    }

    public void setHour_Start(int hour_Start) {
        Hour_Start = hour_Start;
    }

    public int getMinute_Start() {
        return Minute_Start;
    }

    public void setMinute_Start(int minute_Start) {
        Minute_Start = minute_Start;
    }

    public int getHour_End() {
        return Hour_End;
    }

    public void setHour_End(int hour_End) {
        Hour_End = hour_End;
    }

    public int getMinute_End() {
        return Minute_End;
    }

    public void setMinute_End(int minute_End) {
        Minute_End = minute_End;
    }

    public int getTemp_Calculate() {
        return Temp_Calculate;
    }

    public void setTemp_Calculate(int temp_Calculate) {
        Temp_Calculate = temp_Calculate;
    }

    public double getQuantity_At_Temp() {
        return Quantity_At_Temp;
    }

    public void setQuantity_At_Temp(double quantity_At_Temp) {
        Quantity_At_Temp = quantity_At_Temp;
    }

    public int getPayment() {
        return Payment;
    }

    public void setPayment(int payment) {
        Payment = payment;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public int getIsInvoice() {
        return IsInvoice;
    }

    public void setIsInvoice(int isInvoice) {
        IsInvoice = isInvoice;
    }

    public int getIs_Service() {
        return Is_Service;
    }

    public void setIs_Service(int is_Service) {
        Is_Service = is_Service;
    }

    public int getStop_Service() {
        return Stop_Service;
    }

    public void setStop_Service(int stop_Service) {
        Stop_Service = stop_Service;
    }

    public int getRowState() {
        return RowState;
    }

    public void setRowState(int rowState) {
        RowState = rowState;
    }

    public int getIs_Eat_With() {
        return Is_Eat_With;
    }

    public void setIs_Eat_With(int is_Eat_With) {
        Is_Eat_With = is_Eat_With;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getONote() {
        return ONote;
    }

    public void setONote(String ONote) {
        this.ONote = ONote;
    }

    public String getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(String user_Id) {
        User_Id = user_Id;
    }

    /**
     * Computes the line total as ItemPrice × Quantity × (1 − discount), where a positive discount
     * is first rounded to three decimals, and stores the result in Amount before returning it, so
     * this getter changes the object.
     */
    public double getAmount() {
        // A zero ItemPrice or Quantity leaves its factor at 0, so the total is 0 whatever the
        // discount; any nonzero value, negative included, is used as is.
        double priceItem = 0;
        if (getItemPrice() != 0) {
            priceItem = getItemPrice();
        }
        double quantity = 0;
        if (getQuantity() != 0) {
            quantity = getQuantity();
        }
        // The int 1 is promoted to float, so this tests whether the float subtraction drops below
        // 1, which holds for ordinary positive discounts; zero, negative values and positive ones
        // too small to change 1 in float precision take the else branch and use Discount
        // unrounded.
        if (1 - (float) getDiscount() < 1) {
            // round the discount rate to 3 decimals, accepting locales with a decimal comma
            DecimalFormat df = new DecimalFormat("#.###");
            // Example: Discount 0.12345 rounds under DecimalFormat's default half-even mode to
            // 0.123, which parseDouble reads back; the pattern has no grouping, so no thousands
            // separator can reach the parser.
            double amountDiscount = Double.parseDouble(df.format(getDiscount()).replace(",", "."));
            // Continuing the example with ItemPrice 50000 and Quantity 2: 50000 × 2 × (1 − 0.123)
            // = 100000 × 0.877, about 87700 in double arithmetic.
            Amount = (priceItem * quantity * (1 - amountDiscount));
        } else
            Amount = (priceItem * quantity * (1 - getDiscount()));
        // Returns the value it just stored, so Amount and the result agree right after each call.
        return Amount;
    }

    /**
     * Plain ItemPrice × Quantity with no discount or rounding; unlike getAmount it does not write
     * Amount. For ItemPrice 50000 and Quantity 2 it returns 100000, against about 87700 from
     * getAmount at Discount 0.12345.
     */
    public double getAmountBeforeDiscount() {
        return getItemPrice() * getQuantity();
    }


    public void setAmount(double amount) {
        Amount = amount;
    }

    public int getWorkstation_Id() {
        return Workstation_Id;
    }

    public void setWorkstation_Id(int workstation_Id) {
        Workstation_Id = workstation_Id;
    }

    public String getUnit_Id() {
        return Unit_Id;
    }

    public void setUnit_Id(String unit_Id) {
        Unit_Id = unit_Id;
    }

    public int getIs_Gift() {
        return Is_Gift;
    }

    public void setIs_Gift(int is_Gift) {
        Is_Gift = is_Gift;
    }

    public double getAmount_Point() {
        return Amount_Point;
    }

    public void setAmount_Point(double amount_Point) {
        Amount_Point = amount_Point;
    }

    public int getIs_Fc() {
        return Is_Fc;
    }

    public void setIs_Fc(int is_Fc) {
        Is_Fc = is_Fc;
    }

    public String getPromotion_Id() {
        return Promotion_Id;
    }

    public void setPromotion_Id(String promotion_Id) {
        Promotion_Id = promotion_Id;
    }

    public String getPackage_Id() {
        return Package_Id;
    }

    public void setPackage_Id(String package_Id) {
        Package_Id = package_Id;
    }

    public int getFix() {
        return Fix;
    }

    public void setFix(int fix) {
        Fix = fix;
    }

    public String getItem_Type_Id() {
        return Item_Type_Id;
    }

    public void setItem_Type_Id(String item_Type_Id) {
        Item_Type_Id = item_Type_Id;
    }

    public int getIs_Foreign() {
        return Is_Foreign;
    }

    public void setIs_Foreign(int is_Foreign) {
        Is_Foreign = is_Foreign;
    }

    public double getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(double itemPrice) {
        ItemPrice = itemPrice;
    }

    public double getCost_Price() {
        return Cost_Price;
    }

    public void setCost_Price(double cost_Price) {
        Cost_Price = cost_Price;
    }

    public int getIs_Print_Label() {
        return Is_Print_Label;
    }

    public void setIs_Print_Label(int is_Print_Label) {
        Is_Print_Label = is_Print_Label;
    }

    public int getIs_Kit() {
        return Is_Kit;
    }

    public void setIs_Kit(int is_Kit) {
        Is_Kit = is_Kit;
    }

    public int getPrinted_Label() {
        return Printed_Label;
    }

    public void setPrinted_Label(int printed_Label) {
        Printed_Label = printed_Label;
    }

    public double getTime_Cooking() {
        return Time_Cooking;
    }

    public void setTime_Cooking(double time_Cooking) {
        Time_Cooking = time_Cooking;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public int getStatus_Item() {
        return Status_Item;
    }

    public void setStatus_Item(int status_Item) {
        Status_Item = status_Item;
    }

    public String getTime_Start() {
        return Time_Start;
    }

    public void setTime_Start(String time_Start) {
        Time_Start = time_Start;
    }

    public double getPr_Key_Order() {
        return Pr_Key_Order;
    }

    public void setPr_Key_Order(double pr_Key_Order) {
        Pr_Key_Order = pr_Key_Order;
    }

    public int getIsMain() {
        return isMain;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getPriceChange() {
        return priceChange;
    }

    public void setPriceChange(int priceChange) {
        this.priceChange = priceChange;
    }

    public int getIsAllowDiscount() {
        return isAllowDiscount;
    }

    public void setIsAllowDiscount(int isAllowDiscount) {
        this.isAllowDiscount = isAllowDiscount;
    }

    public String getReason_Id() {
        return Reason_Id;
    }

    public void setReason_Id(String reason_Id) {
        Reason_Id = reason_Id;
    }

    public String getParent_Item_Id() {
        return Parent_Item_Id;
    }

    public void setParent_Item_Id(String parent_Item_Id) {
        Parent_Item_Id = parent_Item_Id;
    }

    /**
     * Difference between the current Quantity and OQuantity: Quantity 5 with OQuantity 3 gives 2,
     * and lowering Quantity to 1 gives −2, so the result can be negative or fractional since both
     * are doubles.
     */
    public double getUpdateQuantity() {
        return getQuantity() - getOQuantity();
    }

    public String getItem_id_exclude() {
        return item_id_exclude;
    }

    public void setItem_id_exclude(String item_id_exclude) {
        this.item_id_exclude = item_id_exclude;
    }

    /**
     * Lists the fields by name, printing Amount as last stored rather than recomputed and the two
     * lists through ArrayList's own toString; BuffetNote, item_id_exclude, Detail_State,
     * Is_Package2_Item_Id, isSorting, isEmptyFood, isPriceByTime and the two price objects are
     * left out.
     */
    @Override
    public String toString() {
        return "DmSaleDetail{" +
                "Pr_Key=" + Pr_Key +
                ", List_Order=" + List_Order +
                ", Item_Id='" + Item_Id + '\'' +
                ", Item_Class_Id='" + Item_Class_Id + '\'' +
                ", Description='" + Description + '\'' +
                ", Price_Org=" + Price_Org +
                ", itemIdMapping='" + itemIdMapping + '\'' +
                ", Tax=" + Tax +
                ", Price_Sale=" + Price_Sale +
                ", Discount=" + Discount +
                ", Quantity=" + Quantity +
                ", OQuantity=" + OQuantity +
                ", OQuantityForTopping=" + OQuantityForTopping +
                ", Hour_Start=" + Hour_Start +
                ", Minute_Start=" + Minute_Start +
                ", Hour_End=" + Hour_End +
                ", Minute_End=" + Minute_End +
                ", Temp_Calculate=" + Temp_Calculate +
                ", Quantity_At_Temp=" + Quantity_At_Temp +
                ", Payment=" + Payment +
                ", PaymentType='" + PaymentType + '\'' +
                ", IsInvoice=" + IsInvoice +
                ", Is_Service=" + Is_Service +
                ", Stop_Service=" + Stop_Service +
                ", Is_Eat_With=" + Is_Eat_With +
                ", Note='" + Note + '\'' +
                ", ONote='" + ONote + '\'' +
                ", User_Id='" + User_Id + '\'' +
                ", Amount=" + Amount +
                ", Workstation_Id=" + Workstation_Id +
                ", RowState=" + RowState +
                ", Unit_Id='" + Unit_Id + '\'' +
                ", Is_Gift=" + Is_Gift +
                ", Amount_Point=" + Amount_Point +
                ", Is_Fc=" + Is_Fc +
                ", Promotion_Id='" + Promotion_Id + '\'' +
                ", Package_Id='" + Package_Id + '\'' +
                ", Fix=" + Fix +
                ", getItemImage='" + getItemImage + '\'' +
                ", Item_Type_Id='" + Item_Type_Id + '\'' +
                ", Is_Foreign=" + Is_Foreign +
                ", source='" + source + '\'' +
                ", ItemPrice=" + ItemPrice +
                ", Cost_Price=" + Cost_Price +
                ", Is_Print_Label=" + Is_Print_Label +
                ", Is_Kit=" + Is_Kit +
                ", Printed_Label=" + Printed_Label +
                ", Time_Cooking=" + Time_Cooking +
                ", Number=" + Number +
                ", Status_Item=" + Status_Item +
                ", Time_Start='" + Time_Start + '\'' +
                ", Pr_Key_Order=" + Pr_Key_Order +
                ", Reason_Id='" + Reason_Id + '\'' +
                ", Parent_Item_Id='" + Parent_Item_Id + '\'' +
                ", createdAt=" + createdAt +
                ", membershipId='" + membershipId + '\'' +
                ", membershipName='" + membershipName + '\'' +
                ", membershipAvatar='" + membershipAvatar + '\'' +
                ", staffId='" + staffId + '\'' +
                ", staffName='" + staffName + '\'' +
                ", itemName='" + itemName + '\'' +
                ", isMain=" + isMain +
                ", priceChange=" + priceChange +
                ", isAllowDiscount=" + isAllowDiscount +
                ", listEatWith=" + listEatWith +
                ", listChemical=" + listChemical +
                '}';
    }
}
