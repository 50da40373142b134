/*
 * Holds one sellable item's data as read from and written to JSON through Gson: ids, name, prices,
 * tax, quantity, flags and image. It also carries per-item extras such as a note, staff and
 * membership details, chemicals and a decoded bitmap. Gson maps each field by its @SerializedName
 * key, and fields without one go under their own names. The two copy constructors build a new item
 * field by field, sharing lists and nested objects with the source instead of copying them.
 * setImageBitmap must run after image is filled before getBitmap returns anything, and
 * setCheckChemicalFromCurrentNote marks chemicals against a comma-separated note.
 */
package com.norrevik.restaurant.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Java serialization of an item also writes every non-transient nested object (ItemSub,
 * Customizations, ItemChemical, DmDefinePrice, DmPriceTimeFrame2), so those types must be
 * Serializable too whenever a value is present.
 */
public class DmItemFood implements Serializable {
    /**
     * Gson creates instances through the no-argument constructor, so these initializers run first,
     * and any key missing from the JSON keeps its default here: empty strings for text and 0 for
     * numbers.
     */
    @SerializedName("ItemId")
    private String id="";
    @SerializedName("ItemName")
    private String name="";
    @SerializedName("ItemTypeId")
    private String typeId="";
    @SerializedName("ItemClassId")
    private String classId="";
    @SerializedName("ItemPrice")
    private double price=0;
    @SerializedName("Price_Org")
    private double priceOrg=0;
    @SerializedName("Item_Id_Mapping")
    private String itemIdMapping="";
    @SerializedName("Item_Image")
    private String image="";
    @SerializedName("Description")
    private String description="";
    @SerializedName("ItemTax")
    private double tax = 0;
    @SerializedName("TaPrice")
    private double TaPrice = 0;
    @SerializedName("TextItemPrice")
    private String textPrice ="";
    @SerializedName("Item_Id_Exclude")
    private String item_id_exclude = "";
    @SerializedName("IsEatWith")
    private int IsEatWith = 0;
    @SerializedName("IsService")
    private int IsService = 0;
    @SerializedName("QuantityDefault")
    private double QuantityDefault = 0;
    /**
     * Unlike the other numeric fields this starts at 1, so an item read without a Quantity key, or
     * made with new DmItemFood(), has quantity 1.
     */
    @SerializedName("Quantity")
    private double Quantity = 1;
    @SerializedName("Unit_Id")
    private String unitId =  "";
    @SerializedName("Is_Foreign")
    private int isForeign = 0;
    @SerializedName("Cost_Price")
    private double Cost_Price = 0;
    @SerializedName("Is_Kit")
    private int Is_Kit = 0;
    @SerializedName("Is_Print_Label")
    private  int Is_Print_Label = 0;
    @SerializedName("Price_Change")
    private int Price_Change = 0;
    @SerializedName("Time_Cooking")
    private double Time_Cooking = 0;

    private boolean isShowDetail=false;

    @SerializedName("Is_Allow_Discount")
    private int isAllowDiscount = 0;
    @SerializedName("Quantity_Limit")
    private double quantityLimit=0;
    @SerializedName("Quantity_Per_Day")
    private double quantityPerDay=0;

    /**
     * Starts as an empty list, but the setter, a copy constructor or a JSON null can replace it
     * with null, so readers cannot assume non-null.
     */
    @SerializedName("ListItemEatWith")
    private ArrayList<String> listItemEatWith= new ArrayList<>();

    @SerializedName("ListItemSub")
    private ArrayList<ItemSub> listItemSub=new ArrayList<>();

    @SerializedName("Is_Parent")
    private double isParent = 0;

    @SerializedName("Is_Sub")
    private double isSub = 0;

    @SerializedName("Customizations")
    private Customizations Customizations=null;

    @SerializedName("note")
    private String note = "";

    @SerializedName("created_at")
    private long createdAt = 0;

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

