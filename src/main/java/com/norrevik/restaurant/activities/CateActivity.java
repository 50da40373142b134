/*
 * Hosts a screen picked by the int extra "TYPE". The two static launchers set it to EDIT_PROFILE
 * (1) or HISTORY_BOOKING (2), and onCreate closes the activity when the extra is missing.
 */
package com.norrevik.restaurant.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.norrevik.restaurant.R;

public class CateActivity extends BaseActivity {
  public static int EDIT_PROFILE = 1;
  public static int HISTORY_BOOKING =2;
  private int mType = 0;
  private Fragment mFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment);
    mType = getIntent().getIntExtra("TYPE", 0);
    // A missing extra defaults to 0, which matches neither launcher value, so the activity
    // finishes.
    if (mType == 0) {
      finish();
      return;
    }

    checkKeyboardHeight(findViewById(R.id.content));
  }

  @Override protected void onResume() {
    super.onResume();
    // Passes resume to mFragment only when a fragment has been stored.
    if(mFragment!=null){
      mFragment.onResume();
    }
  }

  public static void gottoSettingProfile(Context context) {
    Intent intent = new Intent(context, CateActivity.class);
    intent.putExtra("TYPE", EDIT_PROFILE);
    context.startActivity(intent);
  }
  public static void gotoHistory(Context context) {
    Intent intent = new Intent(context, CateActivity.class);
    intent.putExtra("TYPE", HISTORY_BOOKING);
    context.startActivity(intent);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      // The home arrow acts like back, and the item still goes on to super.
      case android.R.id.home:
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Left empty, so showKeyboard has no effect in this activity.
   */
  @Override protected void showKeyboard() {
  }
}
