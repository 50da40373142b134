/*
 * In-memory store for catalog and session data. It holds foods, combos, areas, categories, users,
 * define prices, packages, memberships, tables in merge or move lists, and the current table,
 * user, shift and session. Most members are plain accessors. Setters keep the list they are given
 * without copying it, so callers share and can change the stored lists. The current user and the
 * system variables are also written to SharedPref as JSON and loaded back lazily on first read.
 * The trailing helpers scan listFood, listAreas and listFoodCategory linearly.
 */
package com.norrevik.restaurant.helper;

import android.content.Context;

import com.norrevik.restaurant.App;
import com.norrevik.restaurant.model.DmAreas;
import com.norrevik.restaurant.model.DmComboInfo;
import com.norrevik.restaurant.model.DmDefinePrice;
import com.norrevik.restaurant.model.DmFoodCategory;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.DmTable;
import com.norrevik.restaurant.model.JsonFood;
import com.norrevik.restaurant.model.MembershipInfo;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.model.SystemVar;
import com.norrevik.restaurant.model.UpdateStatus;
import com.norrevik.restaurant.model.UserN;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class GlobalVariable {
    private final static String TAG = GlobalVariable.class.getName();

    /**
     * The lists start empty, so their getters return null only after a setter has been given null.
     */
    private List<DmItemFood> listFood = new ArrayList<>();
    private List<DmComboInfo> listCombo = new ArrayList<>();
    private List<DmAreas> listAreas = new ArrayList<>();
    private List<DmFoodCategory> listFoodCategory = new ArrayList<>();
    private List<JsonFood> listJsonFood = new ArrayList<>();
    private List<UserN> listUser = new ArrayList<>();
    private List<DmDefinePrice> listDefinePrice = new ArrayList<>();

    private List<DmTable> listMergerTable = new ArrayList<>();
    private List<DmTable> listTableOnMerger = new ArrayList<>();
    private List<DmTable> listTableOnMove = new ArrayList<>();
    private int sizeListDetail = 0;
    private boolean isShowAllFood = false;

    private boolean refresh = false;

    public List<DmItemFood> getListFood() {
        return listFood;
    }

    public void setListFood(List<DmItemFood> listFood) {
        this.listFood = listFood;
    }

    public List<DmComboInfo> getListCombo() {
        return listCombo;
    }

    public void setListCombo(List<DmComboInfo> listCombo) {
        this.listCombo = listCombo;
    }

    public List<DmAreas> getListAreas() {
        return listAreas;
    }

    public void setListAreas(List<DmAreas> listAreas) {
        this.listAreas = listAreas;
    }

    public List<DmFoodCategory> getListFoodCategory() {
        return listFoodCategory;
    }

    public void setListFoodCategory(List<DmFoodCategory> listFoodCategory) {
        this.listFoodCategory = listFoodCategory;
    }

    public List<JsonFood> getListJsonFood() {
        return listJsonFood;
    }

    public void setListJsonFood(List<JsonFood> listJsonFood) {
        this.listJsonFood = listJsonFood;
    }

    public List<UserN> getListUser() {
        return listUser;
    }

    public void setListUser(List<UserN> listUser) {
        this.listUser = listUser;
    }

    public List<DmDefinePrice> getListDefinePrice() {
        return listDefinePrice;
    }

    public void setListDefinePrice(List<DmDefinePrice> listDefinePrice) {
        this.listDefinePrice = listDefinePrice;
    }

    public List<DmTable> getListMergerTable() {
        return listMergerTable;
    }

    public void setListMergerTable(List<DmTable> listMergerTable) {
        this.listMergerTable = listMergerTable;
    }

    public List<DmTable> getListTableOnMerger() {
        return listTableOnMerger;
    }

    public void setListTableOnMerger(List<DmTable> listTableOnMerger) {
        this.listTableOnMerger = listTableOnMerger;
    }

    public List<DmTable> getListTableOnMove() {
        return listTableOnMove;
    }

    public void setListTableOnMove(List<DmTable> listTableOnMove) {
        this.listTableOnMove = listTableOnMove;
    }

    /**
     * Kept in memory only and null until set.
     */
    private DmTable CurenTable;

    public DmTable getCurenTable() {
        return CurenTable;
    }

    public void setCurenTable(DmTable curenTable) {
        CurenTable = curenTable;
    }

    private UserN CurrentUser;
    /**
     * On the first read it loads "KEY_CURRENT_USER" from SharedPref. A non-empty string is parsed
     * with Gson; an empty one yields a new, blank UserN. The result is cached, so SharedPref is
     * read again only while the field is still null.
     */
    public UserN getCurrentUser(Context context) {
        if (CurrentUser == null) {
            SharedPref sharedPref = new SharedPref(context);
            String currentUser = sharedPref.getString("KEY_CURRENT_USER","");
            if (!"".equals(currentUser)) {
                CurrentUser = Utilities.getGson().fromJson(currentUser,UserN.class);
            }else{
                CurrentUser = new UserN();
            }
        }
        return CurrentUser;
    }

    /**
     * The JSON is written to SharedPref before the cached field changes. After a restart, the lazy
     * load in getCurrentUser returns this same user. The serialized user is also logged at error
     * level.
     */
    public void setCurrentUser(Context context,UserN currentUser) {
        SharedPref sharedPref = new SharedPref(context);
        Log.e(TAG, "currentUser: "+ Utilities.getGson().toJson(currentUser) );
        sharedPref.putString("KEY_CURRENT_USER",Utilities.getGson().toJson(currentUser));
        this.CurrentUser = currentUser;
    }

    public int getSizeListDetail() {
        return sizeListDetail;
    }

    public void setSizeListDetail(int sizeListDetail) {
        this.sizeListDetail = sizeListDetail;
    }

    private Double ShiftID;
    /**
     * An unset shift is reported as 0.0, which callers cannot tell apart from a real shift 0.0.
     */
    public Double getShiftID() {
        if (ShiftID == null) {
            return 0.0;
        }
        return ShiftID;
    }

    public void setShiftID(Double shiftID) {
        this.ShiftID = shiftID;
    }

    private SystemVar Systemvar;

    /**
     * Same lazy-load pattern as getCurrentUser, using the key "KEY_SYSTEM_VAR" and a new SystemVar
     * when nothing is stored.
     */
    public SystemVar getSystemvar(Context context) {
        if (Systemvar == null) {
            SharedPref sharedPref = new SharedPref(context);
            String systemVar = sharedPref.getString("KEY_SYSTEM_VAR","");
            if (!"".equals(systemVar)) {
                Systemvar = Utilities.getGson().fromJson(systemVar,SystemVar.class);
            }else{
                Systemvar = new SystemVar();
            }
        }
        return Systemvar;
    }

    public void setSystemvar(Context context, SystemVar systemvar) {
        SharedPref sharedPref = new SharedPref(context);
        sharedPref.putString("KEY_SYSTEM_VAR",Utilities.getGson().toJson(systemvar));
        this.Systemvar = systemvar;
    }

    private String TableName;

    public String getTableName() {
        // A null name is reported as an empty string. AreaIDPrint and TableIDPrint below have no
        // such guard and can return null.
        if (TableName == null) {
            return "";
        }else{
            return TableName;
        }
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    private String AreaIDPrint;

    public String getAreaIDPrint() {
        return AreaIDPrint;
    }

    public void setAreaIDPrint(String areaIDPrint) {
        AreaIDPrint = areaIDPrint;
    }

    private String TableIDPrint;

    public String getTableIDPrint() {
        return TableIDPrint;
    }

    public void setTableIDPrint(String tableIDPrint) {
        TableIDPrint = tableIDPrint;
    }

    public boolean isShowAllFood() {
        return isShowAllFood;
    }

    public void setShowAllFood(boolean showAllFood) {
        isShowAllFood = showAllFood;
    }

    private String SessionID;

    public String getSessionID() {
        // A null session is reported as an empty string.
        if (SessionID == null) {
            return "";
        }else{
            return SessionID;
        }
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    private UpdateStatus statusDownload;

    public UpdateStatus getStatusDownload() {
        return statusDownload;
    }

    public void setStatusDownload(UpdateStatus statusDownload) {
        this.statusDownload = statusDownload;
    }

    private List<Package2> ListPackage2 = new ArrayList<>();

    public List<Package2> getListPackage2() {
        return ListPackage2;
    }

    public void setListPackage2(List<Package2> listPackage2) {
        ListPackage2 = listPackage2;
    }

    private ArrayList<MembershipInfo> ListMembershipInfo = new ArrayList<>();

    public ArrayList<MembershipInfo> getListMembershipInfo() {
        return ListMembershipInfo;
    }

    public void setListMembershipInfo(ArrayList<MembershipInfo> listMembershipInfo) {
        ListMembershipInfo = listMembershipInfo;
    }

    /**
     * Sets isShow on every category from the comma-separated id list stored under
     * "KEY_LIST_SHOWING_CATEGORY". If no categories are loaded, nothing changes. For example,
     * stored "A,C" with categories A, B, C shows A and C and hides B. An empty stored value shows
     * them all.
     */
    public void checkShowCategory() {
        if (getListFoodCategory().size() > 0) {
            SharedPref sharedPref = new SharedPref(App.getInstance());
            String listshowing = sharedPref.getString("KEY_LIST_SHOWING_CATEGORY","");
            Log.d(TAG, "LIST ACTIVE " + listshowing);
            // "".split(",") gives one empty element, which isDisplayCategory reads as "no filter".
            String[] listShowingCategory = listshowing.split(",");
            for (int i = 0; i < getListFoodCategory().size(); i++) {
                DmFoodCategory category = getListFoodCategory().get(i);
                Log.d(TAG, "Item ID " + category.getItemTypeId());
                if (isDisplayCategory(category.getItemTypeId(), listShowingCategory)) {
                    category.setIsShow(true);
                } else {
                    category.setIsShow(false);
                }
            }
        }
    }

    /**
     * Only the first element is checked for emptiness. ",A" splits to ["", "A"] and so shows every
     * category. Id matching ignores case.
     */
    private boolean isDisplayCategory(String categoryId, String[] listShowingCategory) {
        if (listShowingCategory[0].equalsIgnoreCase("")) {
            return true;
        }
        for (int i = 0; i < listShowingCategory.length; i++) {
            if (categoryId.equalsIgnoreCase(listShowingCategory[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first item whose id matches exactly, or null when none does.
     */
    public DmItemFood getFoodById(String id) {
        for (DmItemFood item : listFood) {
            if (item.getItemId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The area name match is case-sensitive. It returns the first match, or null.
     */
    public DmAreas getAreasByName(String name) {
        for (int i = 0; i < listAreas.size(); i++) {
            if (listAreas.get(i).getAreaName().equals(name)) {
                return listAreas.get(i);
            }
        }
        return null;
    }

    /**
     * Returns an empty string when the food list is null or empty, when the id fails
     * Utilities.isNotNull, or when no item matches. Callers cannot tell any of these apart from an
     * item whose name is empty.
     */
    public String getNameOfFood(String itemId){
       if (listFood == null || listFood.size() == 0) return "";
       if (!Utilities.isNotNull(itemId)) return "";
       for (DmItemFood item : listFood){
           if (item.getItemId().equals(itemId)){
               return item.getItemName();
           }
       }
       return "";
    }

    /**
     * Builds a new list on every call. Only foods with getIsEatWith() equal to 1 are included, in
     * listFood order, and the stored list is not changed.
     */
    public ArrayList<DmItemFood> getEatWithItems(){
        ArrayList<DmItemFood> dmItemFoods = new ArrayList<>();
        for (DmItemFood food : listFood){
            if (food.getIsEatWith() == 1){
                dmItemFoods.add(food);
            }
        }
        return dmItemFoods;
    }
}