    @SerializedName("source")
    private String source = "";

    @SerializedName("fix")
    private int Fix = 0;

    /**
     * Starts false, but the Boolean setter accepts null, so unboxing the getter's result can
     * throw.
     */
    private Boolean isPriceByTime = false;

    private Boolean isHaveDefinePrice = false;

    /**
     * Can return null, because isEmptyFood starts null and stays so until setEmptyFood is called
     * or the two-argument copy constructor copies it.
     */
    public Boolean getEmptyFood() {
        return isEmptyFood;
    }

    public void setEmptyFood(Boolean emptyFood) {
        isEmptyFood = emptyFood;
    }

    /**
     * Starts null while the other Boolean flags start false, so callers must handle three values:
     * true, false and null.
     */
    private Boolean isEmptyFood = null;

    public String getItem_id_exclude() {
        return item_id_exclude;
    }
    public void setItem_id_exclude(String item_id_exclude) {
        this.item_id_exclude = item_id_exclude;
    }
    public DmItemFood(){

    }

    public String getMembershipAvatar() {
        return membershipAvatar;
    }

    public DmDefinePrice getDmDefinePrice() {
        return dmDefinePrice;
    }

    public void setDmDefinePrice(DmDefinePrice dmDefinePrice) {
        this.dmDefinePrice = dmDefinePrice;
    }

    private DmDefinePrice dmDefinePrice;

    public Boolean getPriceByTime() {
        return isPriceByTime;
    }

    public void setPriceByTime(Boolean priceByTime) {
        isPriceByTime = priceByTime;
    }

    public Boolean getHaveDefinePrice() {
        return isHaveDefinePrice;
    }

    public void setHaveDefinePrice(Boolean haveDefinePrice) {
        isHaveDefinePrice = haveDefinePrice;
    }

    public void setMembershipAvatar(String membershipAvatar) {
        this.membershipAvatar = membershipAvatar;
    }

    public DmPriceTimeFrame2 getDmPriceTimeFrame2() {
        return dmPriceTimeFrame2;
    }

    public void setDmPriceTimeFrame2(DmPriceTimeFrame2 dmPriceTimeFrame2) {
        this.dmPriceTimeFrame2 = dmPriceTimeFrame2;
    }

    /**
     * Starts null like dmDefinePrice and is copied by reference in both copy constructors.
     */
    private DmPriceTimeFrame2 dmPriceTimeFrame2;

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

    public String getMembershipId() {
        return membershipId;
    }
    public int getFix() {
        return Fix;
    }

    public void setFix(int fix) {
        Fix = fix;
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

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getItemIdMapping() {
        return itemIdMapping;
    }

    public void setItemIdMapping(String itemIdMapping) {
        this.itemIdMapping = itemIdMapping;
    }

    public double getPriceOrg() {
        return priceOrg;
    }

    public void setPriceOrg(double priceOrg) {
        this.priceOrg = priceOrg;
    }

    public String getItemClassId() {
        return classId;
    }

    public void setItemClassId(String classId) {
        this.classId = classId;
    }

    public String getItemTypeId() {
        return typeId;
    }

    public void setItemTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getItemId() {
        return id;
    }

    public Customizations getCustomizations() {
        return Customizations;
    }

    public void setCustomizations(Customizations customizations) {
        Customizations = customizations;
    }


    public void setItemId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return name;
    }

    public void setItemName(String name) {
        this.name = name;
    }

    public double getItemPrice() {
        return price;
    }

    public void setItemPrice(double price) {
        this.price = price;
    }
    public double getItemTax() {
        return tax;
    }
    public void setItemTax(double tax) {
        this.tax = tax;
    }

    public String getTextItemPrice() {
        return textPrice;
    }

    public void setTextItemPrice(String textPrice) {
        this.textPrice = textPrice;
    }

