/*
 * Lets the user set the service host URL. The field is filled from config "KEY_URL". Continue
 * pings the trimmed text, and only a successful ping saves it and starts SplashActivity. A failed
 * ping shows a toast and keeps the stored URL.
 */
package com.norrevik.restaurant.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.restaurant.App;
import com.norrevik.restaurant.R;
import com.norrevik.restaurant.customview.CustomProgressDialog;
import com.norrevik.restaurant.restful.WSRestFull;
import com.norrevik.restaurant.util.ToastUtil;

public class InputServiceActivity extends BaseActivity {
  private static String TAG = InputServiceActivity.class.getCanonicalName();
  private EditText tvUrlService;

  private View btnContinue;
  private String hostURL;
  private ProgressDialog loading;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Tablets lock to sensor landscape and phones to sensor portrait before the layout is set.
    if(App.getInstance().isTablet()){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    setContentView(R.layout.activity_input_service);
    findView();
  }

  private void findView(){
    tvUrlService = (EditText) findViewById(R.id.url_service);
    btnContinue = findViewById(R.id.btn_ok);
    btnContinue.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // hostURL must be set here, because saveData writes this field rather than the text in the
        // box.
        hostURL = tvUrlService.getText().toString().trim();
        pingService(hostURL);
      }
    });
    // Fills the box with the last saved URL, or leaves it empty when none is stored.
    hostURL = config.getString("KEY_URL", "");
    tvUrlService.setText(hostURL);
  }

  public void pingService(String hostUrl) {
    loading = CustomProgressDialog.show(InputServiceActivity.this, "", InputServiceActivity.this.getString(R.string.loading), true, true);
    WSRestFull wsRestFull = new WSRestFull(this);
    wsRestFull.ping(hostUrl, new Response.Listener<String>() {
      @Override public void onResponse(String response) {
        loading.dismiss();
        // Saving only after a successful ping means an unreachable URL never replaces the stored
        // one. This activity is not finished after SplashActivity starts.
        saveData();
        Intent intent = new Intent(InputServiceActivity.this, SplashActivity.class);
        startActivity(intent);
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        loading.dismiss();
        ToastUtil.makeText(InputServiceActivity.this, getResources().getString(R.string.msg_error_cannot_connect_service));

      }
    });
  }

  private void saveData() {
    config.putString("KEY_URL", hostURL);
  }
}
