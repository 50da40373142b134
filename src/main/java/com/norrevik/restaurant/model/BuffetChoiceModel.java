package com.norrevik.restaurant.model;

import java.io.Serializable;

/**
 * One buffet choice of the buffet dialog: the buffet item's name and price, and whether it is
 * the one picked.
 */
public class BuffetChoiceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean isSelected;
    private double price;

    public BuffetChoiceModel(String name, boolean isSelected, double price) {
        this.name = name;
        this.isSelected = isSelected;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
