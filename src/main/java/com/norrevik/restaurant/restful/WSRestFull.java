/*
 * Sends the app's HTTP calls to its backend for logins, shifts, menu data, tables, sales,
 * payments, memberships and table-device services, and hands each result back through Volley
 * listeners. Most methods put parameters on a CreateResfulString URL or serialize a model to a
 * JSON body. They then wrap the caller's listener so the reply text goes through convertJsonValid
 * and Gson before the caller sees it, and they queue the request with addReq (BASE_URL endpoints)
 * or addReqHV (absolute endpoints). State is shared through SharedPref (server URL, printer names,
 * machine id, saved config) and the app-wide GlobalVariable (current user, shift, session, system
 * variables). Methods that dereference the current user or the system variables need those loaded
 * first. apiO2OUpload is the one call that runs synchronously on the calling thread.
 */
package com.norrevik.restaurant.restful;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.ChargeResult;
import com.norrevik.restaurant.model.CheckChargeResultV4Param;
import com.norrevik.restaurant.model.DmDataSuccess;
import com.norrevik.restaurant.model.DmDefinePrice;
import com.norrevik.restaurant.model.DmHvSale;
import com.norrevik.restaurant.model.DmHvSaleList;
import com.norrevik.restaurant.model.DmListSource;
import com.norrevik.restaurant.model.DmListTableGetNotify;
import com.norrevik.restaurant.model.DmPriceTimeFrame2;
import com.norrevik.restaurant.model.DmPriceTimeFrameContent;
import com.norrevik.restaurant.model.DmRequirePriceTimeFrame2;
import com.norrevik.restaurant.model.DmSale;
import com.norrevik.restaurant.model.DmSaleDetail;
import com.norrevik.restaurant.model.DmSalePaymentMethod;
import com.norrevik.restaurant.model.DmServiceCharge;
import com.norrevik.restaurant.model.DmTokenHV;
import com.norrevik.restaurant.model.FoodBookPosConfig;
import com.norrevik.restaurant.model.Membership;
import com.norrevik.restaurant.model.MembershipInfo;
import com.norrevik.restaurant.model.MessageRequest;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.model.PackageSale2;
import com.norrevik.restaurant.model.SystemVar;
import com.norrevik.restaurant.model.VoucherModel;
import com.norrevik.restaurant.paser.AreaParser;
import com.norrevik.restaurant.paser.ComboParser;
import com.norrevik.restaurant.paser.GetSaleResponseParser;
import com.norrevik.restaurant.paser.ItemParser;
import com.norrevik.restaurant.paser.ItemTypeParser;
import com.norrevik.restaurant.paser.OffItem;
import com.norrevik.restaurant.paser.OrderByTokenParser;
import com.norrevik.restaurant.paser.ServiceRequestListTablePaser;
import com.norrevik.restaurant.paser.ServiceRequestPaser;
import com.norrevik.restaurant.paser.TableOpeningParser;
import com.norrevik.restaurant.paser.TableParser;
import com.norrevik.restaurant.paser.UserParser;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.Utilities;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Takes BASE_URL, context, the endpoint and tag constants, the request classes and the
 * addReq/addReqHV queueing from AbsRestful; each method here only builds one request and hands it
 * over.
 */
public class WSRestFull extends AbsRestful {
    private final static String TAG = WSRestFull.class.getName();
    /**
     * Preference store read for the server address, printer names, machine id, print-menu type and
     * saved JSON config; values are read at the moment each request is built, so a changed
     * preference applies to the next call.
     */
    private SharedPref sh;
    /**
     * App-wide holder of the logged-in user, shift id, session id and system variables; many
     * builders dereference its results directly, so they throw NullPointerException if called
     * before those are set.
     */
    private GlobalVariable mGlobalVariable;

    /**
     * Stores the context, opens the preference store and reassigns BASE_URL from the saved KEY_URL
     * value, which is empty when nothing was saved. Every BASE_URL-based method appends its
     * endpoint constant to that value. The GlobalVariable comes from the App singleton, so App
     * must be initialised before this constructor runs.
     */
    public WSRestFull(Context context) {
        this.context = context;
        sh = new SharedPref(context);
        BASE_URL=sh.getString("KEY_URL","");
        mGlobalVariable = App.getInstance().getmGlobalVariable();
    }