    public  int getIsPrintLabel(){
        return Is_Print_Label;
    }
    public void setIsPrintLabel(int is_Print_Label){
        Is_Print_Label =is_Print_Label;
    }

    public  int getIsEatWith(){
        return IsEatWith;
    }
    public void setIsEatWith(int isEatWith){
        IsEatWith =isEatWith;
    }
    public  int getIsService(){
        return IsService;
    }
    public void setIsService(int isService){
        IsService =isService;
    }

    public  double getQuantityDefault(){
        return QuantityDefault;
    }
    public void setQuantityDefault(double quantityDefault){
        QuantityDefault =quantityDefault;
    }

    public  double getQuantity(){
        return Quantity;
    }
    public void setQuantity(double quantity){
        Quantity =quantity;
    }

    public  String getUnitId(){
        return unitId;
    }
    public void setUnitId(String unit){
        unitId =unit;
    }

    public  int getIsForeign(){
        return isForeign;
    }
    public void setIsForeign(int value){
        isForeign =value;
    }

    public double getCostPrice() {
        return Cost_Price;
    }
    public void setCostPrice(double costprice) {
        Cost_Price =costprice;
    }

    public int getIsKit() { return Is_Kit; }
    public void setIsKit(int iskit) { Is_Kit =iskit; }

    public double getTaPrice() {
        return TaPrice;
    }
    public void setTaPrice(double taPrice) {
        TaPrice =taPrice;
    }

    public int getPriceChange() {
        return Price_Change;
    }
    public void setPriceChange(int priceChange) {
        Price_Change = priceChange;
    }

    public double getTimeCooking() {
        return Time_Cooking;
    }
    public void setTimeCooking(double timeCooking) {
        Time_Cooking =timeCooking;
    }

    public String getItemImage() {
        return image;
    }
    public void setItemImage(String image) {
        this.image = image;
    }

    public String getItemDescription() {
        return description;
    }
    public void setItemDescription(String description) {
        this.description = description;
    }

    public boolean getIsShowDetail() {
        return isShowDetail;
    }
    public void setIsShowDetail(boolean isShowDetail) {
        this.isShowDetail=isShowDetail;
    }

    public int getIsAllowDiscount() {
        return isAllowDiscount;
    }

    public void setAllowDiscount(int allowDiscount) {
        isAllowDiscount = allowDiscount;
    }

    public double getQuantityLimit() {
        return quantityLimit;
    }

    public void setQuantityLimit(double quantityLimit) {
        this.quantityLimit = quantityLimit;
    }

    public double getQuantityPerDay() {
        return quantityPerDay;
    }

    public void setQuantityPerDay(double quantityPerDay) {
        this.quantityPerDay = quantityPerDay;
    }

    public ArrayList<ItemChemical> getListChemical() {
        return listChemical;
    }

    public void setListChemical(ArrayList<ItemChemical> listChemical) {
        this.listChemical = listChemical;
    }

    /**
     * Serialized under the key listChemical; addChemical appends to it and
     * setCheckChemicalFromCurrentNote updates the selection of each entry in place.
     */
    private ArrayList<ItemChemical> listChemical = new ArrayList<>();

    public ArrayList<String> getListItemEatWith() {
        return listItemEatWith;
    }

    public void setListItemEatWith(ArrayList<String> listItemEatWith) {
        this.listItemEatWith = listItemEatWith;
    }

    public double getIsParent() {
        return isParent;
    }

    public void setIsParent(double isParent) {
        this.isParent = isParent;
    }

    public double getIsSub() {
        return isSub;
    }

    public void setIsSub(double isSub) {
        this.isSub = isSub;
    }

    public ArrayList<ItemSub> getListItemSub() {
        return listItemSub;
    }

    public void setListItemSub(ArrayList<ItemSub> listItemSub) {
        this.listItemSub = listItemSub;
    }

    /**
     * Appends to the list object this item currently holds; after a copy constructor that list is
     * shared, so the source item sees the new chemical as well.
     */
    public void addChemical(ItemChemical chemical){
        listChemical.add(chemical);
    }

