/*
 * Holds a config id and value as a plain string pair.
 */
package com.norrevik.restaurant.model;

public class ConfigInfo {
   private String ConfigId;
   private String ConfigValue;

   /**
    * Both fields stay null until the setters are called.
    */
   public ConfigInfo(){}

   public ConfigInfo(String id, String value){
       this.ConfigId = id;
       this.ConfigValue = value;
   }

    public void setConfigId(String configId) {
        ConfigId = configId;
    }

    public void setConfigValue(String configValue) {
        ConfigValue = configValue;
    }

    public String getConfigId() {
        return ConfigId;
    }

    public String getConfigValue() {
        return ConfigValue;
    }
}
