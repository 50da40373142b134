/*
 * Bundles a sale for JSON transfer with Gson: the DmSale header, its DmSaleDetail lines and its
 * DmSalePaymentMethod entries. It also carries user, shift, session, machine, table, printer and
 * move values under short serialized keys. The constructor creates an empty DmSale and two empty
 * lists, so those three getters return non-null values until a setter replaces them. Setters store
 * exactly what they are given, without copying, and getters return the stored object. As a result,
 * a caller's later list edits show up in this instance. All other fields start at Java defaults:
 * null for strings and 0 for numbers.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PackageSale2 {
	/**
	 * These three keys carry the main payload; the fields after them are flat values that sit
	 * beside it in the same JSON object.
	 */
	@SerializedName("Sale")
    private DmSale sale;
	@SerializedName("SaleDetail")
    private ArrayList<DmSaleDetail> saleDetails;
    @SerializedName("SalePaymentMethod")
    private ArrayList<DmSalePaymentMethod> salePaymentMethod;


    @SerializedName("tbc")
    private String currentTable;
    @SerializedName("rc")
    private int mRowCount;
    /**
     * Stored separately from saleDetails. Nothing here derives it from saleDetails.size(), so a
     * caller that changes the list must set this count as well.
     */
    @SerializedName("sdl")
    private int numberOfSaleDetail;
    @SerializedName("lag")
    private String lag;

    @SerializedName("userid")
    private String mUserId;
    @SerializedName("username")
    private String mUserName;

    /**
     * Held as a double, unlike the string user id.
     */
    @SerializedName("shiftid")
    private double mShiftID;
    
    @SerializedName("ssa")
    private int saleAction;
    @SerializedName("ppn")
    private String billPrinterName;
    /**
     * Six order printer names sit under the keys ppm and ppm1 through ppm5, each with its own
     * getter and setter; billPrinterName under ppn is a separate value.
     */
    @SerializedName("ppm")
    private String orderPrinterName;
    @SerializedName("ppm1")
    private String orderPrinterName1;
    @SerializedName("ppm2")
    private String orderPrinterName2;
    @SerializedName("ppm3")
    private String orderPrinterName3;
    @SerializedName("ppm4")
    private String orderPrinterName4;
    @SerializedName("ppm5")
    private String orderPrinterName5;
    
    @SerializedName("aip")
    private String areIdPrint;
    @SerializedName("tip")
    private String tableIdPrint;
    @SerializedName("prurl")
    private String prUrl;
    @SerializedName("machineid")
    private String machineID;
    @SerializedName("pmt")
    private String printMenuType;
    @SerializedName("cfi")
    private String configInfo;
    @SerializedName("sessionid")
    private String sessionID;
    @SerializedName("number")
    private int number;
    
    /**
     * areaInMove, tableInMove and numberToMove are set and read only through their own accessors;
     * nothing in this class links them to currentTable.
     */
    @SerializedName("aim")
    private String areaInMove;
    @SerializedName("tim")
    private String tableInMove;
    @SerializedName("numbermove")
    private int numberToMove;
    /**
     * Both this and multiUser are ints rather than booleans and start at 0.
     */
    @SerializedName("mulnum")
    private int isMultiNumber;
    
    @SerializedName("Multi_User")
    private int multiUser;
    @SerializedName("pnl")
    private String billInTem;
 
    /**
     * Creating the header and both lists here means getSale, getSaleDetails and
     * getSalePaymentMethod return non-null values on a new instance.
     */
    public PackageSale2() {
    	sale = new DmSale();
    	saleDetails = new ArrayList<DmSaleDetail>();
    	salePaymentMethod = new ArrayList<DmSalePaymentMethod>();
    }

    public DmSale getSale() {
        return sale;
    }

    /**
     * Returns the live list: the constructor's empty list until setSalePaymentMethod stores
     * another one.
     */
    public ArrayList<DmSalePaymentMethod> getSalePaymentMethod(){
        return salePaymentMethod;
    }
    public void setSalePaymentMethod(ArrayList<DmSalePaymentMethod> pList){
        salePaymentMethod = pList;
    }
    public void setSale(DmSale pSale) {
        sale = pSale;
    }

    public ArrayList<DmSaleDetail> getSaleDetails() {
        return saleDetails;
    }
    /**
     * Stores pList itself, so later edits to pList are seen through getSaleDetails;
     * numberOfSaleDetail is not updated.
     */
    public void setSaleDetails(ArrayList<DmSaleDetail> pList) {
        saleDetails = pList;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public double getmShiftID() {
        return mShiftID;
    }

    public void setmShiftID(double mShiftID) {
        this.mShiftID = mShiftID;
    }

    public String getCurrentTable(){
        return this.currentTable;
    }
    public void setCurrentTable(String pCurrentTable){
        this.currentTable = pCurrentTable;
    }


    /**
     * The row count is kept apart from saleDetails and from numberOfSaleDetail, and no method here
     * compares them.
     */
    public int getmRowCount(){
        return this.mRowCount;
    }
    public void setmRowCount(int pRowCount){
        this.mRowCount = pRowCount;
    }
    public int getNumberOfSaleDetail(){
        return this.numberOfSaleDetail;
    }
    public void setNumberOfSaleDetail(int pNumber){
        this.numberOfSaleDetail = pNumber;
    }

    public String getLag(){
        return this.lag;
    }
    public void setLag(String pLag){
        this.lag = pLag;
    }

    /**
     * The sale action is an int code serialized under the key ssa; the class does not check its
     * range.
     */
    public int getSaleAction() {
        return saleAction;
    }
    public void setSaleAction(int saleAction) {
        this.saleAction = saleAction;
    }
    
	public String getBillPrinterName() {
		return billPrinterName;
	}

	public void setBillPrinterName(String billPrinterName) {
		this.billPrinterName = billPrinterName;
	}

	public String getOrderPrinterName() {
		return orderPrinterName;
	}

	public void setOrderPrinterName(String orderPrinterName) {
		this.orderPrinterName = orderPrinterName;
	}
	
	public String getOrderPrinterName1() {
		return orderPrinterName1;
	}

	public void setOrderPrinterName1(String orderPrinterName1) {
		this.orderPrinterName1 = orderPrinterName1;
	}

	public String getOrderPrinterName2() {
		return orderPrinterName2;
	}

	public void setOrderPrinterName2(String orderPrinterName2) {
		this.orderPrinterName2 = orderPrinterName2;
	}

	public String getOrderPrinterName3() {
		return orderPrinterName3;
	}

	public void setOrderPrinterName3(String orderPrinterName3) {
		this.orderPrinterName3 = orderPrinterName3;
	}

	public String getOrderPrinterName4() {
		return orderPrinterName4;
	}

	public void setOrderPrinterName4(String orderPrinterName4) {
		this.orderPrinterName4 = orderPrinterName4;
	}

	public String getOrderPrinterName5() {
		return orderPrinterName5;
	}

	public void setOrderPrinterName5(String orderPrinterName5) {
		this.orderPrinterName5 = orderPrinterName5;
	}
	
	public String getAreIdPrint() {
		return areIdPrint;
	}

	public void setAreIdPrint(String areIdPrint) {
		this.areIdPrint = areIdPrint;
	}

	public String getTableIdPrint() {
		return tableIdPrint;
	}

	public void setTableIdPrint(String tableIdPrint) {
		this.tableIdPrint = tableIdPrint;
	}
	
	public String getPrUrl() {
		return prUrl;
	}

	public void setPrUrl(String value) {
		this.prUrl = value;
	}
	
	public String getMachineID(){
		return machineID;
	}
	
	public void setMachineID(String pMachineID){
		machineID = pMachineID;
	}
	
	public String getPrintMenuType(){
		return printMenuType;
	}
	
	public void setPrintMenuType(String pPrintMenuType){
		printMenuType = pPrintMenuType;
	}
	
	public String getConfigInfo(){
		return configInfo;
	}
	
	public void setConfigInfo(String pConfigInfo){
		configInfo = pConfigInfo;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String pSessionID) {
		sessionID = pSessionID;
	}

	/**
	 * number is separate from numberToMove; each has its own key and accessors.
	 */
	public int getNumber(){
		return number;
	}
	
	public void setNumber(int pNumber){
		number = pNumber;
	}
	
	public String getAreaInMove(){
		return areaInMove;
	}
	
	public void setAreaInMove(String pAreaInMove){
		areaInMove = pAreaInMove;
	}
	
	public String getTableInMove(){
		return tableInMove;
	}
	
	public void setTableInMove(String pTableInMove){
		tableInMove = pTableInMove;
	}
	
	public int getNumberToMove(){
		return numberToMove;
	}
	
	public void setNumberToMove(int pNumber){
		numberToMove = pNumber;
	}
	
	public int getIsMultiNumber(){
		return isMultiNumber;
	}
	
	public void setIsMultiNumber(int pIsMultiNumber){
		isMultiNumber = pIsMultiNumber;
	}
	
	public int getMultiUser(){
		return multiUser;
	}
	
	public void setMultiUser(int pMultiUser){
		multiUser = pMultiUser;
	}
	/**
	 * Serialized under the key pnl; null until set.
	 */
	public String getBillInTem(){
		return billInTem;
	}

	public void setBillInTem(String pBillInTem){
		billInTem = pBillInTem;
	}
}