    /**
     * The note must not be null once the list is non-empty, since split is called on it; an empty
     * list returns before the note is touched.
     */
    public void setCheckChemicalFromCurrentNote(String note) {
        if(listChemical.size()==0)
            return;
        for (int i=0;i<listChemical.size();i++){
            ItemChemical chemical=listChemical.get(i);
            // The note is split on commas with no trimming and each piece must equal the name
            // exactly: for "Salt, Pepper" the pieces are "Salt" and " Pepper", so a chemical named
            // Salt is selected and one named Pepper is cleared.
            if(Arrays.asList(note.split(",")).contains(chemical.getChemicalName()))
                chemical.setSelected(true);
            else
                chemical.setSelected(false);
        }
    }



    /**
     * Copies the source by assigning fields directly. Lists, Customizations, the price objects and
     * the bitmap are shared by reference, so changing one of them through either item shows in
     * both. isEmptyFood and isHaveDefinePrice are not copied, so they stay at null and false.
     */
    public DmItemFood(DmItemFood newFood){
        this.id=newFood.getItemId();
        this.name=newFood.getItemName();
        this.typeId=newFood.getItemTypeId();
        this.classId=newFood.getItemClassId();
        this.price=newFood.getItemPrice();
        this.setItemPrice(newFood.getItemPrice());
        this.priceOrg=newFood.getPriceOrg();
        this.itemIdMapping=newFood.getItemIdMapping();
        this.image=newFood.getItemImage();
        this.description=newFood.getItemDescription();
        this.tax=newFood.getItemTax();
        this.TaPrice=newFood.getTaPrice();
        this.textPrice=newFood.getTextItemPrice();
        this.IsEatWith =newFood.getIsEatWith();
        this.IsService =newFood.getIsService();
        this.QuantityDefault =newFood.getQuantityDefault();
        this.Quantity =newFood.getQuantity();
        this.unitId =newFood.getUnitId();
        this.isForeign =newFood.getIsForeign();
        this.Cost_Price =newFood.getCostPrice();
        this.Is_Kit =newFood.getIsKit();
        this.Is_Print_Label =newFood.getIsPrintLabel();
        this.Price_Change =newFood.getPriceChange();
        this.Time_Cooking =newFood.getTimeCooking();
        this.isShowDetail=newFood.getIsShowDetail();
        this.isAllowDiscount = newFood.getIsAllowDiscount();
        this.quantityLimit = newFood.getQuantityLimit();
        this.quantityPerDay = newFood.getQuantityPerDay();
        this.Fix = newFood.getFix();
        // Same list object as the source; add or remove on either item affects both.
        this.listItemEatWith = newFood.getListItemEatWith();
        this.listItemSub = newFood.getListItemSub();
        this.isParent = newFood.getIsParent();
        this.isSub = newFood.getIsSub();
        this.Customizations  = newFood.getCustomizations();
        this.note = newFood.getNote();
        this.createdAt = newFood.getCreatedAt();
        this.membershipId = newFood.getMembershipId();
        this.membershipName = newFood.getMembershipName();
        this.membershipAvatar = newFood.getMembershipAvatar();
        this.staffId = newFood.getStaffId();
        this.staffName = newFood.getStaffName();
        this.source = newFood.getSource();
        // The already decoded bitmap is reused, so the copy does not need setImageBitmap unless
        // image changes.
        this.imageBitmap=newFood.getBitmap();
        this.listChemical = newFood.getListChemical();
        this.dmDefinePrice = newFood.getDmDefinePrice();
        this.dmPriceTimeFrame2 = newFood.getDmPriceTimeFrame2();
        setPriceByTime(newFood.getPriceByTime());
        this.item_id_exclude=newFood.getItem_id_exclude();
    }