    /**
     * Sends user id and password as URL parameters and passes the converted reply text, unparsed,
     * to resObject. An exception in conversion or in the caller's own callback is caught and
     * reported through the error listener, so a throwing success handler also triggers the error
     * path.
     */
    public void getLogin(String userid, String pass, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = GET_LOGIN;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_LOGIN);
        builder.AddParam("userid", userid);
        builder.AddParam("password", pass);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "getLogin " + SaleDetails);
                    SaleDetails = convertJsonValid(SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        // Method code 0 is Volley's Method.GET; the builder's string form, base address plus
        // endpoint plus added parameters, becomes the request URL. Network failures go straight to
        // the error listener, bypassing the wrapper above.
        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Unlike getLogin, the reply is passed on exactly as received, without convertJsonValid, so
     * the caller must handle the raw server text.
     */
    public void changePassword(String userid, String oldpass,String newpass, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = CHANGE_PASSWORD;
        CreateResfulString builder = new CreateResfulString(BASE_URL+CHANGE_PASSWORD);
        builder.AddParam("loginname", userid);
        builder.AddParam("oldpassword", oldpass);
        builder.AddParam("newpassword", newpass);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "changePass " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Asks for the current shift of one user and passes the raw reply through unchanged.
     */
    public void getShiftId(String userid, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = GET_SHIFT_ID;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_SHIFT_ID);
        builder.AddParam("userid", userid);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "getShiftId " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };
        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Opens a shift with a starting balance. The printer-service URL and machine id come from
     * preferences; a missing machine id is sent as "0" and a missing printer URL as empty text.
     */
    public void addNewShift(String userid, Double balance, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = ADD_NEW_SHIFT;
        CreateResfulString builder = new CreateResfulString(BASE_URL+ADD_NEW_SHIFT);
        builder.AddParam("userid", userid);
        builder.AddParam("Balance", balance);
        builder.AddParam("prurl", sh.getString("KEY_PR_URL", ""));
        builder.AddParam("machineid", sh.getString("KEY_MACHINE_ID", "0"));
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Asks the server to check the bill printer named in preferences. It is queued under the
     * ADD_NEW_SHIFT tag rather than a printer tag. The numeric key pr, the user and the printer
     * URL and machine id travel as URL parameters.
     */
    public void apiPrinterCheck(long pr,String userid,String username, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = ADD_NEW_SHIFT;
        CreateResfulString builder = new CreateResfulString(BASE_URL + PRINTER_CHECK);
        builder.AddParam("prkey",pr);
        builder.AddParam("pdaprintname",sh.getString("KEY_BILL_PRINTER", ""));
        // The language parameter is always sent empty.
        builder.AddParam("language","");
        builder.AddParam("userid",userid);
        builder.AddParam("username", username);
        builder.AddParam("prurl", sh.getString("KEY_PR_URL", ""));
        builder.AddParam("machineid", sh.getString("KEY_MACHINE_ID", "0"));
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Sends the shift id under the parameter name "key" and returns the raw reply without
     * conversion.
     */
    public void checkShift(String shifID, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = CHECK_SHIFT;
        CreateResfulString builder = new CreateResfulString(BASE_URL+CHECK_SHIFT);
        builder.AddParam("key", shifID);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "checkShift  " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Fetches the menu items and parses them into an ItemParser with Utilities.getGsonNet(). It
     * then logs the parsed object re-serialised by a default Gson, which shows what was actually
     * mapped rather than what was received.
     */
    public void getItems(Response.Listener<ItemParser> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_ITEMS;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_ITEMS);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getItems  " + SaleDetails);
                    ItemParser itemParser = Utilities.getGsonNet().fromJson(SaleDetails,ItemParser.class);
                    Log.i(TAG, new Gson().toJson(itemParser));
                    resObject.onResponse(itemParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Same flow as getItems but parsed with a plain new Gson(), so any settings carried by
     * Utilities.getGsonNet() do not apply to item types.
     */
    public void getItemType(Response.Listener<ItemTypeParser> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_ITEM_TYPE;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_ITEM_TYPE);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getItemType  " + SaleDetails);
                    ItemTypeParser itemTypeParser = new Gson().fromJson(SaleDetails, ItemTypeParser.class);
                    resObject.onResponse(itemTypeParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Fetches combos and parses them with Utilities.getGsonNet() into a ComboParser.
     */
    public void getCombo(Response.Listener<ComboParser> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_COMBO;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_COMBO);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getCombo  " + SaleDetails);
                    ComboParser comboParser = Utilities.getGsonNet().fromJson(SaleDetails, ComboParser.class);
                    resObject.onResponse(comboParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Fetches the special combos, which the server returns as a bare JSON array, and hands the
     * caller an ArrayList of Package2.
     */
    public void getSpecialCombo(Response.Listener<ArrayList<Package2>> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_SPECIAL_COMBO;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_SPECIAL_COMBO);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getSpecialCombo  " + SaleDetails);
                    ArrayList<Package2> arrayList;
                    // A TypeToken is needed because a generic List<Package2> has no class literal;
                    // for a List type Gson builds an ArrayList by default, which is why the result
                    // fits the ArrayList variable.
                    Type type = new TypeToken<List<Package2>>() {
                    }.getType();
                    arrayList = Utilities.getGsonNet().fromJson(SaleDetails, type);
                    // If the converted text parses to null (Gson returns null for empty input),
                    // this size call throws NullPointerException; the catch turns it into an error
                    // callback instead of an empty list.
                    Log.i(TAG, "Size " + arrayList.size());
                    resObject.onResponse(arrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Fetches the user list and parses it with a default Gson into a UserParser.
     */
    public void getUsers(Response.Listener<UserParser> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_USERS;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_USERS);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getUsers  " + SaleDetails);
                    UserParser userParser = new Gson().fromJson(SaleDetails, UserParser.class);
                    resObject.onResponse(userParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Fetches the dining areas and parses them with a default Gson into an AreaParser.
     */
    public void getAreas(Response.Listener<AreaParser> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_AREAS;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_AREAS);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getAreas  " + SaleDetails);
                    AreaParser areaParser = new Gson().fromJson(SaleDetails, AreaParser.class);

                    resObject.onResponse(areaParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Sends the amount as a "total" parameter and returns the converted reply text unparsed. It is
     * queued under the TAG_GET_AREAS tag.
     */
    public void getVietQr(Double total, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_AREAS;
        CreateResfulString builder = new CreateResfulString(BASE_URL+API_VIETQR);
        builder.AddParam("total",total);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getVietQR  " + SaleDetails);

                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Fetches the tables visible to the current user and parses them into a TableParser.
     */
    public void getTables(Response.Listener<TableParser> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_TABLES;
        Log.i(TAG, "====GET_TABLE================");
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_TABLES);
        // With no logged-in user the userid parameter is sent as empty text instead of throwing.
        // getCurrentUser is called twice, once for the check and once for the name.
        builder.AddParam("userid", mGlobalVariable.getCurrentUser(context)!=null?mGlobalVariable.getCurrentUser(context).getLoginName():"");
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getTable  " + SaleDetails);
                    TableParser tableParser = new Gson().fromJson(SaleDetails, TableParser.class);
                    resObject.onResponse(tableParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Loads the system variables into a SystemVar. Later methods read the POS configuration from
     * GlobalVariable.getSystemvar, so that object must be stored there before calling them.
     */
    public void getSystemvar(Response.Listener<SystemVar> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_SYSTEMVAR;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_SYSTEMVAR);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getSystemvar  " + SaleDetails);
                    Gson gson=new Gson();
                    SystemVar systemVar = gson.fromJson(SaleDetails, SystemVar.class);
                    resObject.onResponse(systemVar);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Sends item, unit and both quantities as URL parameters; the caller's listeners are attached
     * directly, so the reply arrives raw, with no conversion or parsing.
     */
    public void checkQuantityLimit(String itemid, String itemname, String unitid,double quantity,double quantityperday, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final String requst_tag = TAG_QUANTITY_LIMIT;
        CreateResfulString builder = new CreateResfulString(BASE_URL + SHOW_QUANTITY_LIMIT);
        builder.AddParam("itemid", itemid);
        builder.AddParam("itemname", itemname);
        builder.AddParam("unitid", unitid);
        builder.AddParam("quantity", quantity);
        builder.AddParam("quantityperday", quantityperday);
        StringRequestExtend request = new StringRequestExtend(0, builder.toString(),listener , errorListener);
        addReq(request, requst_tag);
    }

    /**
     * Builds the URL from the url argument instead of BASE_URL, so an address not yet saved as
     * KEY_URL can be probed; the raw reply or the network error goes straight to the caller.
     */
    public void ping(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final String requst_tag = TAG_PING;
        CreateResfulString builder = new CreateResfulString(url + PING);
        StringRequestExtend request = new StringRequestExtend(Method.GET, builder.toString(), listener, errorListener);
        addReq(request, requst_tag);
    }

    /**
     * Posts a whole sale as one JSON document: sale header, detail lines, payment methods, table
     * and move data, the current user and shift, printer names and device settings. The reply goes
     * unconverted to listener. The user fields come from this.context, the instance's context, not
     * from the context argument.
     */
    public void setSale2(DmSale sale, ArrayList<DmSaleDetail> saleDetails, ArrayList<DmSalePaymentMethod> SalePaymentMethod, Context context, int mRowCount, int NumberOfSaleDetail, int SaleAction, int mNumber, String mCurrentTable,
                         String mTableIdPrint, String mAreaIdPrint, String mAreaInMove, String mTableInMove,
                         int mNumberToMove, int mIsMultiNumber, int mMultiUser
            , String mSessionID, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final String requst_tag = TAG_SET_SALE_POST;
        // Each detail line's image is set to null before serialising; Gson leaves null fields out
        // by default, so images are not uploaded. This changes the caller's DmSaleDetail objects,
        // not copies.
        for(DmSaleDetail item:saleDetails){
            item.setGetItemImage(null);
        }
        CreateResfulString builder = new CreateResfulString(BASE_URL+SET_SALE2);
        PackageSale2 packageSale = new PackageSale2();
        packageSale.setSale(sale);
        packageSale.setSaleDetails(saleDetails);
        packageSale.setSalePaymentMethod(SalePaymentMethod);
        packageSale.setmRowCount(mRowCount);
        packageSale.setNumberOfSaleDetail(NumberOfSaleDetail);
        packageSale.setCurrentTable(mCurrentTable);
        packageSale.setLag("");
        // Requires a logged-in user: with none, getCurrentUser returns null and this throws
        // NullPointerException before any request is queued.
        packageSale.setmUserId(mGlobalVariable.getCurrentUser(this.context).getLoginName());
        packageSale.setmUserName(mGlobalVariable.getCurrentUser(this.context).getUserName());
        packageSale.setmShiftID(mGlobalVariable.getShiftID());
        packageSale.setSaleAction(SaleAction);
        // The bill printer, the label setting and up to six order printers are copied from
        // preferences; unset ones are sent as empty text.
        packageSale.setBillPrinterName(sh.getString("KEY_BILL_PRINTER", ""));
        packageSale.setBillInTem(sh.getString("KEY_INTEM", ""));
        packageSale.setOrderPrinterName(sh.getString("KEY_ORDER_PRINTER", ""));
        packageSale.setOrderPrinterName1(sh.getString("KEY_ORDER_PRINTER_1", ""));
        packageSale.setOrderPrinterName2(sh.getString("KEY_ORDER_PRINTER_2", ""));
        packageSale.setOrderPrinterName3(sh.getString("KEY_ORDER_PRINTER_3", ""));
        packageSale.setOrderPrinterName4(sh.getString("KEY_ORDER_PRINTER_4", ""));
        packageSale.setOrderPrinterName5(sh.getString("KEY_ORDER_PRINTER_5", ""));
        packageSale.setAreIdPrint(mAreaIdPrint);
        packageSale.setTableIdPrint(mTableIdPrint);
        // Missing machine id and print-menu type default to "0"; the saved JSON config is sent as
        // one string field.
        packageSale.setMachineID(sh.getString("KEY_MACHINE_ID", "0"));
        packageSale.setPrUrl(sh.getString("KEY_PR_URL", ""));
        packageSale.setPrintMenuType(sh.getString("KEY_PRINT_MENU_TYPE", "0"));
        packageSale.setConfigInfo(sh.getString("KEY_JSON_CONFIG",""));
        packageSale.setSessionID(mSessionID);
        packageSale.setNumber(mNumber);
        packageSale.setAreaInMove(mAreaInMove);
        packageSale.setTableInMove(mTableInMove);
        packageSale.setNumberToMove(mNumberToMove);
        packageSale.setIsMultiNumber(mIsMultiNumber);
        packageSale.setMultiUser(mMultiUser);
        // The full package is serialised with a default Gson and logged in full, including payment
        // data, before sending.
        String jsson = new Gson().toJson(packageSale);
        Log.d(TAG, "Json data " + jsson);
        Log.d(TAG,"SessionID " + mSessionID);
        Log.d(TAG,"getSession_Id " + sale.getSession_Id());
        // POST with the JSON text as the request body; the response is cached by Volley because
        // caching is turned on.
        StringRequestExtend request = new StringRequestExtend(Method.POST, builder.toString(),jsson, listener, errorListener);
        request.setShouldCache(true);
        addReq(request, requst_tag);
    }

    /**
     * Builds exactly the same PackageSale2 JSON as setSale2 and differs only in posting to the
     * SET_SALE4 endpoint; a change to one payload usually needs the same change in the other.
     */
    public void setSale4(DmSale sale, ArrayList<DmSaleDetail> saleDetails, ArrayList<DmSalePaymentMethod> SalePaymentMethod, Context context, int mRowCount, int NumberOfSaleDetail, int SaleAction, int mNumber, String mCurrentTable,
                         String mTableIdPrint, String mAreaIdPrint, String mAreaInMove, String mTableInMove,
                         int mNumberToMove, int mIsMultiNumber, int mMultiUser
            , String mSessionID, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final String requst_tag = TAG_SET_SALE_POST;
        for(DmSaleDetail item:saleDetails){
            item.setGetItemImage(null);
        }
        CreateResfulString builder = new CreateResfulString(BASE_URL+SET_SALE4);
        PackageSale2 packageSale = new PackageSale2();
        packageSale.setSale(sale);
        packageSale.setSaleDetails(saleDetails);
        packageSale.setSalePaymentMethod(SalePaymentMethod);
        packageSale.setmRowCount(mRowCount);
        packageSale.setNumberOfSaleDetail(NumberOfSaleDetail);
        packageSale.setCurrentTable(mCurrentTable);
        packageSale.setLag("");
        packageSale.setmUserId(mGlobalVariable.getCurrentUser(this.context).getLoginName());
        packageSale.setmUserName(mGlobalVariable.getCurrentUser(this.context).getUserName());
        packageSale.setmShiftID(mGlobalVariable.getShiftID());
        packageSale.setSaleAction(SaleAction);
        packageSale.setBillPrinterName(sh.getString("KEY_BILL_PRINTER", ""));
        packageSale.setBillInTem(sh.getString("KEY_INTEM", ""));
        packageSale.setOrderPrinterName(sh.getString("KEY_ORDER_PRINTER", ""));
        packageSale.setOrderPrinterName1(sh.getString("KEY_ORDER_PRINTER_1", ""));
        packageSale.setOrderPrinterName2(sh.getString("KEY_ORDER_PRINTER_2", ""));
        packageSale.setOrderPrinterName3(sh.getString("KEY_ORDER_PRINTER_3", ""));
        packageSale.setOrderPrinterName4(sh.getString("KEY_ORDER_PRINTER_4", ""));
        packageSale.setOrderPrinterName5(sh.getString("KEY_ORDER_PRINTER_5", ""));
        packageSale.setAreIdPrint(mAreaIdPrint);
        packageSale.setTableIdPrint(mTableIdPrint);
        packageSale.setMachineID(sh.getString("KEY_MACHINE_ID", "0"));
        packageSale.setPrUrl(sh.getString("KEY_PR_URL", ""));
        packageSale.setPrintMenuType(sh.getString("KEY_PRINT_MENU_TYPE", "0"));
        packageSale.setConfigInfo(sh.getString("KEY_JSON_CONFIG",""));
        packageSale.setSessionID(mSessionID);
        packageSale.setNumber(mNumber);
        packageSale.setAreaInMove(mAreaInMove);
        packageSale.setTableInMove(mTableInMove);
        packageSale.setNumberToMove(mNumberToMove);
        packageSale.setIsMultiNumber(mIsMultiNumber);
        packageSale.setMultiUser(mMultiUser);
        String jsson = new Gson().toJson(packageSale);
        Log.d(TAG, "Json data " + jsson);
        Log.d(TAG,"SessionID " + mSessionID);
        Log.d(TAG,"getSession_Id " + sale.getSession_Id());
        StringRequestExtend request = new StringRequestExtend(Method.POST, builder.toString(),jsson, listener, errorListener);
        request.setShouldCache(true);
        addReq(request, requst_tag);
    }

    /**
     * Fetches the open sale for one table and area for the current user and parses it into a
     * GetSaleResponseParser; the raw and converted texts are both logged.
     */
    public void getSaleByTable(String tableid, String areaid, Response.Listener<GetSaleResponseParser> resObj, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_SALE;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_SALE_BY_TABLE);
        builder.AddParam("Tableid", tableid);
        builder.AddParam("Areaid", areaid);
        // The user is logged here, then dereferenced on the next step, so a missing user throws
        // NullPointerException synchronously to the caller.
        Log.i(TAG, "=======CURRENT_USER=========" + mGlobalVariable.getCurrentUser(context));
        builder.AddParam("UserID", mGlobalVariable.getCurrentUser(context).getLoginName());
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "getSales demo:  " + SaleDetails);
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getSales:  " + SaleDetails);
                    GetSaleResponseParser getSaleResponseParser = new Gson().fromJson(SaleDetails, GetSaleResponseParser.class);
                    resObj.onResponse(getSaleResponseParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Sends the sale key, a Double, as the "sale_sign" parameter and parses the reply the same way
     * as getSaleByTable.
     */
    public void postStatusSale(Double Key_Sale, Response.Listener<GetSaleResponseParser> resObj, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_SALE;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_STATUS_OF_SALE);
        builder.AddParam("sale_sign", Key_Sale);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "getSales demo:  " + SaleDetails);
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getSales:  " + SaleDetails);
                    GetSaleResponseParser getSaleResponseParser = new Gson().fromJson(SaleDetails, GetSaleResponseParser.class);
                    resObj.onResponse(getSaleResponseParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * The table id is sent twice, as dinner_table_id and tableidcatch, together with the stored
     * session id; the listeners receive the raw reply.
     */
    public void getReleaseTable(String tableid, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final String requst_tag = TAG_RELASE_TABLE;
        CreateResfulString builder = new CreateResfulString(BASE_URL + RELEASE);
        builder.AddParam("dinner_table_id", tableid);
        builder.AddParam("tableidcatch", tableid);
        builder.AddParam("sessionid", mGlobalVariable.getSessionID());
        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), listener , errorListener);
        addReq(request, requst_tag);
    }

    /**
     * Fetches the tables that are currently open and parses them into a TableOpeningParser; the
     * endpoint constant doubles as the request tag.
     */
    public void getTablesOpenning(Response.Listener<TableOpeningParser> resObject, Response.ErrorListener error) {
        final String requst_tag = GET_OPENING;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_OPENING);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getTable  " + SaleDetails);
                    TableOpeningParser openingParser = new Gson().fromJson(SaleDetails, TableOpeningParser.class);
                    resObject.onResponse(openingParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Closes an opening on a table, sending both the user who opened it and the current user, plus
     * printer URL and machine id; the converted reply text is returned unparsed.
     */
    public void deleteOpeningTable(String user_id_openning, String Area_Id, String tableid,
                                   Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = DELETE_OPENING;
        CreateResfulString builder = new CreateResfulString(BASE_URL+DELETE_OPENING);
        builder.AddParam("user_id_openning", user_id_openning);
        builder.AddParam("area_id", Area_Id);
        builder.AddParam("dinner_table_id", tableid);
        builder.AddParam("user_id", mGlobalVariable.getCurrentUser(context).getLoginName());
        builder.AddParam("prurl", sh.getString("KEY_PR_URL", ""));
        builder.AddParam("machineid", sh.getString("KEY_MACHINE_ID", "0"));

        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "deleteOpeningTable  " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Fetches orders placed with a token for a table. User, table and membership type are taken
     * from saleRequest, and number and mulNum are passed through as given; the reply is parsed
     * into an OrderByTokenParser.
     */
    public void getOrdersByToken(String token, DmSale saleRequest, int number, int mulNum, Response.Listener<OrderByTokenParser> resObject, Response.ErrorListener error) {
        final String requst_tag = GET_ORDER_BY_TOKEN;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_ORDER_BY_TOKEN);
        builder.AddParam("userid", saleRequest.getUser_Id());
        builder.AddParam("dinnertableid", saleRequest.getDinner_Table_Id());
        builder.AddParam("number", number);
        builder.AddParam("token", token);
        builder.AddParam("mulnum", mulNum);
        builder.AddParam("membershiptypeid", saleRequest.getMembership_Type_Id());


        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String orderByTokenResponse) {
                try {
                    orderByTokenResponse = convertJsonValid(orderByTokenResponse);
                    Log.i(TAG, "getOrderByToken  " + orderByTokenResponse);
                    OrderByTokenParser orderByToken = new Gson().fromJson(orderByTokenResponse, OrderByTokenParser.class);

                    resObject.onResponse(orderByToken);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    //charge
    public void chargeCheckResultV3(String pr_key_sale, Response.Listener<String> resObject, Response.ErrorListener error) {
        // Asks for the charge status of a sale, sending the sale key and the saved POS config as
        // JSON text in the URL. The reply is handed over raw, without convertJsonValid.
        final String requst_tag = CHARGE_CHECK_RESULT3;
        CreateResfulString builder = new CreateResfulString(BASE_URL+CHARGE_CHECK_RESULT3);
        // Requires system variables with a POS config already in GlobalVariable; otherwise this
        // throws NullPointerException before the request is built.
        String pos_config = mGlobalVariable.getSystemvar(context).getPosConfig().getJson();
        builder.AddParam("pr_key_sale", pr_key_sale);
        builder.AddParam("pos_config", pos_config);
        Log.i(TAG, "prKeySale: " + pr_key_sale);
        Log.i(TAG, "pos_config: " + pos_config);


        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String checkChargeResult) {
                try {
                    Log.i(TAG, "chargeCheckResultV3  " + checkChargeResult);
                    resObject.onResponse(checkChargeResult);

                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Newer status check: the sale key and POS config object go in a JSON POST body instead of URL
     * parameters, and the raw reply is parsed directly into a ChargeCheckResult4.
     */
    public void chargeCheckResultV4(String pr_key_sale, Response.Listener<ChargeCheckResult4> resObject, Response.ErrorListener error) {
        final String requst_tag = CHARGE_CHECK_RESULT4;
        CreateResfulString builder = new CreateResfulString(BASE_URL+CHARGE_CHECK_RESULT4);
        FoodBookPosConfig posConfig =mGlobalVariable.getSystemvar(context).getPosConfig();
        Log.i(TAG, "prKeySale: " + pr_key_sale);
        Log.i(TAG, "pos_config: " + posConfig);


        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String checkChargeResult) {
                try {
                    Log.i(TAG, "chargeCheckResultV4  " + checkChargeResult);
                    Gson gson = new Gson();
                    ChargeCheckResult4 chargeCheckResult4 = gson.fromJson(checkChargeResult,ChargeCheckResult4.class);
                    resObject.onResponse(chargeCheckResult4);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };
        // The config object is serialised inside the parameter object, so its fields become nested
        // JSON rather than the single text value the V3 call sends.
        CheckChargeResultV4Param chargeV4 = new CheckChargeResultV4Param(pr_key_sale,posConfig);
        String jsson = new Gson().toJson(chargeV4);
        StringRequestExtend request = new StringRequestExtend(Method.POST, builder.toString(),jsson, response, error);
        addReq(request, requst_tag);
    }

    /**
     * Lists tables the given table can move to, filtered by option, parsed into a TableParser.
     */
    public void getTablesCanMove(String tableid, String option, Response.Listener<TableParser> resObject, Response.ErrorListener error) {
        final String requst_tag = GET_TABLE_CAN_MOVE;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_TABLE_CAN_MOVE);
        builder.AddParam("tableid", tableid);
        builder.AddParam("option", option);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getTableCanMove  " + SaleDetails);
                    TableParser tableParser = new Gson().fromJson(SaleDetails, TableParser.class);
                    resObject.onResponse(tableParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Asks which user opened a table and returns the converted reply text.
     */
    public void getUserIdOpenning(String dinner_table_id, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = GET_USER_ID_OPENING;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_USER_ID_OPENING);
        builder.AddParam("dinner_table_id", dinner_table_id);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getUserIdOpenning  " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Moves or merges from the old table to the new one in the name of the current user, sending
     * printer URL and machine id so the server can print; the converted text is returned.
     */
    public void moveTable(String o_table_id, String n_table_id, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = MOVE_MERGER;
        CreateResfulString builder = new CreateResfulString(BASE_URL+MOVE_MERGER);
        builder.AddParam("otableid", o_table_id);
        builder.AddParam("ntableid", n_table_id);
        builder.AddParam("userid", mGlobalVariable.getCurrentUser(context).getLoginName());
        builder.AddParam("prurl", sh.getString("KEY_PR_URL", ""));
        builder.AddParam("machineid", sh.getString("KEY_MACHINE_ID", "0"));

        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "MoveMergerResponse  " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Three-table variant of moveTable: the c, n and r table ids are sent as given, together with
     * the current user and device settings.
     */
    public void moveTable2(String c_table_id, String n_table_id, String r_table_id, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = MOVE_MERGER2;
        CreateResfulString builder = new CreateResfulString(BASE_URL+MOVE_MERGER2);
        builder.AddParam("ctableid", c_table_id);
        builder.AddParam("ntableid", n_table_id);
        builder.AddParam("rtableid", r_table_id);
        builder.AddParam("userid", mGlobalVariable.getCurrentUser(context).getLoginName());
        builder.AddParam("prurl", sh.getString("KEY_PR_URL", ""));
        builder.AddParam("machineid", sh.getString("KEY_MACHINE_ID", "0"));

        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "MoveMerger2Response  " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Asks for the merge information of one table and returns the converted text unparsed.
     */
    public void getMerger(String tableid, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = GET_MERGER;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_MERGER);
        builder.AddParam("tableid", tableid);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getMerger  " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Lists tables that can be merged with the given one, using the merger value and option as
     * filters; the result is parsed into a TableParser.
     */
    public void getTablesCanMerger(String tableid, String merger, String option, Response.Listener<TableParser> resObject,
                                   Response.ErrorListener error) {
        final String requst_tag = GET_TABLE_CAN_MERGER;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_TABLE_CAN_MERGER);
        builder.AddParam("tableid", tableid);
        builder.AddParam("merger", merger);
        builder.AddParam("option", option);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getTableCanMove  " + SaleDetails);
                    TableParser tableParser = new Gson().fromJson(SaleDetails, TableParser.class);
                    resObject.onResponse(tableParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Saves a merge of tables for the current user; the merger value is logged at error level
     * before being sent.
     */
    public void setMerger(String tableid, String merger, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = SET_MERGER;
        CreateResfulString builder = new CreateResfulString(BASE_URL+SET_MERGER);
        builder.AddParam("tableid", tableid);
        Log.e("check merger", "" + merger);
        builder.AddParam("merger", merger);
        builder.AddParam("userid", mGlobalVariable.getCurrentUser(context).getLoginName());
        builder.AddParam("prurl", sh.getString("KEY_PR_URL", ""));
        builder.AddParam("machineid", sh.getString("KEY_MACHINE_ID", "0"));
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "setMerger  " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Marks one sale detail line as done by its key and passes the raw reply through unchanged.
     */
    public void setDoneFood(String key_sale, Response.Listener<String> resObject, Response.ErrorListener error) {
        final String requst_tag = SET_DONE_FOOD;
        CreateResfulString builder = new CreateResfulString(BASE_URL+SET_DONE_FOOD);
        builder.AddParam("pr_key_sale_detail", key_sale);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "setDoneFood  " + SaleDetails);
                    resObject.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Looks up a member and parses the reply with Utilities.getGson(), which is neither the
     * default Gson nor getGsonNet. It is queued under the SET_MERGER tag.
     */
    public void getMembership(String membershipid, String key, Response.Listener<Membership> resObject,
                              Response.ErrorListener error) {
        final String requst_tag = SET_MERGER;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_MEMBERSHIP);
        // A non-empty key wins over membershipid; for example key "" with membershipid "M1" sends
        // "M1", while key "K9" sends "K9" and ignores the id. TextUtils.isEmpty also counts null
        // as empty.
        if (!TextUtils.isEmpty(key)) {
            builder.AddParam("membershipid", key);
        } else {
            builder.AddParam("membershipid", membershipid);
        }
        builder.AddParam("userid", mGlobalVariable.getCurrentUser(context).getLoginName());
        builder.AddParam("prurl", sh.getString("KEY_PR_URL", ""));
        builder.AddParam("machineid", sh.getString("KEY_MACHINE_ID", "0"));
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getMembership  " + SaleDetails);
                    Gson gson = Utilities.getGson();
                    Membership membership = gson.fromJson(SaleDetails, Membership.class);
                    resObject.onResponse(membership);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };
        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Fetches member check-ins, which the server returns as a JSON array, and hands back a list of
     * MembershipInfo.
     */
    public void getCheckin(String membershipid, int branchid, String key, Response.Listener<List<MembershipInfo>> resObject,
                           Response.ErrorListener error) {
        final String requst_tag = GET_CHECK_IN;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_CHECK_IN);
        // The arguments go out under other names: membershipid as dinnertableid, branchid as
        // number and key as token.
        builder.AddParam("dinnertableid", membershipid);
        builder.AddParam("number", branchid);
        builder.AddParam("token", key);

        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getCheckin  " + SaleDetails);
                    Gson gson = new Gson();
                    ArrayList<MembershipInfo> membershipInfos;
                    Type type = new TypeToken<List<MembershipInfo>>() {
                    }.getType();
                    membershipInfos = gson.fromJson(SaleDetails, type);
                    Log.i(TAG, "Size " + membershipInfos.size());
                    resObject.onResponse(membershipInfos);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Here the error carries the response text rather than the exception message:
                    // the converted text if conversion succeeded, otherwise the raw body, because
                    // the variable is reassigned only after a successful conversion.
                    error.onErrorResponse(new VolleyError(SaleDetails));
                }
            }
        };
        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Attaches a membership to the sale of a table and area for the current user and parses the
     * reply into a GetSaleResponseParser with Utilities.getGsonNet().
     */
    public void saleMembership(String membershipid, String key_token, boolean birthday, int number, String tableid, String areaid, Response.Listener<GetSaleResponseParser> resObject,
                               Response.ErrorListener error) {
        final String requst_tag = GET_SALE_MEMBERSHIP;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_SALE_MEMBERSHIP);
        builder.AddParam("membershipid", membershipid);
        builder.AddParam("membershiptypeid", key_token);
        // The boolean is sent as the text "true" or "false".
        builder.AddParam("birthday", birthday + "");
        builder.AddParam("number", number);
        builder.AddParam("tableid", tableid);
        builder.AddParam("areaid", areaid);
        builder.AddParam("userid", mGlobalVariable.getCurrentUser(context).getLoginName());
        builder.AddParam("prurl", sh.getString("KEY_PR_URL", ""));
        builder.AddParam("machineid", sh.getString("KEY_MACHINE_ID", "0"));

        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "saleMembership  " + SaleDetails);
                    GetSaleResponseParser msaleMembership =  Utilities.getGsonNet().fromJson(SaleDetails, GetSaleResponseParser.class);
                    resObject.onResponse(msaleMembership);

                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    //check charge result
    public void checkChargeResult(long pr_Key, String posConfig, String typeId, double TotalAll, Response.Listener<ChargeResult> resObject
            , Response.ErrorListener error) {
        // Polls the result of a charge for a sale and payment method; the reply is parsed into a
        // ChargeResult. It is queued under TAG_CHECK_CHARGE, the same tag as charge.
        CreateResfulString builder = new CreateResfulString(BASE_URL+CHARGE_CHECK_RESULT);
        builder.AddParam("pr_key_sale", pr_Key);
        builder.AddParam("pos_config", posConfig);
        builder.AddParam("payment_method", typeId);
        builder.AddParam("total", TotalAll);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "checkChargeResult  " + SaleDetails);
                    ChargeResult checkChargeResult = Utilities.getGsonNet().fromJson(SaleDetails, ChargeResult.class);
                    resObject.onResponse(checkChargeResult);

                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, TAG_CHECK_CHARGE);

    }

    /**
     * Starts a charge, sending sale key, config, payment method, total and the optional barcode,
     * promotion, delivery, currency and extra data as URL parameters; the reply is parsed into a
     * ChargeResult like checkChargeResult.
     */
    public void charge(long pr_Key, String posConfig, String typeId, double TotalAll, String barcode, String promotionCode,
                       String address_delivery,String Currency_ID,String token, String extraData, Response.Listener<ChargeResult> resObject
            , Response.ErrorListener error) {
        CreateResfulString builder = new CreateResfulString(BASE_URL+CHARGE);
        builder.AddParam("pr_key_sale", pr_Key);
        builder.AddParam("pos_config", posConfig);
        builder.AddParam("payment_method", typeId);
        builder.AddParam("total", TotalAll);
        builder.AddParam("barcode", barcode);
        builder.AddParam("promotioncode", promotionCode);
        builder.AddParam("address_delivery", address_delivery);
        builder.AddParam("currency_id", Currency_ID);
        builder.AddParam("extradata", extraData);
        // A null token is replaced by empty text; the other optional values are passed to the
        // builder as received.
        builder.AddParam("token", token == null ? "" : token);

        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "checkChargeResult  " + SaleDetails);
                    ChargeResult checkChargeResult =  Utilities.getGsonNet().fromJson(SaleDetails, ChargeResult.class);
                    resObject.onResponse(checkChargeResult);

                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };
        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, TAG_CHECK_CHARGE);
    }

    /**
     * Serialises the message model with a default Gson, logs it and posts it as the body; the
     * caller's listeners get the raw reply.
     */
    public void sendRequestPayment(MessageRequest model, Response.Listener<String> listeners, Response.ErrorListener error) {
        final String requst_tag = SEND_REQUEST_PAYMENT;
        CreateResfulString builder = new CreateResfulString(BASE_URL+SEND_REQUEST_PAYMENT);
        String mgs = new Gson().toJson(model);
        Log.d(TAG, "Json data " + mgs);
        StringRequestExtend request = new StringRequestExtend(Method.POST, builder.toString(), mgs,listeners , error);
        addReq(request, requst_tag);
    }

    /**
     * Posts a serialised voucher model for checking. It is queued under SEND_REQUEST_PAYMENT and
     * handled like sendRequestPayment, with the raw reply passed straight through.
     */
    public void apiCheckVoucher(VoucherModel model, Response.Listener<String> listeners, Response.ErrorListener error) {
        final String requst_tag = SEND_REQUEST_PAYMENT;
        CreateResfulString builder = new CreateResfulString(BASE_URL+CHECK_VOUCHER);
        String mgs = new Gson().toJson(model);
        Log.d(TAG, "Json data " + mgs);
        StringRequestExtend request = new StringRequestExtend(Method.POST, builder.toString(), mgs,listeners , error);
        addReq(request, requst_tag);
    }

    /**
     * Asks for the discount of a membership type on an amount and hands back the raw reply
     * unconverted.
     */
    public void getDiscountPayment(String membershipTypeID, double TotalAll,Response.Listener<String> responseNessage,
                       Response.ErrorListener errorMessage) {
        final String requst_tag = DISCOUNT_PAYMENT;
        CreateResfulString builder = new CreateResfulString(BASE_URL+DISCOUNT_PAYMENT);
        builder.AddParam("membershiptypeid", membershipTypeID);
        builder.AddParam("amount", TotalAll);

        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "getDiscountPayment  " + SaleDetails);
                    responseNessage.onResponse(SaleDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };
        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, errorMessage);
        addReq(request, requst_tag);
    }

    /**
     * Fetches the out-of-stock items, a JSON array, and reduces them to one id string instead of
     * passing the objects.
     */
    public void getListItemOOS(Response.Listener<String> responseNessage,
                                   Response.ErrorListener errorMessage) {
        final String requst_tag = DISCOUNT_PAYMENT;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_ITEM_OOS);

        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getListItemOOS  " + SaleDetails);
                    ArrayList<OffItem> arrayList;
                    Type type = new TypeToken<List<OffItem>>() {
                    }.getType();
                    arrayList = Utilities.getGsonNet().fromJson(SaleDetails, type);
                    Log.i(TAG, "Size " + arrayList.size());
                    // Each id is wrapped in its own commas: ids 5 and 17 give ",5,,17,". A
                    // substring search for ",5," finds only id 5, not 15. An empty array yields
                    // "".
                    String listItem = "";
                    for (OffItem offItem:arrayList){
                        listItem = listItem + "," + offItem.getId() +",";
                    }
                    responseNessage.onResponse(listItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };
        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, errorMessage);
        addReq(request, requst_tag);
    }

    /**
     * Fetches the sales of the current user on this machine from GET_SALETA; the reply is parsed
     * the same way as getSaleByTable.
     */
    public void apiGetSaleTa(Response.Listener<GetSaleResponseParser> resObj,
                              Response.ErrorListener error) {
        final String requst_tag = TAG_GET_SALE;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_SALETA);
        builder.AddParam("userid", mGlobalVariable.getCurrentUser(context).getLoginName());
        builder.AddParam("machineid", sh.getString("KEY_MACHINE_ID", "0"));
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "getSales demo:  " + SaleDetails);
                    SaleDetails = convertJsonValid(SaleDetails);
                    Log.i(TAG, "getSales:  " + SaleDetails);
                    GetSaleResponseParser getSaleResponseParser = new Gson().fromJson(SaleDetails, GetSaleResponseParser.class);
                    resObj.onResponse(getSaleResponseParser);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);

    }

    /**
     * Fetches the list of DmListSource entries, a JSON array, and parses it into an ArrayList. It
     * is queued under TAG_GET_SALE.
     */
    public void  apiGetListNguon(Response.Listener<ArrayList<DmListSource>> resObject,
                                 Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_LIST_NGUON);
        // The lambda follows the same convert, parse and catch flow as the anonymous listeners
        // elsewhere; a null parse result fails on the size log and reaches the error listener.
        Response.Listener<String> response = (SaleDetails) -> {
            try {
                Log.i(TAG, "getSales demo:  " + SaleDetails);
                SaleDetails = convertJsonValid(SaleDetails);
                Log.i(TAG, "getCheckin  " + SaleDetails);
                Gson gson = new Gson();
                ArrayList<DmListSource> arrayList;
                Type type = new TypeToken<List<DmListSource>>() {
                }.getType();
                arrayList = gson.fromJson(SaleDetails, type);
                Log.i(TAG, "Size " + arrayList.size());
                resObject.onResponse(arrayList);
            } catch (Exception e) {
                e.printStackTrace();
                errorListener.onErrorResponse(new VolleyError(e.getMessage()));
            }
        };

        StringRequestExtend request = new StringRequestExtend(Method.GET, builder.toString(), response, errorListener);
        addReq(request, TAG_GET_SALE);
    }

    /**
     * Unlike the BASE_URL calls, this uses an absolute endpoint. Store id and name are taken from
     * the saved POS config, the result is parsed by GsonRequest straight into a DmHvSaleList, and
     * the request goes through addReqHV under TAG_HV.
     */
    public void  apiGetOrderOfTable(String tableName, Response.Listener<DmHvSaleList> resObject,
                                    Response.ErrorListener errorListener){

        CreateResfulString builder = new CreateResfulString(GET_ORDER_OF_TABLE);
        builder.AddParam("store_id",mGlobalVariable.getSystemvar(context).getPosConfig().getId());
        builder.AddParam("brand_id",mGlobalVariable.getSystemvar(context).getPosConfig().getPos_Name());
        builder.AddParam("table_name",tableName);
        // Null body for a GET. GsonRequest does its own parsing, so convertJsonValid and the
        // catch-to-error wrapper are not involved.
        GsonRequest<DmHvSaleList> request = new GsonRequest<>(Method.GET,builder.toString(), DmHvSaleList.class,
                null, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Lists the store's tables with service requests from the absolute endpoint, identified by the
     * POS config id and name; the result is a ServiceRequestListTablePaser.
     */
    public void  apiServiceRequestListTable(Response.Listener<ServiceRequestListTablePaser> resObject,
                                            Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(GET_REQUEST_SERVICE_LIST_TABLE);
        builder.AddParam("store_id",mGlobalVariable.getSystemvar(context).getPosConfig().getId());
        builder.AddParam("brand_id",mGlobalVariable.getSystemvar(context).getPosConfig().getPos_Name());
        GsonRequest<ServiceRequestListTablePaser> request = new GsonRequest<>(Method.GET,builder.toString(), ServiceRequestListTablePaser.class,
                null, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Sends a GET to the absolute GOOGLE_CHECK address through the HV queue and asks GsonRequest
     * to produce a String from the reply.
     */
    public void apiGoogleCheck(Response.Listener<String> resObject,
                                           Response.ErrorListener errorListener){

        CreateResfulString builder = new CreateResfulString(GOOGLE_CHECK);

        GsonRequest<String> request = new GsonRequest<>(Method.GET,builder.toString(), String.class,
                null, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Posts the caller's prepared JSON text to the device-login endpoint and receives a DmTokenHV;
     * the body is sent as given, without any change.
     */
    public void  apiSendDeviceLogin(String bodyRequest, Response.Listener<DmTokenHV> resObject,
                                    Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(GET_DEVICE_LOGIN);
        GsonRequest<DmTokenHV> request = new GsonRequest<>(Method.POST,builder.toString(), DmTokenHV.class,
                bodyRequest, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Same flow as apiSendDeviceLogin against the device-update endpoint, also returning a
     * DmTokenHV.
     */
    public void  apiSendDeviceUpdate(String bodyRequest, Response.Listener<DmTokenHV> resObject,
                                    Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(GET_DEVICE_UPDATE);
        GsonRequest<DmTokenHV> request = new GsonRequest<>(Method.POST,builder.toString(), DmTokenHV.class,
                bodyRequest, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Lists the device tables of the store by GET with the POS config id and name as parameters.
     */
    public void  apiGetDeviceTables(Response.Listener<DmListTableGetNotify> resObject,
                                    Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(GET_DEVICE_TABLES);
        builder.AddParam("store_id",mGlobalVariable.getSystemvar(context).getPosConfig().getId());
        builder.AddParam("brand_id",mGlobalVariable.getSystemvar(context).getPosConfig().getPos_Name());
        GsonRequest<DmListTableGetNotify> request = new GsonRequest<>(Method.GET,builder.toString(), DmListTableGetNotify.class,
                null, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Fetches the call-waiter requests of one named table in the store and parses them into a
     * ServiceRequestPaser.
     */
    public void  apiGetCallWaiterInTable(String tableName, Response.Listener<ServiceRequestPaser> resObject,
                                         Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(GET_CALL_WAITER);
        builder.AddParam("store_id",mGlobalVariable.getSystemvar(context).getPosConfig().getId());
        builder.AddParam("brand_id",mGlobalVariable.getSystemvar(context).getPosConfig().getPos_Name());
        builder.AddParam("table_name",tableName);
        GsonRequest<ServiceRequestPaser> request = new GsonRequest<>(Method.GET,builder.toString(), ServiceRequestPaser.class,
                null, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Posts the caller's JSON text to confirm a call-waiter request; the reply is parsed into a
     * DmDataSuccess.
     */
    public void  apiConfirmCallWaite(String bodyRequest, Response.Listener<DmDataSuccess> resObject,
                                    Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(CONFIRM_CALL_WAITER);
        GsonRequest<DmDataSuccess> request = new GsonRequest<>(Method.POST,builder.toString(), DmDataSuccess.class,
                bodyRequest, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Uses the same URL and store parameters as apiGetDeviceTables but as a POST carrying the
     * caller's body, so the same endpoint both lists and registers.
     */
    public void  apiRegisterDeviceTables(String bodyRequest, Response.Listener<DmListTableGetNotify> resObject,
                                    Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(GET_DEVICE_TABLES);
        builder.AddParam("store_id",mGlobalVariable.getSystemvar(context).getPosConfig().getId());
        builder.AddParam("brand_id",mGlobalVariable.getSystemvar(context).getPosConfig().getPos_Name());
        GsonRequest<DmListTableGetNotify> request = new GsonRequest<>(Method.POST,builder.toString(), DmListTableGetNotify.class,
                bodyRequest, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Posts the caller's JSON text to confirm an order and parses the reply into a DmHvSale.
     */
    public void  apiConfirmOrder(String bodyRequest, Response.Listener<DmHvSale> resObject,
                                    Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(CONFIRM_ORDER);
        GsonRequest<DmHvSale> request = new GsonRequest<>(Method.POST,builder.toString(), DmHvSale.class,
                bodyRequest, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Posts the caller's JSON text to the O2O logout endpoint and also expects a DmHvSale reply.
     */
    public void  apiO2OLogout(String bodyRequest, Response.Listener<DmHvSale> resObject,
                                    Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(O2O_LOGOUT);
        GsonRequest<DmHvSale> request = new GsonRequest<>(Method.POST,builder.toString(), DmHvSale.class,
                bodyRequest, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Uploads a prepared body with OkHttp instead of Volley and blocks until the reply. Listeners
     * run on the calling thread, so this must be called from a background thread.
     */
    public void  apiO2OUpload(RequestBody requestBody, Response.Listener<String> resObject,
                             Response.ErrorListener errorListener){

        try {
            // A fresh OkHttpClient is built on every call, so no connection pool is shared between
            // uploads.
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(O2O_UPLOAD)
                    .post(requestBody)
                    .build();
            // execute() runs the call synchronously; try-with-resources closes the response and
            // its body even when reading the body throws.
            try (okhttp3.Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    resObject.onResponse(response.body() != null ? response.body().string() : "");
                } else {
                    // Any non-2xx status is reported with its code in the message; for example a
                    // 500 reply gives "Upload failed: 500".
                    errorListener.onErrorResponse(new VolleyError("Upload failed: " + response.code()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError(e));
        } catch (NetworkOnMainThreadException e){
            e.printStackTrace();
            errorListener.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Fetches the defined prices, a JSON array, parsed with Utilities.getGsonNet() directly from
     * the raw text, without convertJsonValid. It is queued under TAG_GET_ITEM_TYPE.
     */
    public void apiGetDefinePrice(Response.Listener<List<DmDefinePrice>> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_ITEM_TYPE;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_DEFINE_PRICE);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "getItemType  " + SaleDetails);
                    ArrayList<DmDefinePrice> arrayList;
                    Type type = new TypeToken<List<DmDefinePrice>>() {
                    }.getType();
                    arrayList = Utilities.getGsonNet().fromJson(SaleDetails, type);
                    resObject.onResponse(arrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Fetches the time-frame price content and parses the raw text with Utilities.getGsonNet(),
     * again skipping convertJsonValid; the parsed object is logged re-serialised.
     */
    public void GetPriceTimeFrameContent(Response.Listener<DmPriceTimeFrameContent> resObject, Response.ErrorListener error) {
        final String requst_tag = TAG_GET_ITEM_TYPE;
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_PRICE_TIME_FRAME_CONTENT);
        Response.Listener<String> response = new Response.Listener<String>() {
            public void onResponse(String SaleDetails) {
                try {
                    Log.i(TAG, "getItemType  " + SaleDetails);
                    DmPriceTimeFrameContent priceTimeFrameContent = Utilities.getGsonNet().fromJson(SaleDetails,DmPriceTimeFrameContent.class);
                    Log.i(TAG,new Gson().toJson(priceTimeFrameContent));
                    resObject.onResponse(priceTimeFrameContent);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.onErrorResponse(new VolleyError(e.getMessage()));
                }
            }
        };

        StringRequestExtend request = new StringRequestExtend(0, builder.toString(), response, error);
        addReq(request, requst_tag);
    }

    /**
     * Builds a DmRequirePriceTimeFrame2 for one item, type and area and posts it as JSON. The URL
     * is based on BASE_URL, but the request is queued through addReqHV under TAG_HV.
     */
    public void GetPriceTimeFrame2(boolean isTa,String ItemId, String ItemTypeId, String areaId, Response.Listener<DmPriceTimeFrame2> resObject, Response.ErrorListener error) {
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_PRICE_TIME_FRAME2);
        DmRequirePriceTimeFrame2 requirePriceTimeFrame2 = new DmRequirePriceTimeFrame2();
        // isTa selects the tran type: true sends "TA", false sends "OTS".
        if (isTa){
            requirePriceTimeFrame2.setTranType("TA");
        }else{
            requirePriceTimeFrame2.setTranType("OTS");
        }
        requirePriceTimeFrame2.setItemId(ItemId);
        requirePriceTimeFrame2.setTypeId(ItemTypeId);
        requirePriceTimeFrame2.setAreaId(areaId);
        String jsson = new Gson().toJson(requirePriceTimeFrame2);
        Log.e("json price:",jsson);
        // GsonRequest parses the reply straight into a DmPriceTimeFrame2; the response is cached
        // by Volley.
        GsonRequest<DmPriceTimeFrame2> request = new GsonRequest<>(Method.POST,builder.toString(),DmPriceTimeFrame2.class,
                jsson,resObject,error);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }

    /**
     * Asks for the service charge of an area, membership type and amount; all three travel as URL
     * parameters of a GET.
     */
    public void  GetServiceCharge(DmServiceCharge serviceCharge,Response.Listener<Double> resObject,
                                    Response.ErrorListener errorListener){
        CreateResfulString builder = new CreateResfulString(BASE_URL+GET_Service_Charge);
        builder.AddParam("areaid",serviceCharge.getAreaId());
        builder.AddParam("membershiptypeid",serviceCharge.getMemberShiptypeId());
        builder.AddParam("amount",serviceCharge.getAmount());
        // The JSON form of serviceCharge is built only for the log line; it is never sent, because
        // the GET below passes a null body.
        String jsson = new Gson().toJson(serviceCharge);
        Log.e("json price:",jsson);
        // GsonRequest reads the reply as a single Double, so the server must return a bare number
        // such as 15000.0 for the listener to receive a value.
        GsonRequest<Double> request = new GsonRequest<>(Method.GET,builder.toString(), Double.class,
                null, resObject,errorListener);
        request.setShouldCache(true);
        addReqHV(request,TAG_HV);
    }
}
