/*
 * Empty Serializable class with a fixed serialVersionUID and a no-argument constructor.
 */
package com.norrevik.restaurant.model;

import java.io.Serializable;

public class AbsModel implements Serializable {

  private static final long serialVersionUID = -4579000383742046411L;

  public AbsModel() {

  }

}