    /**
     * Builds the copy through the setters instead of direct assignment. Unlike the one-argument
     * constructor it copies isEmptyFood, but it leaves isShowDetail at false. isHaveDefinePrice is
     * copied by neither constructor. References are shared in the same way.
     */
    public DmItemFood(DmItemFood newFood, boolean isConvert){
        setItemId(newFood.getItemId());
        setItemName(newFood.getItemName());
        setItemTypeId(newFood.getItemTypeId());
        setItemClassId(newFood.getItemClassId());
        setItemPrice(newFood.getItemPrice());
        setPriceOrg(newFood.getPriceOrg());
        setItemIdMapping(newFood.getItemIdMapping());
        setItemImage(newFood.getItemImage());
        setItemDescription(newFood.getItemDescription());
        setItemTax(newFood.getItemTax());
        setTaPrice(newFood.getTaPrice());
        setTextItemPrice(newFood.getTextItemPrice());
        setIsEatWith(newFood.getIsEatWith());
        setItem_id_exclude(newFood.getItem_id_exclude());
        setIsService(newFood.getIsService());
        setQuantity(newFood.getQuantity());
        setQuantityDefault(newFood.getQuantityDefault());
        setUnitId(newFood.getUnitId());
        setIsForeign(newFood.getIsForeign());
        setCostPrice(newFood.getCostPrice());
        setIsKit(newFood.getIsKit());
        setIsPrintLabel(newFood.getIsPrintLabel());
        setTimeCooking(newFood.getTimeCooking());
        setPriceChange(newFood.getPriceChange());
        setPriceByTime(newFood.getPriceByTime());
        setDmDefinePrice(newFood.getDmDefinePrice());
        setDmPriceTimeFrame2(newFood.getDmPriceTimeFrame2());
        setAllowDiscount(newFood.getIsAllowDiscount());
        setQuantityLimit(newFood.getQuantityLimit());
        setQuantityPerDay(newFood.getQuantityPerDay());
        // Both lists are shared with the source rather than duplicated.
        setListItemSub(newFood.getListItemSub());
        setListItemEatWith(newFood.getListItemEatWith());
        setIsParent(newFood.getIsParent());
        setIsSub(newFood.getIsSub());
        setCustomizations(newFood.getCustomizations());
        setNote(newFood.getNote());
        setCreatedAt(newFood.getCreatedAt());
        setMembershipId(newFood.getMembershipId());
        setMembershipAvatar(newFood.getMembershipAvatar());
        setMembershipName(newFood.getMembershipName());
        setStaffId(newFood.getStaffId());
        setStaffName(newFood.getStaffName());
        setSource(newFood.getSource());
        setFix(newFood.getFix());
        setListChemical(newFood.getListChemical());
        setEmptyFood(newFood.getEmptyFood());
        // Assigned directly because the only bitmap setter decodes from image instead of taking a
        // Bitmap.
        this.imageBitmap=newFood.getBitmap();

    }
    /**
     * transient keeps the bitmap out of Java serialization, and Gson skips transient fields by
     * default, so a deserialized item has null here until setImageBitmap is called.
     */
    private transient Bitmap imageBitmap;

    /**
     * Returns null before setImageBitmap has run, when image is empty or the placeholder value, or
     * when the bytes are not a decodable image.
     */
    public Bitmap getBitmap() {
        return imageBitmap;
    }

    // Decodes the Base64 item image; "AAAAAA==" is treated as no image.
    public  void setImageBitmap(){
        if(!TextUtils.isEmpty(image) && image.equals("AAAAAA==")==false){
            // Base64.decode throws IllegalArgumentException if image is not valid Base64, and the
            // exception leaves this method before imageBitmap is changed.
            byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
            // BitmapFactory returns null instead of throwing when the bytes are not a supported
            // image format.
            imageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }else{
            // Clearing here stops a bitmap decoded earlier from staying after image is emptied.
            imageBitmap=null;
        }
    }
}
