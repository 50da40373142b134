/*
 * Reads the integer Is_Active field from JSON; isActive is true only when that value is exactly 1.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AbsEvent implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("Is_Active")
  private int Is_Active = 0;

  public boolean isActive() {
    return Is_Active == 1;
  }
}
