/*
 * Carries a sale key and a config object under fixed JSON names; it is filled only through the
 * constructor and has no accessors.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

public class CheckChargeResultV4Param {
  @SerializedName("Pr_Key_Sale")
  String prKey;
  @SerializedName("FoodbookPosConfig2")
  FoodBookPosConfig posConfig;
  public CheckChargeResultV4Param(String prKey, FoodBookPosConfig posConfig) {
    this.prKey = prKey;
    this.posConfig = posConfig;
  }
}
