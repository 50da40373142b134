/*
 * Runs the app's startup load. It fixes orientation, saves the screen size, and then fetches
 * items, item types, combos, special combos, users, areas, system variables and defined prices
 * through WSRestFull. Each success handler replaces the matching data in the shared GlobalVariable
 * and only then starts the next request, so the requests run strictly one after another and later
 * steps can use earlier data. Each of the first seven requests handles an error by showing a toast
 * and leaving for InputServiceActivity. The price request continues on either outcome and the
 * chain ends by opening LoginActivity.
 */
package com.norrevik.restaurant.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.helper.GlobalVariable;
import com.norrevik.restaurant.model.DmDefinePrice;
import com.norrevik.restaurant.model.DmItemFood;
import com.norrevik.restaurant.model.ItemChemical;
import com.norrevik.restaurant.model.Package2;
import com.norrevik.restaurant.model.SystemVar;
import com.norrevik.restaurant.paser.AreaParser;
import com.norrevik.restaurant.paser.ComboParser;
import com.norrevik.restaurant.paser.ItemParser;
import com.norrevik.restaurant.paser.ItemTypeParser;
import com.norrevik.restaurant.paser.UserParser;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.Log;
import com.norrevik.restaurant.util.SharedPref;
import com.norrevik.restaurant.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Shared holder fetched from App. Each load step clears one of its lists before refilling it,
     * so data from an earlier run is replaced rather than merged.
     */
    private GlobalVariable mGlobalVariable;
    private Runnable mRunAutoFeature = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "mRunAutoFeature");
            Intent intent = new Intent(SplashActivity.this, TableListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so App's visibility flag is true exactly while this screen is
        // started.
        App.setIsVisible(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.setIsVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are held in landscape and other devices in portrait; the SENSOR_ variants still
        // let the screen rotate 180 degrees within that orientation.
        if (App.getInstance().isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Must be set before initDataView starts the first request, because every success callback
        // writes into it.
        mGlobalVariable = App.getInstance().getmGlobalVariable();
        setContentView(R.layout.activity_splash);
        findView();
        initDataView();
        checkNetWork();

    }

    private void findView() {
        Date now = new Date();
        String strTime = now.getHours() + "h";
        Log.d(TAG, "Start app " + strTime);

        // Pixel height and width of the default display are saved under KEY_SCREEN_H and
        // KEY_SCREEN_W, overwriting any values from an earlier start.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        SharedPref sharedPref = new SharedPref(this);
        sharedPref.putInt("KEY_SCREEN_H", height);
        sharedPref.putInt("KEY_SCREEN_W", width);
    }

    private void initDataView() {

        getListItem();
    }

    /**
     * Common exit for the error listeners. finish() removes the splash so Back does not return to
     * it.
     */
    public void toInputServiceActivity() {
        Intent itent = new Intent(SplashActivity.this, InputServiceActivity.class);
        startActivity(itent);
        finish();
    }

    public void checkNetWork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Ondestroy");
    }

    /**
     * First link of the load chain. If it fails, no later list is requested.
     */
    public void getListItem() {
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getItems(new Response.Listener<ItemParser>() {
            @Override
            public void onResponse(ItemParser response) {
                loadItemSucc(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(SplashActivity.this,
                        getResources().getString(R.string.msg_error_load_items));
                toInputServiceActivity();
            }
        });
    }

    /**
     * Every food prepares its bitmap before the list is published, so later readers of the food
     * list receive items that already have images set.
     */
    public void loadItemSucc(ItemParser parser) {
        for (DmItemFood food : parser.getListItem()) {
            food.setImageBitmap();
        }

        mGlobalVariable.getListFood().clear();
        mGlobalVariable.getListFood().addAll(parser.getListItem());
        setChemicalForAllFood(parser.getListItemChemical());

        getListItemType();
    }

    /**
     * Returns early if there are no foods or no chemicals, which leaves each food's existing
     * chemical list unchanged. Otherwise every food's list is rebuilt.
     */
    private void setChemicalForAllFood(ArrayList<ItemChemical> listItemChemical) {
        if (mGlobalVariable.getListFood().size() == 0 || listItemChemical.size() == 0) return;

        for (int i = 0; i < mGlobalVariable.getListFood().size(); i++) {
            DmItemFood food = mGlobalVariable.getListFood().get(i);
            setChemicalForItem(food, listItemChemical);
        }
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries. The linear scan compares every
     * chemical with the food, so 200 foods and 1,000 chemicals cost 200,000 id comparisons.
     */
    private void setChemicalForItem(DmItemFood food, ArrayList<ItemChemical> listItemChemical) {
        food.getListChemical().clear();
        for (int i = 0; i < listItemChemical.size(); i++) {
            ItemChemical chemical = listItemChemical.get(i);
            if (food.getItemId().equals(chemical.getItemId())) {
                food.addChemical(chemical);
            }
        }

    }

    private void getListItemType() {
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getItemType(new Response.Listener<ItemTypeParser>() {
            @Override
            public void onResponse(ItemTypeParser response) {
                // Only a non-null response advances the chain; a null one neither continues nor
                // falls back.
                if (response != null) {
                    Log.i(TAG, "Data size " + response.getDatas().size());
                    loadItemTypeSucc(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(SplashActivity.this,
                        getResources().getString(R.string.msg_error_load_items_type));
                toInputServiceActivity();
            }
        });
    }

    private void loadItemTypeSucc(ItemTypeParser parser) {
        mGlobalVariable.getListFoodCategory().clear();
        mGlobalVariable.getListFoodCategory().addAll(parser.getDatas());
        // Runs after the category list has been replaced, so it works on the freshly loaded
        // categories.
        mGlobalVariable.checkShowCategory();
        getListCombo();
    }

    private void getListCombo() {
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getCombo(new Response.Listener<ComboParser>() {
            @Override
            public void onResponse(ComboParser response) {
                if (response != null) {
                    Log.i(TAG, "Data size " + response.getDatas().size());
                    loadComboSucc(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(SplashActivity.this,
                        getResources().getString(R.string.msg_error_load_combo));
                toInputServiceActivity();
            }
        });
    }

    private void loadComboSucc(ComboParser parser) {
        mGlobalVariable.getListCombo().clear();
        mGlobalVariable.getListCombo().addAll(parser.getDatas());

        getListSpecialCombo();

    }

    private void getListSpecialCombo() {
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getSpecialCombo(new Response.Listener<ArrayList<Package2>>() {
            @Override
            public void onResponse(ArrayList<Package2> response) {
                if (response != null) {
                    Log.i(TAG, "Data size " + response.size());
                    loadSpecialComboSucc(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(SplashActivity.this,
                        getResources().getString(R.string.msg_error_load_special_combo));
                toInputServiceActivity();
            }
        });
    }

    /**
     * Depends on the food list loaded in the first step. Each package with a non-empty item id
     * copies the image of the food whose id matches; if several foods match, the last one wins,
     * and packages with no match keep their own image.
     */
    private void loadSpecialComboSucc(ArrayList<Package2> listPackage) {
        //set image
        for (Package2 package2 : listPackage) {
            // TextUtils.isEmpty treats both null and "" as empty, so packages without an item id
            // are skipped before equals is called.
            if (!TextUtils.isEmpty(package2.getmPackage2_Item_Id())) {
                for (DmItemFood item : mGlobalVariable.getListFood()) {
                    if (package2.getmPackage2_Item_Id().equals(item.getItemId())) {
                        package2.setmImage(item.getItemImage());
                    }
                }
            }
        }
        // The list is published only after the images have been attached.
        mGlobalVariable.getListPackage2().clear();
        mGlobalVariable.getListPackage2().addAll(listPackage);
        getListUsers();
    }

    private void getListUsers() {
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getUsers(new Response.Listener<UserParser>() {
            @Override
            public void onResponse(UserParser response) {
                if (response != null) {
                    Log.i(TAG, "Data size " + response.getDatas().size());
                    loadUserSucc(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(SplashActivity.this,
                        getResources().getString(R.string.msg_error_load_users));
                toInputServiceActivity();
            }
        });
    }

    private void loadUserSucc(UserParser parser) {
        mGlobalVariable.getListUser().clear();
        // Users are stored before areas are requested, keeping the same one-at-a-time order as the
        // earlier steps.
        mGlobalVariable.getListUser().addAll(parser.getDatas());
        getListAreas();
    }

    private void getListAreas() {
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getAreas(new Response.Listener<AreaParser>() {
            @Override
            public void onResponse(AreaParser response) {
                if (response != null) {
                    Log.i(TAG, "Data size " + response.getDatas().size());
                    loadAreaSucc(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(SplashActivity.this,
                        getResources().getString(R.string.msg_error_load_areas));
                toInputServiceActivity();
            }
        });
    }

    private void loadAreaSucc(AreaParser parser) {
        mGlobalVariable.getListAreas().clear();
        mGlobalVariable.getListAreas().addAll(parser.getDatas());
        // Areas are the last list-type data; next come system variables, which are a single object
        // rather than a list.
        getSystemvar();
    }

    private void getSystemvar() {
        WSRestFull wsRestFull = new WSRestFull(this);
        wsRestFull.getSystemvar(new Response.Listener<SystemVar>() {
            @Override
            public void onResponse(SystemVar response) {
                if (response != null) {
                    loadSystemvarSucc(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(SplashActivity.this,
                        getResources().getString(R.string.msg_error_load_systemvar));
                toInputServiceActivity();
            }
        });
    }

    private void loadSystemvarSucc(SystemVar systemvar) {
        // The activity is passed as context to setSystemvar before the price step starts.
        mGlobalVariable.setSystemvar(this, systemvar);
        getDefinePrice();
    }

    private void getDefinePrice() {
        WSRestFull wsRestFull = new WSRestFull(this);
        // Unlike the earlier steps, an error here does not leave for InputServiceActivity; it
        // passes null and the chain continues.
        wsRestFull.apiGetDefinePrice((response) -> {
            loadDefinePrice(response);
        }, error -> {
            loadDefinePrice(null);
        });
    }

    /**
     * A null list, which comes from an error, leaves the earlier define-price data in place.
     * Either way login() is reached, so every completed chain ends on the login screen.
     */
    private void loadDefinePrice(List<DmDefinePrice> response) {
        if (response != null)
            mGlobalVariable.setListDefinePrice(response);

        login();
    }

    private void login() {
        // Final step of the chain. finish() takes the splash off the back stack once LoginActivity
        // has started.
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
