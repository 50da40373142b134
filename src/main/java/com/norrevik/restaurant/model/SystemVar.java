/*
 * Holds the settings that arrive as one JSON object. These cover number formatting, tax and
 * service-charge rates, company and workstation identity, many on/off switches, and nested lists
 * of cards, quantity definitions, reasons and users. Gson matches each JSON key to a field through
 * @SerializedName, so getter names such as getMainCurrency or getListTN need not match the keys.
 * Because the class has an implicit no-argument constructor, the field initializers fill any key
 * the JSON leaves out, while a key sent as null overwrites the default with null. Two getters
 * parse comma-decimal strings and one filters quantity definitions by table id; the other methods
 * read or write a single field.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class SystemVar implements Serializable {

    /**
     * Java serialization of an instance also writes the nested lists and Pos_Config, so their
     * element types must be serializable as well.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The formatting fields below have no initializer, so a missing key leaves the symbols null
     * and each decimal count at 0.
     */
    @SerializedName("Decimalsymbol")
    private String Decimalsymbol;
    @SerializedName("Thousandsymbol")
    private String Thousandsymbol;
    @SerializedName("DecimalQty")
    private int DecimalQty;
    @SerializedName("DecimalPrice")
    private int DecimalPrice;
    @SerializedName("DecimalPercent")
    private int DecimalPercent;
    @SerializedName("DecimalAmount")
    private int DecimalAmount;
    /**
     * Default_Vat is kept as the raw string from JSON and only exposed as a number through
     * getDefault_Vat.
     */
    @SerializedName("Main_Currency")
    private String Main_Currency;
    @SerializedName("Default_Vat")
    private String Default_Vat;
    /**
     * Gson matches the JSON key in the annotation, not the field name, so renaming the field alone
     * does not change the wire format.
     */
    @SerializedName("Membership_Token_Length")
    private int MembershipTokenLength;
    /**
     * Flag getters return the Boolean wrapper, so a flag sent as null in JSON reaches the caller
     * as null and would throw if unboxed.
     */
    public Boolean getPrint_Check() {
        return Print_Check;
    }

    public Boolean getShow_Price_On_Cusmiza_In_Package() {
        return Show_Price_On_Cusmiza_In_Package;
    }
    public Boolean getIs_Type_Buffet() {
        return Is_Type_Buffet;
    }
    public void setIs_Type_Buffet(Boolean is_Type_Buffet) {
        this.Is_Type_Buffet = is_Type_Buffet;
    }
    public void setShow_Price_On_Cusmiza_In_Package(Boolean show_Price_On_Cusmiza_In_Package) {
        this.Show_Price_On_Cusmiza_In_Package = show_Price_On_Cusmiza_In_Package;
    }
    public void setPrint_Check(Boolean print_Check) {
        this.Print_Check = print_Check;
    }
    public Boolean getShow_Total_On_Order_Screen() {
        return Show_Total_On_Order_Screen;
    }
    public void setShow_Total_On_Order_Screen(Boolean show_Total_On_Order_Screen) {
        this.Show_Total_On_Order_Screen = show_Total_On_Order_Screen;
    }
    public Boolean getLock_Note_After_Order() {
        return Lock_Note_After_Order;
    }
    public void setLock_Note_After_Order(Boolean lock_Note_After_Order) {
        this.Lock_Note_After_Order = lock_Note_After_Order;
    }
    public Boolean getTotal_After_Update_Pda() {
        return Total_After_Update_Pda;
    }
    public Boolean getAllow_Edit_Cusmiza_In_Sale() {
        return Allow_Edit_Cusmiza_In_Sale;
    }

    public void setAllow_Edit_Cusmiza_In_Sale(Boolean allow_Edit_Cusmiza_In_Sale) {
        this.Allow_Edit_Cusmiza_In_Sale = allow_Edit_Cusmiza_In_Sale;
    }

    public void setTotal_After_Update_Pda(Boolean total_After_Update_Pda) {
        this.Total_After_Update_Pda = total_After_Update_Pda;
    }
    public String getWorkstation_Parent_Code() {
        return Workstation_Parent_Code;
    }

    public void setWorkstation_Parent_Code(String workstation_Parent_Code) {
        this.Workstation_Parent_Code = workstation_Parent_Code;
    }
    public String getWorkstation_Code() {
        return Workstation_Code;
    }
    public void setWorkstation_Code(String workstation_Code) {
        this.Workstation_Code = workstation_Code;
    }
    public String getCompany_Id() {
        return Company_Id;
    }
    public void setCompany_Id(String company_Id) {
        this.Company_Id = company_Id;
    }
    public String getDecimalsymbol() {
        return Decimalsymbol;
    }

    /**
     * Returns primitive boolean, so the stored Boolean is unboxed here and must not be null when
     * this is called.
     */
    public boolean getUse_Temp_Before_Invoice() {
        return Use_Temp_Before_Invoice;
    }

    public void setUse_Temp_Before_Invoice(Boolean use_Temp_Before_Invoice) {
        Use_Temp_Before_Invoice = use_Temp_Before_Invoice;
    }

    public Boolean getMust_Choice_Extra_2() {
        return Must_Choice_Extra_2;
    }

    public void setMust_Choice_Extra_2(Boolean must_Choice_Extra) {
        this.Must_Choice_Extra_2 = must_Choice_Extra;
    }

    public Boolean getUse_Dm_Extra() {
        return Use_Dm_Extra;
    }

    public void setUse_Dm_Extra(Boolean use_DM_Extra) {
        this.Use_Dm_Extra = use_DM_Extra;
    }
    public Boolean getUse_Dm_Extra_2_Touch() {
        return Use_Dm_Extra_2_Touch;
    }

    public void setUse_Dm_Extra_2_Touch(Boolean use_DM_Extra) {
        this.Use_Dm_Extra_2_Touch = use_DM_Extra;
    }
    public void setDecimalsymbol(String decimalsymbol) {
        Decimalsymbol = decimalsymbol;
    }

    public String getThousandsymbol() {
        return Thousandsymbol;
    }

    public void setThousandsymbol(String thousandsymbol) {
        Thousandsymbol = thousandsymbol;
    }

    public int getDecimalQty() {
        return DecimalQty;
    }

    public void setDecimalQty(int decimalQty) {
        DecimalQty = decimalQty;
    }

    public int getDecimalPrice() {
        return DecimalPrice;
    }

    public void setDecimalPrice(int decimalPrice) {
        DecimalPrice = decimalPrice;
    }

    public int getDecimalPercent() {
        return DecimalPercent;
    }
    /**
     * The three VietQr values default to an empty string rather than null when the keys are
     * absent.
     */
    public String getVietQr_Bank_Id() {
        return VietQr_Bank_Id;
    }
    public void setVietQr_Bank_Id(String vietQr_Bank_Id) {
        this.VietQr_Bank_Id = vietQr_Bank_Id;
    }
    public String getVietQr_Account_Id() {
        return VietQr_Account_Id;
    }
    public void setVietQr_Account_Id(String vietQr_Account_Id) {
        this.VietQr_Account_Id = vietQr_Account_Id;
    }
    public Boolean getDelete_Item_After_Template() {
        return Delete_Item_After_Template;
    }
    public void setDelete_Item_After_Template(Boolean delete_Item_After_Template) {
        this.Delete_Item_After_Template = delete_Item_After_Template;
    }
    public Boolean getQuantity_To_String_Note() {
        return Quantity_To_String_Note;
    }
    public void setQuantity_To_String_Note(Boolean quantity_To_String_Note) {
        this.Quantity_To_String_Note = quantity_To_String_Note;
    }
    public String getVietQr_Account_Name() {
        return VietQr_Account_Name;
    }

    public void setVietQr_Account_Name(String vietQr_Account_Name) {
        this.VietQr_Account_Name = vietQr_Account_Name;
    }

    public void setDecimalPercent(int decimalPercent) {
        DecimalPercent = decimalPercent;
    }

    public int getDecimalAmount() {
        return DecimalAmount;
    }

    public void setDecimalAmount(int decimalAmount) {
        DecimalAmount = decimalAmount;
    }

    /**
     * Is_Vat defaults to false, so a payload without the key reads as false here.
     */
    public Boolean getIs_Vat() {
        return Is_Vat;
    }

    public int getMembershipTokenLength() {
        return MembershipTokenLength;
    }

    public void setMembershipTokenLength(int membershipTokenLength) {
        MembershipTokenLength = membershipTokenLength;
    }

    public void setIs_Vat(Boolean is_Vat) {
        Is_Vat = is_Vat;
    }

    public String getMenuItem() {
        return MenuItem;
    }

    public void setMenuItem(String menuItem) {
        MenuItem = menuItem;
    }

    public String getMenuItem1() {
        return MenuItem1;
    }

    public void setMenuItem1(String menuItem1) {
        MenuItem1 = menuItem1;
    }

    public String getMenuItem2() {
        return MenuItem2;
    }

    public void setMenuItem2(String menuItem2) {
        MenuItem2 = menuItem2;
    }

    public String getMenuItem3() {
        return MenuItem3;
    }

    public void setMenuItem3(String menuItem3) {
        MenuItem3 = menuItem3;
    }

    public String getMenuItem4() {
        return MenuItem4;
    }

    public void setMenuItem4(String menuItem4) {
        MenuItem4 = menuItem4;
    }

    /**
     * The five menu strings have no initializer and stay null when their keys are absent.
     */
    @SerializedName("MenuItem")
    private String MenuItem;
    @SerializedName("MenuItem1")
    private String MenuItem1;
    @SerializedName("MenuItem2")
    private String MenuItem2;
    @SerializedName("MenuItem3")
    private String MenuItem3;
    @SerializedName("MenuItem4")
    private String MenuItem4;

    public Boolean getDelete_Eat_With_Item() {
        return Delete_Eat_With_Item;
    }

    public void setDelete_Eat_With_Item(Boolean delete_Eat_With_Item) {
        this.Delete_Eat_With_Item = delete_Eat_With_Item;
    }

    @SerializedName("Is_Vat")
    private Boolean Is_Vat = false;
    @SerializedName("Delete_Eat_With_Item")
    private Boolean Delete_Eat_With_Item = false;
    @SerializedName("Is_Type_Buffet")
    private Boolean Is_Type_Buffet = false;
    /**
     * Accepts either decimal separator by turning commas into dots before parsing, so "10,5" gives
     * 10.5. A null value fails inside replace and an unparseable one fails in parseDouble; both
     * land in the catch and yield 0.0. A string using both separators such as "1.000,5" becomes
     * "1.000.5", which does not parse and also gives 0.0.
     */
    public double getDefault_Vat() {
        try {
            return Double.parseDouble(Default_Vat.replace(",", "."));
        } catch (Exception e) {
            return 0.0;
        }
    }

    public void setDefault_Vat(String default_Vat) {
        Default_Vat = default_Vat;
    }

    /**
     * Parses the same way as getDefault_Vat, but also prints the stack trace when it falls back to
     * 0. Service_Charge has no initializer, so a payload without the key prints a trace on every
     * call.
     */
    public double getService_Charge() {
        try {
            return Double.parseDouble(Service_Charge.replace(",", "."));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setService_Charge(String service_Charge) {
        Service_Charge = service_Charge;
    }
    @SerializedName("Service_Charge")
    private String Service_Charge;
    /**
     * Exposed as getOnlyOneInItemClass; it is stored and returned as given, with no parsing here.
     */
    @SerializedName("Only_One_In_Item_Class")
    private String Only_One_In_Item_Class;
    /**
     * Sits next to its getter rather than with the later block of flag fields, but is deserialized
     * the same way.
     */
    @SerializedName("Use_Temp_Calculate")
    private Boolean Use_Temp_Calculate = false;
    public Boolean getUse_Temp_Calculate() {
        return Use_Temp_Calculate;
    }

    public void setUse_Temp_Calculate(Boolean use_Temp_Calculate) {
        this.Use_Temp_Calculate = use_Temp_Calculate;
    }

    public Boolean getLock_Default_Vat() {
        return Lock_Default_Vat;
    }

    public void setLock_Default_Vat(Boolean lock_Default_Vat) {
        Lock_Default_Vat = lock_Default_Vat;
    }

    public Boolean getLock_Service_Charge() {
        return Lock_Service_Charge;
    }

    public void setLock_Service_Charge(Boolean lock_Service_Charge) {
        Lock_Service_Charge = lock_Service_Charge;
    }

    public Boolean getShow_Button_Template() {
        return Show_Button_Template;
    }

    public void setShow_Button_Template(Boolean show_Button_Template) {
        Show_Button_Template = show_Button_Template;
    }

    public Boolean getLock_Discount_Payment() {
        return Lock_Discount_Payment;
    }

    public void setLock_Discount_Payment(Boolean lock_Discount_Payment) {
        Lock_Discount_Payment = lock_Discount_Payment;
    }

    public Boolean getNote_To_Main_Item() {
        return Note_To_Main_Item;
    }

    public void setNote_To_Main_Item(Boolean note_To_Main_Item) {
        Note_To_Main_Item = note_To_Main_Item;
    }

    public Boolean getShow_Eat_With_In_Menu() {
        return Show_Eat_With_In_Menu;
    }

    public void setShow_Eat_With_In_Menu(Boolean show_Eat_With_In_Menu) {
        Show_Eat_With_In_Menu = show_Eat_With_In_Menu;
    }

    public Boolean getLock_Move_Merger_After_Temp() {
        return Lock_Move_Merger_After_Temp;
    }

    public void setLock_Move_Merger_After_Temp(Boolean lock_Move_Merger_After_Temp) {
        Lock_Move_Merger_After_Temp = lock_Move_Merger_After_Temp;
    }

    public Boolean getRequire_Number_People() {
        return Require_Number_People;
    }

    public void setRequire_Number_People(Boolean require_Number_People) {
        Require_Number_People = require_Number_People;
    }

    public Boolean getHide_Card_Id() {
        return Hide_Card_Id;
    }

    public void setHide_Card_Id(Boolean hide_Card_Id) {
        Hide_Card_Id = hide_Card_Id;
    }

    public Boolean getNumber_People_Detail() {
        return Number_People_Detail;
    }

    public void setNumber_People_Detail(Boolean number_People_Detail) {
        Number_People_Detail = number_People_Detail;
    }

    public Boolean getUse_Group_Item() {
        return Use_Group_Item;
    }

    public void setUse_Group_Item(Boolean use_Group_Item) {
        Use_Group_Item = use_Group_Item;
    }

    public String getMainCurrency() {
        return Main_Currency;
    }

    public void setMainCurrency(String main_Currency) {
        Main_Currency = main_Currency;
    }

    public String getOnlyOneInItemClass() {
        return Only_One_In_Item_Class;
    }

    public void setOnlyOneInItemClass(String only_One_In_Item_Class) {
        Only_One_In_Item_Class = only_One_In_Item_Class;
    }

    /**
     * Returns the held object itself, so changes made through it show up in isExistPaymentMethod.
     */
    public FoodBookPosConfig getPosConfig() {
        return Pos_Config;
    }

    public void setPosConfig(FoodBookPosConfig pos_Config) {
        Pos_Config = pos_Config;
    }

    /**
     * Delegates entirely to Pos_Config. That starts as a fresh FoodBookPosConfig, but setPosConfig
     * or a JSON null can replace it, and a null one makes this call throw.
     */
    public boolean isExistPaymentMethod() {
        return getPosConfig().isExistPaymentMethod();
    }

    public Boolean getOnlineWeb() {
        return OnlineWeb;
    }

    public void setOnlineWeb(Boolean onlineWeb) {
        this.OnlineWeb = onlineWeb;
    }
    public Boolean getShow_Quantity_Limit() {
        return Show_Quantity_Limit;
    }
    public void setShow_Quantity_Limit(Boolean show_Quantity_Limit) {
        Show_Quantity_Limit = show_Quantity_Limit;
    }
    public Boolean getShow_Membership_Token() {
        return Show_Membership_Token;
    }

    public void setShow_Membership_Token(Boolean show_Membership_Token) {
        Show_Membership_Token = show_Membership_Token;
    }
    /**
     * Returns the list itself rather than a copy, so callers that add or remove entries change
     * this object's state.
     */
    public ArrayList<CardInfo> getLstCardInfo() {
        return lstCardInfo;
    }
    public void setLstCardInfo(ArrayList<CardInfo> lsCardInfo) {
        this.lstCardInfo = lsCardInfo;
    }
    public void setLstDefineQuantityInfo(ArrayList<DefineInfo> lsDefineQuantityInfo) {
    }
    public Boolean getUpdate_Quantity_Of_Eat_With() {
        return Update_Quantity_Of_Eat_With;
    }

    public void setUpdate_Quantity_Of_Eat_With(Boolean update_Quantity_Of_Eat_With) {
        Update_Quantity_Of_Eat_With = update_Quantity_Of_Eat_With;
    }

    public String getItem_Type_Id_Permission() {
        return Item_Type_Id_Permission;
    }

    public void setItem_Type_Id_Permission(String item_Type_Id_Permission) {
        Item_Type_Id_Permission = item_Type_Id_Permission;
    }

    public Boolean getUse_Reason_Delete_Item() {
        return Use_Reason_Delete_Item;
    }

    public void setUse_Reason_Delete_Item(Boolean use_Reason_Delete_Item) {
        Use_Reason_Delete_Item = use_Reason_Delete_Item;
    }

    public ArrayList<ReasonInfo> getLstReasonInfo() {
        return LstReasonInfo;
    }

    public void setLstReasonInfo(ArrayList<ReasonInfo> LstReasonInfo) {
        this.LstReasonInfo = LstReasonInfo;
    }

    public Boolean getUse_Parent_Sub() {
        return Use_Parent_Sub;
    }

    public void setUse_Parent_Sub(Boolean use_Parent_Sub) {
        Use_Parent_Sub = use_Parent_Sub;
    }

    public Boolean getLock_Membership_After_Temp() {
        return Lock_Membership_After_Temp;
    }

    /**
     * Backed by the field filled from the "ListUser" key, whose entries are UserN records.
     */
    public ArrayList<UserN> getListTN() {
        return listTN;
    }

    public void setListTN(ArrayList<UserN> listTN) {
        this.listTN = listTN;
    }

    public String getList_Item_Id_Expand() {
        return List_Item_Id_Expand;
    }

    public void setList_Item_Id_Expand(String list_Item_Id_Expand) {
        List_Item_Id_Expand = list_Item_Id_Expand;
    }

    public ArrayList<DefineInfo> getLstDefineQuantityInfo() {
        return lstDefineQuantityInfo;
    }

    /**
     * Version is a plain int that defaults to 0 when the key is absent.
     */
    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public double getCheck_Time_Out_Of_Stock() {
        return Check_Time_Out_Of_Stock;
    }

    public void setCheck_Time_Out_Of_Stock(double check_Time_Out_Of_Stock) {
        Check_Time_Out_Of_Stock = check_Time_Out_Of_Stock;
    }

    /**
     * Collects the quantity definitions whose comma-separated table list contains the given table
     * id as a whole entry. It scans every entry of lstDefineQuantityInfo in order and keeps
     * matches in that order.
     */
    public ArrayList<DefineInfo> getDefineItemByTable(String tableId) {
        ArrayList<DefineInfo> lst = new ArrayList<>();
        // A null id yields a new empty list instead of matching anything.
        if (tableId == null) return lst;
        // Wrapping the id in commas forces whole-entry matches. For id "3", ",3," is found in
        // ",1,3,5," but not in ",13,".
        tableId = "," + tableId + ",";
        for (DefineInfo info : lstDefineQuantityInfo) {
            // Wrapping the stored list the same way lets its first and last entries match too.
            // Entries must not carry spaces, since ", 3," does not contain ",3,". A null list
            // concatenates as ",null,".
            String tableList = "," +  info.getTableIdList() + ",";
            if (tableList.contains(tableId)) {
                lst.add(info);
            }
        }
        // The returned list is new on each call, but it holds the same DefineInfo objects as the
        // field.
        return lst;
    }

    /**
     * The collections start empty so a payload without these keys still iterates cleanly; an
     * explicit JSON null replaces them with null.
     */
    @SerializedName("LstCardInfo")
    private ArrayList<CardInfo> lstCardInfo = new ArrayList<>();
    @SerializedName("LstDefineQuantityInfo")
    private ArrayList<DefineInfo> lstDefineQuantityInfo = new ArrayList<>();
    @SerializedName("Pos_Config")
    private FoodBookPosConfig Pos_Config = new FoodBookPosConfig();
    @SerializedName("OnlineWeb")
    private Boolean OnlineWeb = false;
    @SerializedName("Company_Id")
    private String Company_Id = "";
    /**
     * Show_Total_On_Order_Screen and Use_Reason_Delete_Item are the only flags here that default
     * to true; every other Boolean flag starts false.
     */
    @SerializedName("Show_Total_On_Order_Screen")
    private Boolean Show_Total_On_Order_Screen = true;
    @SerializedName("Lock_Note_After_Order")
    private Boolean Lock_Note_After_Order = false;
    @SerializedName("Lock_Membership_After_Temp")
    private Boolean Lock_Membership_After_Temp = false;
    /**
     * Workstation codes and Company_Id default to an empty string, not null.
     */
    @SerializedName("Workstation_Code")
    private String Workstation_Code = "";
    @SerializedName("Workstation_Parent_Code")
    private String Workstation_Parent_Code = "";

    @SerializedName("Version")
    private int Version = 0;
    @SerializedName("VietQr_Bank_Id")
    private String VietQr_Bank_Id = "";
    @SerializedName("VietQr_Account_Id")
    private String VietQr_Account_Id = "";
    @SerializedName("VietQr_Account_Name")
    private String VietQr_Account_Name = "";
    @SerializedName("Use_Group_Item")
    private Boolean Use_Group_Item = false;
    @SerializedName("Number_People_Detail")
    private Boolean Number_People_Detail = false;
    @SerializedName("Hide_Card_Id")
    private Boolean Hide_Card_Id = false;
    @SerializedName("Require_Number_People")
    private Boolean Require_Number_People = false;
    @SerializedName("Lock_Move_Merger_After_Temp")
    private Boolean Lock_Move_Merger_After_Temp = false;
    @SerializedName("Note_To_Main_Item")
    private Boolean Note_To_Main_Item = false;
    @SerializedName("Lock_Discount_Payment")
    private Boolean Lock_Discount_Payment = false;
    @SerializedName("Show_Button_Template")
    private Boolean Show_Button_Template = false;
    @SerializedName("Lock_Service_Charge")
    private Boolean Lock_Service_Charge = false;
    @SerializedName("Show_Eat_With_In_Menu")
    private Boolean Show_Eat_With_In_Menu = false;
    @SerializedName("Lock_Default_Vat")
    private Boolean Lock_Default_Vat = false;
    @SerializedName("Allow_Edit_Cusmiza_In_Sale")
    private Boolean Allow_Edit_Cusmiza_In_Sale = false;
    @SerializedName("Show_Price_On_Cusmiza_In_Package")
    private Boolean Show_Price_On_Cusmiza_In_Package = false;
    @SerializedName("Quantity_To_String_Note")
    private Boolean Quantity_To_String_Note = false;
    @SerializedName("Delete_Item_After_Template")
    private Boolean Delete_Item_After_Template = false;
    @SerializedName("Total_After_Update_Pda")
    private Boolean Total_After_Update_Pda = false;
    @SerializedName("Use_Temp_Before_Invoice")
    private Boolean Use_Temp_Before_Invoice = false;
    @SerializedName("Show_Quantity_Limit")
    private Boolean Show_Quantity_Limit = false;
    @SerializedName("Show_Membership_Token")
    private Boolean Show_Membership_Token = false;
    @SerializedName("Must_Choice_Extra_2")
    private Boolean Must_Choice_Extra_2 = false;
    @SerializedName("Use_Dm_Extra")
    private Boolean Use_Dm_Extra = false;
    @SerializedName("Use_Dm_Extra_2_Touch")
    private Boolean Use_Dm_Extra_2_Touch = false;
    /**
     * A double that defaults to 0 when the key is absent.
     */
    @SerializedName("Check_Time_Out_Of_Stock")
    private double Check_Time_Out_Of_Stock = 0;
    @SerializedName("Item_Type_Id_Permission")
    private String Item_Type_Id_Permission = "";
    /**
     * Defaults to true, so deletion reasons are in effect unless the payload turns them off.
     */
    @SerializedName("Use_Reason_Delete_Item")
    private Boolean Use_Reason_Delete_Item = true;
    @SerializedName("LstReasonInfo")
    private ArrayList<ReasonInfo> LstReasonInfo = new ArrayList<>();
    @SerializedName("Use_Parent_Sub")
    private Boolean Use_Parent_Sub = false;
    /**
     * Kept as one raw string; nothing in this class splits or parses it.
     */
    @SerializedName("List_Item_Id_Expand")
    private String List_Item_Id_Expand = "";
    /**
     * The field name differs from its JSON key "ListUser", which is what Gson matches.
     */
    @SerializedName("ListUser")
    private ArrayList<UserN> listTN = new ArrayList<>();

    @SerializedName("Update_Quantity_Of_Eat_With")
    private Boolean Update_Quantity_Of_Eat_With = false;
    /**
     * Read through getPrint_Check, which returns the wrapper and so passes on a JSON null
     * unchanged.
     */
    @SerializedName("Print_Check")
    private Boolean Print_Check = false;
}
