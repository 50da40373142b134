/*
 * Holds a list of ConfigInfo entries; the setter replaces the reference, and the getter returns
 * the live list.
 */
package com.norrevik.restaurant.model;

import java.util.ArrayList;

public class PackageConfig {

    private ArrayList<ConfigInfo> ListConfig = new ArrayList<ConfigInfo>();
    
    public void setListConfig(ArrayList<ConfigInfo> pList) {
    	ListConfig = pList;
    }
  
    public ArrayList<ConfigInfo> getListConfig(){
    	return ListConfig;
    }
}
